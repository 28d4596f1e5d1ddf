// Stand-in for the ad SDK's com.bralavo.video.ui.view.VideoAdView (outside code, not in the repo):
// the end card after the video: title, text, a call-to-action button and a close button.
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.controller.player.VideoAdPlayListener;
import com.mpcore.common.entity.CampaignUnit;

public class VideoAdView extends LinearLayout {
    private final ImageView close;
    private final TextView title;
    private final TextView body;
    private final Button cta;

    public VideoAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("close");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        addView(close, closeParams);
        title = new TextView(context);
        addView(title);
        body = new TextView(context);
        addView(body);
        cta = new Button(context);
        addView(cta);
    }

    /** Shows the ad; the button is a click on the ad, the close button closes the ad screen. */
    public void initData(CampaignUnit campaign, String unitId, VideoConfig config,
                         final VideoAdPlayListener listener) {
        if (campaign != null) {
            title.setText(campaign.getTitle());
            body.setText(campaign.getBody());
            cta.setText(campaign.getCta());
        }
        if (config != null && config.getButtonBgColor() != 0) {
            cta.setBackgroundColor(config.getButtonBgColor());
        }
        cta.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.closeADView();
            }
        });
    }

    /** Ends clicking: the button stops taking taps. */
    public void endClickButton() {
        cta.setEnabled(false);
    }
}
