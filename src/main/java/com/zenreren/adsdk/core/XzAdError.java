package com.zenreren.adsdk.core;

/**
 * Why an ad request or show failed: a code (600000 TopOn, 30000 Pangle, 100000 no source
 * configured for the location) and a message.
 */
public class XzAdError {
    private final int code;
    private final String msg;

    public XzAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "XzAdError{code=" + code + ", msg=" + msg + "}";
    }
}
