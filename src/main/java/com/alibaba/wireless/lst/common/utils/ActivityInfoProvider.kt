/*
 * Tracks the activity lifecycle to report which activity is on top or resumed, and whether the app
 * is in the foreground. A started counter rises in onActivityStarted and falls in
 * onActivityStopped, and when it leaves or reaches zero the foreground listeners are told. A stack
 * gets an activity on create and loses it on destroy, and each change reports the new size to the
 * stack listeners. State changes only when these callbacks are invoked, so the instance has to be
 * registered with the Application.
 */
package com.alibaba.wireless.lst.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList

class ActivityInfoProvider private constructor(): Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Created lazily on the first getInstance call.
         */
        private var sInstance: ActivityInfoProvider? = null

        fun getInstance() : ActivityInfoProvider? {
            if (sInstance == null) {
                sInstance = ActivityInfoProvider()
            }
            return sInstance
        }
    }

    interface ForegroundListener {
        fun onEnterForeground()
        fun onEnterBackground()
    }

    interface StackListener {
        fun onStackChanged(cnt: Int)
    }

    /**
     * Cleared only when that same activity pauses, so a late pause from an older activity does not
     * wipe a newer one.
     */
    var resumedActivityOrNull: Activity? = null
        private set

    /**
     * The last started activity; it is cleared only when that activity is destroyed, so it can
     * still refer to a stopped one.
     */
    private var mTopActivity: Activity? = null
    /**
     * Counts activities that are started and not yet stopped; above zero means the app is in the
     * foreground.
     */
    private var mStartCount = 0

    /**
     * Kept in creation order; a destroy can remove an entry from the middle, not only from the
     * top.
     */
    val activityStack = Stack<Activity>()

    /**
     * Copy-on-write lists let a listener remove itself during a callback without
     * ConcurrentModificationException; null entries are skipped when notifying.
     */
    private val mForegroundListenerList = CopyOnWriteArrayList<ForegroundListener?>()
    private val mStackListenerList = CopyOnWriteArrayList<StackListener?>()

    override fun onActivityPaused(activity: Activity) {
        resumedActivityOrNull?.let {
            if (it == activity) resumedActivityOrNull = null
        }
    }

    override fun onActivityStarted(activity: Activity) {
        mTopActivity = activity
        // Clamped before the zero check so a negative count cannot suppress the foreground event.
        if (mStartCount < 0) {
            mStartCount = 0
        }
        // When moving from A to B, B starts (count 1 to 2) before A stops (2 to 1), so no events
        // fire; only a start from zero counts as entering the foreground.
        if (mStartCount == 0) {
            for (i in 0 until mForegroundListenerList.size) {
                mForegroundListenerList.get(i)?.onEnterForeground()
            }
        }
        mStartCount++
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (mTopActivity == activity) {
            mTopActivity = null
        }
        activityStack.remove(activity)

        for (listener in mStackListenerList) {
            listener?.onStackChanged(activityStack.size)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The count is decremented before the check, so the step from 1 to 0 fires
        // onEnterBackground; an unmatched stop would reach -1 and is clamped below.
        mStartCount--
        if (mStartCount == 0) {
            for (i in 0 until mForegroundListenerList.size) {
                mForegroundListenerList.get(i)?.onEnterBackground()
            }
        }
        if (mStartCount < 0) {
            mStartCount = 0
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.push(activity)
        for (listener in mStackListenerList) {
            listener?.onStackChanged(activityStack.size)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivityOrNull = activity
    }

    fun getTopActivityOrNull() : Activity? {
        // When no started activity is recorded, this falls back to the most recently created
        // activity that is still alive.
        return mTopActivity ?: if (activityStack.isNotEmpty()) activityStack.peek() else null
    }

    fun isForegounnd() : Boolean {
        return mStartCount > 0
    }

    fun addForegroundListener(listener: ForegroundListener?) {
        mForegroundListenerList.add(listener)
    }

    fun removeForegroundListener(listener: ForegroundListener?) {
        mForegroundListenerList.remove(listener)
    }

    fun addStackListener(listener: StackListener?) {
        mStackListenerList.add(listener)
    }

    fun removeStackListener(listener: StackListener?) {
        mStackListenerList.remove(listener)
    }
}
