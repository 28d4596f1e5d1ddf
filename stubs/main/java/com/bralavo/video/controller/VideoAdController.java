// Stand-in for the ad SDK's com.bralavo.video.controller.VideoAdController (outside code, not in
// the repo): the tracking side of one video ad play. Tracking events go to the log; the
// server-to-server reward check has no server here, so it checks locally that there is a
// parameter to send. No network. The stand-in drives no player of its own: PlayerView reports
// straight to the screen, so the player callback and the verification listener are only kept.
package com.bralavo.video.controller;

import android.content.Context;
import android.text.TextUtils;

import com.mpcore.common.entity.AdOffer;
import com.mpcore.common.utils.Logger;

public class VideoAdController {
    public interface S2SCallback {
        void success();

        void failed(String error);
    }

    public interface CallBack {
        void onAdvNoVcb(String advId);

        void onNoVcb(String noVcbUrl);

        void onAdvVcb(int code, String advId);
    }

    private final String unitId;
    private final AdOffer offer;
    private PlayerCallback callback;
    private CallBack listener;
    private boolean released;

    public VideoAdController(String unitId, Context context, AdOffer offer) {
        this.unitId = unitId;
        this.offer = offer;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setListener(CallBack listener) {
        this.listener = listener;
    }

    public void reportStart() {
        track("start");
    }

    public void reportMidpoint() {
        track("midpoint");
    }

    public void reportClick() {
        track("click");
    }

    public void notifyClose(boolean byUser) {
        track(byUser ? "close_by_user" : "close");
    }

    public void requestS2S(String unitId, String param, S2SCallback callback) {
        if (released || TextUtils.isEmpty(param)) {
            callback.failed(released ? "released" : "no s2s parameter");
            return;
        }
        track("s2s " + param);
        callback.success();
    }

    public void release() {
        released = true;
        callback = null;
        listener = null;
    }

    private void track(String event) {
        if (!released) {
            Logger.log("VideoAdController", event + " unit=" + unitId
                    + " campaign=" + (offer == null ? null : offer.getCampaignId()));
        }
    }
}
