// Stand-in for the ad SDK's com.bralavo.video.controller.PlayerCallback (outside code, not in the
// repo): the player events a VideoAdController passes on.
package com.bralavo.video.controller;

public interface PlayerCallback {
    void onPlayStarted(int total);

    void onPlayProgress(int progress, int total);

    void onPlayCompleted();

    void onPlayError(String errorMsg);

    void OnBufferingStart(String msg);

    void OnBufferingEnd();
}
