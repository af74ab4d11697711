/*
 * Builds a horizontally scrolling row of TextView tabs from a ViewPager's adapter and keeps it in
 * step with paging. setViewPager clears the row, registers a scroll listener and adds one tab per
 * adapter page; clicking a tab sets the pager's current item. The listener copies the pager's
 * position and fractional offset into the inner TabStrip, which draws dividers and an underline
 * that slides between the current and next tab. The same listener scrolls the row so the current
 * tab's left edge follows that fraction. setDistributeEvenly must be called before setViewPager,
 * because each tab reads the flag only when it is created.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. The selected
 * tab is underlined, thin lines divide the tabs, and the row follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies per-position colours. When none is set, the strip draws dividers in translucent
     * white and the underline in solid white.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip strip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the view, so
        // evenly weighted tabs fill the whole row.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        strip.colorizer = colorizer;
        strip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Drops the tabs built for any earlier pager before rebuilding from this one.
        strip.removeAllViews();
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                strip.position = position;
                strip.offset = offset;
                strip.invalidate();
                View tab = strip.getChildAt(position);
                // The scroll target is the tab's left edge plus the offset fraction of its width.
                // At offset 0.5, a tab starting at x=300 and 120 wide scrolls the row to 360.
                if (tab != null)
                    scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs. Tabs are built only here, so a later change in
        // the adapter's count needs another setViewPager call.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            strip.addView(newTab(adapter.getPageTitle(i), i));
        }
    }

    private TextView newTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        tab.setTextColor(Color.WHITE);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = strip.dp(16);
        tab.setPadding(padding, padding, padding, padding);
        // When distributing evenly, each tab gets zero width and weight 1, so all tabs take equal
        // shares. Otherwise each tab wraps its title.
        tab.setLayoutParams(distributeEvenly
                ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private TabColorizer colorizer;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default. Without this call the dividers and underline
            // would never be drawn.
            setWillNotDraw(false);
        }

        /**
         * Converts dp to pixels and truncates the result. At density 1.5, dp(3) is 4 px and dp(1)
         * is 1 px.
         */
        int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // A divider follows every tab but the last, so n tabs get n-1 lines. Each line is 1 dp
            // wide and spans the middle half of the strip's height.
            for (int i = 0; i < getChildCount() - 1; i++) {
                paint.setColor(colorizer == null ? 0x20FFFFFF : colorizer.getDividerColor(i));
                View tab = getChildAt(i);
                canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + dp(1), height * 3 / 4f, paint);
            }
            View selected = getChildAt(position);
            if (selected == null)
                return;
            float left = selected.getLeft(), right = selected.getRight();
            View next = getChildAt(position + 1);
            // Interpolates both edges toward the next tab. With offset 0.25, a tab at 0..100 and a
            // next tab at 100..180 give an underline from 25 to 120.
            if (next != null && offset > 0) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colorizer == null ? Color.WHITE : colorizer.getIndicatorColor(position));
            // Draws a 3 dp underline along the bottom edge. It keeps the current position's colour
            // even while sliding toward the next tab.
            canvas.drawRect(left, height - dp(3), right, height, paint);
        }
    }
}
