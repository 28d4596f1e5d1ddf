// Stand-in for the ad SDK's com.bralavo.imageloader.ui.RecycleImageView (outside code, not in the
// repo): an ImageView that lets go of its image when it leaves the window.
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {
    public RecycleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageDrawable(null);
    }
}
