/*
 * A ViewPager whose swipe paging can be switched off. While paging is disabled, it neither
 * intercepts nor handles touch events, so swipes do not change the page and touches pass to child
 * views. Paging is on by default.
 */
package com.app.batterysaver.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return  super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the touch stream with the child views instead of taking it for a
        // swipe.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Reports the event as not consumed, so the pager does not scroll.
        return false;
    }

    /**
     * Call this method to Enable or Disable swipe paging in ViewPager
     * @param enabled whether swiping changes pages
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
