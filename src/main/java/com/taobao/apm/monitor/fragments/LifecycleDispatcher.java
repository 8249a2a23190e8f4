/*
 * Fans fragment lifecycle events out to every registered listener through one process-wide
 * dispatcher instance. Listeners live in a synchronized list. Each event takes a snapshot array of
 * them under the lock and then calls them outside it, one after another, catching anything a
 * listener throws. Most events also log the fragment's class name first. Static helpers let
 * callers register activity callbacks with an Application by wrapping them, and register fragment
 * callbacks on the shared instance.
 */
package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.apm.monitor.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public class LifecycleDispatcher implements FragmentLifecycleCallbacks {
    private static final String TAG = LifecycleDispatcher.class.getSimpleName();
    /**
     * The sole instance, created eagerly when the class loads; the private constructor stops any
     * other instance from existing.
     */
    private static final LifecycleDispatcher sLifecycleDispatcher = new LifecycleDispatcher();
    /**
     * Shared registration state, guarded by synchronizing on the list itself in register,
     * unregister and getFragmentCallbackArray; callbacks are called in the order they were added.
     */
    private final ArrayList<FragmentLifecycleCallbacks> mFragmentCallbackList = new ArrayList<>();

    public static LifecycleDispatcher get() {
        return sLifecycleDispatcher;
    }

    private LifecycleDispatcher() {
    }

    /**
     * Wraps the compat callback so the Application can accept it; the wrapper object is not kept
     * here.
     */
    public static void registerActivityLifecycleCallbacks(Application application, ActivityLifecycleCallbacksCompat activityLifecycleCallbacksCompat) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(activityLifecycleCallbacksCompat));
    }

    /**
     * Builds a new wrapper instead of reusing the registered one; removal still finds the original
     * because ActivityLifecycleCallbacksWrapper.equals matches wrappers that hold the same compat
     * object.
     */
    public static void unregisterActivityLifecycleCallbacks(Application application, ActivityLifecycleCallbacksCompat activityLifecycleCallbacksCompat) {
        application.unregisterActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(activityLifecycleCallbacksCompat));
    }

    /**
     * The application argument is ignored; registration goes to the shared instance's list no
     * matter which Application is passed.
     */
    public static void registerFragmentLifecycleCallbacks(Application application, FragmentLifecycleCallbacks fragmentLifecycleCallbacks) {
        LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }

    public static void unregisterFragmentLifecycleCallbacks(Application application, FragmentLifecycleCallbacks fragmentLifecycleCallbacks) {
        LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }

    /**
     * ArrayList allows duplicates, so registering the same listener twice makes it receive every
     * event twice.
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks fragmentLifecycleCallbacks) {
        synchronized (mFragmentCallbackList) {
            mFragmentCallbackList.add(fragmentLifecycleCallbacks);
        }
    }

    /**
     * Removes only the first match, so a listener added twice needs two unregister calls; removing
     * one never added does nothing.
     */
    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks fragmentLifecycleCallbacks) {
        synchronized (mFragmentCallbackList) {
            mFragmentCallbackList.remove(fragmentLifecycleCallbacks);
        }
    }

    /**
     * Copies the listeners under the lock so callers can iterate without holding it; a listener
     * that registers or unregisters during dispatch changes the list, not the copy, and only later
     * events see the change. Returns null rather than an empty array when nothing is registered,
     * e.g. size 0 gives null, size 2 gives a two-element array.
     */
    private FragmentLifecycleCallbacks[] getFragmentCallbackArray() {
        synchronized (mFragmentCallbackList) {
            FragmentLifecycleCallbacks[] retCallbacks = null;
            if (mFragmentCallbackList.size() > 0) {
                retCallbacks = new FragmentLifecycleCallbacks[mFragmentCallbackList.size()];
                mFragmentCallbackList.toArray(retCallbacks);
            }
            return retCallbacks;
        }
    }

    /**
     * Same pattern as every dispatch method below: snapshot, optional debug log, then each
     * listener in order with the arguments unchanged.
     */
    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        // Logging is skipped for a null fragment, but listeners are still called and receive the
        // null.
        if (fragment != null) {
            Log.d(TAG, "onCreated: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                // Each listener is guarded separately, so one throwing, even with an Error, is
                // logged and the rest still get the event.
                try {
                    callback.onFragmentActivityCreated(fragment, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentActivityCreated", t);
                }
            }
        }
    }

    @Override
    public void onFragmentAttach(Fragment fragment, Activity activity) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onAttach: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentAttach(fragment, activity);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentAttach", t);
                }
            }
        }
    }

    @Override
    public void onFragmentDetach(Fragment fragment) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onDetach: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentDetach(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentDetach", t);
                }
            }
        }
    }

    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onCreated: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentCreated(fragment, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentCreated", t);
                }
            }
        }
    }

    @Override
    public void onFragmentStarted(Fragment fragment) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onStarted: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentStarted(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentStarted", t);
                }
            }
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onResumed: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentResumed(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentResumed", t);
                }
            }
        }
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onPaused: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentPaused(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentPaused", t);
                }
            }
        }
    }

    @Override
    public void onFragmentStopped(Fragment fragment) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onStopped: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentStopped(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentStopped", t);
                }
            }
        }
    }

    @Override
    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onSaveInstanceState: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentSaveInstanceState(fragment, outState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentSaveInstanceState", t);
                }
            }
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onDestroyed: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentDestroyed(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentDestroyed", t);
                }
            }
        }
    }

    /**
     * The inflater, container and saved state are handed over as received; nothing is inflated or
     * returned here.
     */
    @Override
    public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onCreateView: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentCreateView(fragment, inflater, container, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentCreateView", t);
                }
            }
        }
    }

    /**
     * The created view goes to listeners as given and is not inspected.
     */
    @Override
    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onViewCreated: " + fragment.getClass().getSimpleName());
        }
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onFragmentViewCreated(fragment, view, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentViewCreated", t);
                }
            }
        }
    }

    /**
     * Unlike the fragment events, this one writes no debug log and takes no fragment; the dump
     * arguments go to each listener unchanged, and a listener's failure is caught like the others.
     */
    @Override
    public void onActivityDump(Activity activity, String prefix, FileDescriptor fd,
                               PrintWriter writer, String[] args) {
        // A null snapshot means no listener is registered, so the dump becomes a no-op.
        FragmentLifecycleCallbacks[] array = getFragmentCallbackArray();
        if (array != null) {
            for (FragmentLifecycleCallbacks callback : array) {
                try {
                    callback.onActivityDump(activity, prefix, fd, writer, args);
                } catch (Throwable t) {
                    Log.e(TAG, "onActivityDump", t);
                }
            }
        }
    }
}
