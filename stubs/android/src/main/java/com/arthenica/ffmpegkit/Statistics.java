// Stand-in for FFmpegKit's Statistics (not served): the engine reports none here, so only the session id is kept.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;

    public Statistics(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
