/*
 * Draws one outlined circle per pager page and a filled circle that follows the scrolling.
 * setViewPager registers this view as the pager's page-change listener; the scroll callbacks store
 * the current page and the fraction scrolled, and onDraw places the filled circle between circles
 * by that fraction. setViewPager must come before the first draw, since onDraw reads the pager's
 * adapter count.
 */
package com.norveto.tools.batterysaver.viewpagerdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements BatteryPageListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Starts at 0, so nothing is visible until setRadius is called.
     */
    private float radius;
    private int currentPage, scrollState;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Calling setOnPageChangeListener replaces any listener set on the pager by that call
        // earlier.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The position is the page on the left of the split, and the offset runs from 0 towards 1
        // as the next page slides in.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // while the pager scrolls, onPageScrolled moves the filled circle
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored only so that onPageSelected can tell whether a scroll is in progress.
        scrollState = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager.getAdapter().getCount();
        float spacing = radius * 3;
        // Circle centres are three radii apart, leaving one radius of gap, and the row is centred,
        // e.g. width 200, radius 10, three pages: spacing 30, left 70, centres 70, 100, 130.
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, pagePaint);
            // The outline is drawn over the page fill so each page shows both colours.
            canvas.drawCircle(left + i * spacing, y, radius, strokePaint);
        }
        // With the numbers above, page 1 half scrolled puts the filled circle at 70 + 1.5 * 30 =
        // 115.
        canvas.drawCircle(left + (currentPage + pageOffset) * spacing, y, radius, fillPaint);
    }
}
