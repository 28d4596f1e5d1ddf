// Stand-in for the ad SDK's com.bralavo.video.ui.view.PlayingCTAView (outside code, not in the
// repo): the bar under a playing video with the ad's title and its call-to-action button.
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.controller.player.VideoAdPlayListener;
import com.mpcore.common.entity.CampaignUnit;

public class PlayingCTAView extends LinearLayout {
    private final TextView title;
    private final Button cta;

    public PlayingCTAView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cta = new Button(context);
        addView(cta, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the ad's title and button; the button is a click on the ad. */
    public void initData(CampaignUnit campaign, VideoConfig config, final VideoAdPlayListener listener) {
        if (campaign != null) {
            title.setText(campaign.getTitle());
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
        setVisibility(VISIBLE);
    }
}
