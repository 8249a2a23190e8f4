/*
 * Tracks activities through lifecycle callbacks: created activities go on a stack, the latest
 * started live activity becomes top, and a started-minus-stopped counter gives foreground state.
 * Listeners hear onEnterForeground when the counter leaves zero and onEnterBackground when it
 * returns to zero. A request's sequence id can be mapped to the top activity's page id, which is
 * read once and then dropped. One lazily created instance holds all of this state.
 */
package lst.wireless.alibaba.com.cart;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.collect.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 应用的生命周期回调管理类
 */
public class ActivityInfoProvider implements Application.ActivityLifecycleCallbacks {
    private static ActivityInfoProvider sInstance;

    /**
     * Activities in creation order; destroyed ones are removed wherever they sit, so peek returns
     * the newest created activity still alive.
     */
    private Stack<Activity>       mActivityStack = new Stack<>();

    /**
     * Last started activity that was not destroyed at start; cleared only when that same activity
     * is destroyed.
     */
    private Activity              mTopActivity;

    private int                   mStartCount    = 0;

    private Map<String, String>   mMap;

    private Handler               handler = new Handler(Looper.getMainLooper());

    private ArrayList<ForegroundListener> mForegroundListenerList = new ArrayList<>();

    private ActivityInfoProvider() {
        mMap = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static ActivityInfoProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityInfoProvider();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityStack.push(activity);
    }

    /**
     * Stores nothing when no top activity is known. An activity implementing AddCartViewId
     * supplies its own id; any other activity is stored by its hashCode as decimal text.
     */
    public void cacheActivityIdWithPageId(String seqId) {
        if (mTopActivity != null) {
            if (mTopActivity instanceof AddCartViewId) {
                //实现对应的接口，使用具体的ViewId
                mMap.put(seqId, String.valueOf(((AddCartViewId) mTopActivity).getAddCartViewId()));
            } else {
                mMap.put(seqId, String.valueOf(mTopActivity.hashCode()));
            }
        }
    }

    /**
     * One-shot lookup: the entry is removed as it is read, so a second call with the same id
     * returns null.
     */
    public String getPageIdByActivityId(String seqId) {
        if (seqId == null) {
            return null;
        }
        if (mMap.containsKey(seqId)) {
            return mMap.remove(seqId);
        }
        return null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setTopActivity(activity);
        if(mStartCount<0){
            mStartCount = 0;
        }
        if(mStartCount == 0){
            // Listeners are told only on the move from zero to one started activity; null entries
            // are skipped.
            for(int index = 0; index < CollectionUtils.sizeOf(mForegroundListenerList); ++index){
                if(mForegroundListenerList.get(index)!=null){
                    mForegroundListenerList.get(index).onEnterForeground();
                }
            }
        }
        mStartCount++;
    }

    /**
     * isDestroyed exists only from API 17, so older devices fall back to isFinishing; a rejected
     * activity leaves the previous top in place.
     */
    private void setTopActivity(final Activity activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(!activity.isDestroyed()){
                mTopActivity = activity;
            }
        }else{
            if(!activity.isFinishing()){
                mTopActivity = activity;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: background fires only when this stop takes the count exactly to zero,
        // e.g. from 1 to 0.
        if(--mStartCount == 0) {
            for (int index = 0; index < CollectionUtils.sizeOf(mForegroundListenerList); ++index) {
                if (mForegroundListenerList.get(index) != null) {
                    mForegroundListenerList.get(index).onEnterBackground();
                }
            }
        }

        // A stop with no matching start leaves -1; resetting it lets the next start count as
        // entering foreground.
        if(mStartCount<0){
            mStartCount = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(mTopActivity==activity){
            mTopActivity = null;
        }
        mActivityStack.remove(activity);
    }

    public Activity getTopActivityOrNull(){
        if(mTopActivity != null){
            return mTopActivity;
        }else if(mActivityStack != null && !mActivityStack.isEmpty()){
            return mActivityStack.peek();
        }
        return null;
    }

    public boolean isForegounnd() {
        return mStartCount>0;
    }

    public Stack<Activity> getActivityStack() {
        return mActivityStack;
    }

    public void addForegroundListener(ForegroundListener listener){
        mForegroundListenerList.add(listener);
    }
    public void removeForegroundListener(ForegroundListener listener){
        mForegroundListenerList.remove(listener);
    }


    public interface ForegroundListener{
        void onEnterForeground();
        void onEnterBackground();
    }
}
