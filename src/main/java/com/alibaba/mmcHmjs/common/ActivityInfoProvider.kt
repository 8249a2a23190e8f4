/*
 * Tracks activity lifecycle callbacks to keep a stack of created activities, the most recently
 * started activity, the resumed activity and a count of started activities that defines foreground
 * state. It has effect only once registered with the Application as its lifecycle callbacks.
 * Create and destroy callbacks update the stack and report its new size to stack listeners. Start
 * and stop callbacks move the count and notify foreground listeners only when the count crosses
 * zero. One shared instance is created lazily through the companion object.
 */
package com.alibaba.mmcHmjs.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList

class ActivityInfoProvider private constructor() : Application.ActivityLifecycleCallbacks {
    private var mTopActivity: Activity? = null
    private var mStartCount: Int = 0
    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop is running
     * without breaking the iteration; null entries are accepted and skipped through the safe call.
     */
    private val mForegroundListenerList =
        CopyOnWriteArrayList<ForegroundListener?>()
    /**
     * Holds activities in creation order, so the top is the most recently created one still alive,
     * which is not necessarily the visible one.
     */
    val activityStack = Stack<Activity>()
    private val mStackListenerList =
        CopyOnWriteArrayList<StackListener?>()
    var resumedActivityOrNull: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.push(activity)
        for (listener in mStackListenerList) {
            listener?.onStackChanged(activityStack.size)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        this.mTopActivity = activity
        // Negative counts are reset before the zero check, so a stray stop cannot block the next
        // foreground notification.
        if (mStartCount < 0) {
            mStartCount = 0
        }
        // With a count of 0 the first start fires onEnterForeground and then moves the count to 1;
        // a second start moves it from 1 to 2 and notifies no one.
        if (mStartCount == 0) {
            var size = mForegroundListenerList.size
            for (i in 0 until size) {
                mForegroundListenerList[i]?.onEnterForeground()
            }
        }
        mStartCount++
    }

    override fun onActivityResumed(activity: Activity) {
        this.resumedActivityOrNull = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The field is cleared only if it still points at the pausing activity, so a resume
        // recorded for another activity is kept.
        if (this.resumedActivityOrNull == activity) {
            this.resumedActivityOrNull = null
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // With two started activities, the first stop moves the count from 2 to 1 silently; the
        // next stop reaches 0 and fires onEnterBackground.
        mStartCount--
        if (mStartCount == 0) {
            var size = mForegroundListenerList.size
            for (i in 0 until size) {
                mForegroundListenerList[i]?.onEnterBackground()
            }
        }
        if (mStartCount < 0) {
            mStartCount = 0
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (mTopActivity === activity) {
            mTopActivity = null
        }
        activityStack.remove(activity)
        for (listener in mStackListenerList) {
            listener?.onStackChanged(activityStack.size)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Prefers the last started activity and falls back to the newest entry on the creation stack,
     * returning null only when both are empty.
     */
    fun getTopActivityOrNull(): Activity? {
        if (null != this.mTopActivity) {
            return this.mTopActivity
        }
        return if (activityStack.isNotEmpty()) {
            activityStack.peek()
        } else null
    }

    /**
     * Returns true while at least one activity has started and not yet stopped.
     */
    fun isForegounnd(): Boolean {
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

    interface ForegroundListener {
        fun onEnterForeground()
        fun onEnterBackground()
    }

    interface StackListener {
        fun onStackChanged(cnt: Int)
    }

    companion object {
        private var sInstance: ActivityInfoProvider? = null
        /**
         * The getter creates the instance on first read and returns that same object afterwards.
         */
        val instance: ActivityInfoProvider?
            get() {
                if (sInstance == null) {
                    sInstance =
                        ActivityInfoProvider()
                }
                return sInstance
            }
    }
}
