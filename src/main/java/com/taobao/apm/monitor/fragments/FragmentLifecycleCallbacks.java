/*
 * Thirteen callbacks: twelve follow one fragment from attach to destroy, including its view
 * creation, and onActivityDump carries an activity's dump arguments. LstApm's PageCollector
 * implements all of them but acts only on attach, create and resume.
 */
package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Fragment lifecycle events as LifecycleDispatcher fans them out.
 */
public interface FragmentLifecycleCallbacks {
    void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState);

    /**
     * PageCollector ignores this activity argument and takes the host from fragment.getActivity()
     * instead.
     */
    void onFragmentAttach(Fragment fragment, Activity activity);

    void onFragmentDetach(Fragment fragment);

    void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentStarted(Fragment fragment);

    void onFragmentResumed(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentSaveInstanceState(Fragment fragment, Bundle outState);

    void onFragmentDestroyed(Fragment fragment);

    void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState);

    void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
