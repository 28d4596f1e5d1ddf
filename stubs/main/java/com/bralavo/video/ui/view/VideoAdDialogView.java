// Stand-in for the ad SDK's com.bralavo.video.ui.view.VideoAdDialogView (outside code, not in the
// repo): binds the video dialog's layout (bralavo_video_dialog): its close button and the ad's
// picture, which takes the player's place once the player is gone.
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.controller.player.VideoAdPlayListener;
import com.mpcore.common.entity.AdOffer;
import com.mpcore.common.utils.ResourceUtils;

public class VideoAdDialogView {
    private final Context context;
    private View close;
    private ImageView bigPic;

    public VideoAdDialogView(Context context) {
        this.context = context;
    }

    public void initView(View root) {
        close = root.findViewById(ResourceUtils.getResId(context, "bralavo_video_dialog_close", "id"));
        bigPic = (ImageView) root.findViewById(ResourceUtils.getResId(context, "bralavo_video_dialog_bigpic", "id"));
    }

    /** The close button closes the ad; the picture, width x height pixels, is a click on the ad. */
    public void initData(AdOffer offer, String placementId, VideoConfig config, int width, int height,
                         final VideoAdPlayListener listener) {
        ViewGroup.LayoutParams params = bigPic.getLayoutParams();
        params.width = width;
        params.height = height;
        bigPic.setLayoutParams(params);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClose();
            }
        });
        bigPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        if (offer != null) {
            ImageLoader.getInstance(context).loadImage(offer.getIconUrl(), new ImageLoadListener() {
                @Override
                public void onSuccessLoad(Bitmap bitmap, String url) {
                    bigPic.setImageBitmap(bitmap);
                }

                @Override
                public void onFailedLoad(String url, String errorMessage) {
                }
            });
        }
    }

    public void setGoneClose() {
        close.setVisibility(View.GONE);
    }

    public void showBigPic() {
        bigPic.setVisibility(View.VISIBLE);
    }
}
