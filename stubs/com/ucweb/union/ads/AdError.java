// Stand-in for the ucweb union ad SDK's AdError: a code and a message.
package com.ucweb.union.ads;

public class AdError {
    public static final AdError LOAD_FAILED = new AdError(1001, "Load failed");

    private final int code;
    private final String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
