/*
 * Pager that refuses touch input when it has nothing to page and keeps touch handling from
 * crashing. With no adapter, an empty adapter, or no children on page 0, both handlers return true
 * at once. Otherwise they defer to ViewPager; if it throws an index, argument or null-pointer
 * exception, they log it and report the event as handled.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SafeViewPager extends ViewPager {
    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(getCurrentItem()==0&&getChildCount()==0){
            return true;
        }
        if(getAdapter()==null||getAdapter().getCount()==0)return true;
        try{
            return super.onTouchEvent(ev);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture away from the pager's children, so an empty pager
        // also blocks touches on any views inside it.
        if(getCurrentItem()==0&&getChildCount()==0){
            return true;
        }
        if(getAdapter()==null||getAdapter().getCount()==0)
            return true;

        try{
            return super.onInterceptTouchEvent(ev);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;

    }
}
