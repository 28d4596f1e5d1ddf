// Stand-in for the ad SDK's com.bralavo.core.api.SDKInitListener (outside code, not in the repo).
package com.bralavo.core.api;

public interface SDKInitListener {
    void initSuccess();

    void initFail(String msg);
}
