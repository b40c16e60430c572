/*
 * Horizontal scroll view whose scrolling can be switched off and whose width is set from outside.
 * While pagingEnabled is false, both touch hooks return false, so touches are neither intercepted
 * nor consumed.
 */
package com.ixvimex.itavli.Controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class myHorizontalScrollView extends HorizontalScrollView {

    private boolean pagingEnabled = true;

    private int width;

    public myHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) return super.onInterceptTouchEvent(ev);

        return false;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored width replaces the incoming spec, so it must be a MeasureSpec; before setmWidth
        // it is 0, read as UNSPECIFIED.
        super.onMeasure(width, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled)
            return super.onTouchEvent(ev);
        else return false;
    }


    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setmWidth(int width) {
        this.width = width;
    }
}
