// Stand-in for FFmpegKit's ReturnCode (not served; the library is retired upstream).
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isValueSuccess() {
        return value == SUCCESS;
    }

    public boolean isSuccess() {
        return value == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
