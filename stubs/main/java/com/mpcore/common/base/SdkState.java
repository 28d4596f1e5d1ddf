// Stand-in for the ad SDK's com.mpcore.common.base.SdkState (outside code, not in the repo):
// whether SDK.init has succeeded.
package com.mpcore.common.base;

public class SdkState {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
