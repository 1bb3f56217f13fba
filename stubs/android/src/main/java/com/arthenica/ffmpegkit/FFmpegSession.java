// Stand-in for FFmpegKit's FFmpegSession (not served): one run of a command, its output and return code.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String[] arguments;
    private final StringBuilder output = new StringBuilder();
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public synchronized String getOutput() {
        return output.toString();
    }

    synchronized void appendOutput(String line) {
        output.append(line).append('\n');
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    void complete(int value) {
        returnCode = new ReturnCode(value);
    }
}
