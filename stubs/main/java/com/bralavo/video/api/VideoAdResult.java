// Stand-in for the ad SDK's com.bralavo.video.api.VideoAdResult (outside code, not in the repo):
// how a video ad's play went, as the app's listener receives it when the ad closes.
package com.bralavo.video.api;

public class VideoAdResult {
    public enum PLAYSTATUS { PLAYING, PLAYED, PLAYFAILED_FILE_NOT_EXSITS, PLAYFAILED_FILE_ERROR }

    public boolean isPlaying;
    public PLAYSTATUS playStatus;
    public String errorMessage;
    /** Milliseconds played. */
    public int progress;
    public boolean isClosedByUser;
    public boolean clicked;
    public long clickTime;
}
