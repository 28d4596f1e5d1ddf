// Stand-in for the ad SDK's com.bralavo.video.controller.playback.PlayState (outside code, not in
// the repo): the play result plus where the server-to-server reward check stands.
package com.bralavo.video.controller.playback;

import com.bralavo.video.api.VideoAdResult;

public class PlayState extends VideoAdResult {
    public enum S2SState { NOT_STARTED, REQUESTING, SUCCESS, FAILED }

    public S2SState s2sState = S2SState.NOT_STARTED;
}
