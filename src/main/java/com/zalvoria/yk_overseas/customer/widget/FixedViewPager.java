/*
 * A ViewPager whose swiping is off by default; touches reach the parent class only after
 * setCanScrollable(true), and page changes made from code are not gated here.
 */
package com.zalvoria.yk_overseas.customer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends ViewPager {

    private boolean mScrollable = false;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With mScrollable false, && short-circuits so super never sees the event, and false
            // leaves the event unconsumed.
            return mScrollable && super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // While locked, the pager also never takes touches away from its children.
            return mScrollable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isCanScrollable() {
        return mScrollable;
    }

    public void setCanScrollable(boolean canScrollable) {
        this.mScrollable = canScrollable;
    }
}
