// Stand-in for the ad SDK's com.bralavo.video.controller.playback.PlayerCallback (outside code, not
// in the repo): the same events as VideoAdPlayListener, under the name VideoADDialogActivity uses.
package com.bralavo.video.controller.playback;

import com.bralavo.video.controller.player.VideoAdPlayListener;

public interface PlayerCallback extends VideoAdPlayListener {
}
