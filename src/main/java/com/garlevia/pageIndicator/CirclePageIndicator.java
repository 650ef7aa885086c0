/*
 * Draws one circle per page of a ViewPager's adapter: filled for the current item, outlined for
 * the others, as a row centred across the view. setViewPager adds a page listener that redraws the
 * view on every page change. Until a pager with an adapter is set, nothing is drawn.
 */
package com.garlevia.pageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager's adapter, the current page's filled.
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        // This width applies to the outlined circles of the pages that are not selected.
        mPaint.setStrokeWidth(2);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        // The count is read on every draw, but a change in the adapter alone does not start a
        // redraw.
        int count = mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // The radius is a quarter of the height, and centres are 4r apart, so the row spans
        // (2·count − 1)·2r. Example: height 20, width 200, three pages give r = 5, span 50, first
        // centre (200 − 50) / 2 + 5 = 80, and centres at 80, 100 and 120.
        float left = (getWidth() - (count * 2 - 1) * 2 * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == mViewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
        }
    }
}
