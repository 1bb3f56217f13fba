// Stand-in for FFmpegKit's Statistics (not served): the session id and the position ffmpeg reported.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;
    private final long time;

    public Statistics(long sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    /** Milliseconds of output written so far. */
    public long getTime() {
        return time;
    }

    public long getSessionId() {
        return sessionId;
    }
}
