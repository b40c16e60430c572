/*
 * ViewPager whose swiping can be turned off; while disabled, both touch hooks return false, so the
 * pager neither takes touches from its pages nor handles swipes itself.
 */
package com.ixvimex.itavli.Controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class myViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public myViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(ev);

        }
        return false;
    }


    /**
     * Enabled by default; a change applies from the next touch event.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
