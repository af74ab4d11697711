// Stand-in for com.whinc.widget.ratingbar.RatingBar (star rating widget library): five 16dp stars, the first "count" of them filled.
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends FrameLayout {
    private static final int MAX_COUNT = 5;
    private final LinearLayout stars;
    private int count;

    /**
     * Its XML attributes are not read here, so the star number, size and pictures stay fixed,
     * where the library reads them from attributes.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        stars = new LinearLayout(context);
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_COUNT; i++) {
            stars.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        }
        addView(stars);
        setCount(0);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, Math.min(MAX_COUNT, count));
        for (int i = 0; i < MAX_COUNT; i++) {
            ((ImageView) stars.getChildAt(i)).setImageResource(i < this.count
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
