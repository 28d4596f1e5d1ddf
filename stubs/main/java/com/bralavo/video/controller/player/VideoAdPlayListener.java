// Stand-in for the ad SDK's com.bralavo.video.controller.player.VideoAdPlayListener (outside code,
// not in the repo): what the player view and the ad views tell the video screen.
package com.bralavo.video.controller.player;

public interface VideoAdPlayListener {
    void onInitCallBack(boolean success);

    void onPlayStarted(int total);

    void onPlayProgress(int progress, int total);

    void onPlayCompleted();

    void onPlayError(String msg);

    void OnBufferingStart(String msg);

    void OnBufferingEnd();

    void onPlaySetDataSourceError(String msg);

    void onPalyRestart(int progress, int total);

    void onPalyPause(int progress);

    void onPalyResume(int progress);

    void onSoundStat(boolean isMute);

    void onPlayClose();

    void onAdClicked();

    void closeADView();
}
