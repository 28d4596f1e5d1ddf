// Stand-in for the ad SDK's com.bralavo.video.ui.view.PlayerView (outside code, not in the repo):
// plays the ad for its duration on a clock (there is no video decoder here), showing the seconds
// left, and reports init, start, progress, pause, resume and completion to the screen; a tap on the
// video is a click, its close button closes.
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.video.controller.player.VideoAdPlayListener;
import com.mpcore.common.entity.AdOffer;
import com.mpcore.common.utils.ResourceUtils;

public class PlayerView extends RelativeLayout {
    /** Playback advances in steps of this many milliseconds. */
    static final int TICK_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView timeLeft;
    private final ImageView closeButton;
    private VideoAdPlayListener listener;
    private int duration;
    private int position;
    private boolean playing;
    private boolean complete;
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + TICK_MS, duration);
            showTimeLeft();
            listener.onPlayProgress(position, duration);
            if (position >= duration) {
                playing = false;
                complete = true;
                listener.onPlayCompleted();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        timeLeft = new TextView(context);
        timeLeft.setTextColor(Color.WHITE);
        int margin = ResourceUtils.dp2px(context, 8);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.addRule(ALIGN_PARENT_TOP);
        timeParams.addRule(ALIGN_PARENT_LEFT);
        timeParams.setMargins(margin, margin, margin, margin);
        addView(timeLeft, timeParams);

        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription("close");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClose();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    /**
     * Prepares the ad's video and then reports whether it can play (it can when it has a
     * duration).
     */
    public void initVFPData(AdOffer offer, String size, boolean cacheReady, boolean mute,
                            VideoAdPlayListener listener) {
        this.listener = listener;
        duration = offer == null ? 0 : offer.getVideoDuration();
        position = 0;
        complete = false;
        showTimeLeft();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && PlayerView.this.listener != null) {
                    PlayerView.this.listener.onInitCallBack(duration > 0);
                }
            }
        });
    }

    public void playVideo() {
        if (playing || complete || released || listener == null) {
            return;
        }
        playing = true;
        listener.onPlayStarted(duration);
        handler.postDelayed(tick, TICK_MS);
    }

    public void onPause() {
        if (playing) {
            handler.removeCallbacks(tick);
            playing = false;
            listener.onPalyPause(position);
        }
    }

    public void onResume() {
        if (!playing && !complete && !released && position > 0) {
            playing = true;
            listener.onPalyResume(position);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public int getCurPosition() {
        return position;
    }

    public boolean isComplete() {
        return complete;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        released = true;
    }

    public void setGoneCloseButton() {
        closeButton.setVisibility(GONE);
    }

    private void showTimeLeft() {
        timeLeft.setText(String.valueOf((duration - position + 999) / 1000));
    }
}
