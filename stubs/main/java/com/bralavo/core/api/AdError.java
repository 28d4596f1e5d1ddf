// Stand-in for the ad SDK's com.bralavo.core.api.AdError (outside code, not in the repo).
package com.bralavo.core.api;

public class AdError {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
