// Stand-in for the ad SDK's com.bralavo.imageloader.ui.AppRatingView (outside code, not in the
// repo): a row of stars as text, filled up to the rating.
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class AppRatingView extends TextView {
    private int starCount = 5;

    public AppRatingView(Context context) {
        super(context);
    }

    /** @param count how many stars; @param sizeDp the height of a star in dp */
    public void setStarNum(int count, int sizeDp) {
        starCount = count;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setRating(int rating) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < starCount; i++) {
            sb.append(i < rating ? '\u2605' : '\u2606');
        }
        setText(sb);
    }
}
