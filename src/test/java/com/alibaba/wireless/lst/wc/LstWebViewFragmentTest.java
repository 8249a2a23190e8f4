/*
 * Checks, under Robolectric, when the web view fragment loads the URLs it is given. The first test
 * passes a URL before the fragment is attached and expects it to load once the fragment is
 * committed. Later URLs should then load at once, and an empty one should be ignored. The second
 * test hides the fragment behind a plain fragment on the back stack and pops it back. It expects
 * the same core WebView, not destroyed, still showing the first URL.
 */
package com.alibaba.wireless.lst.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.HandlerBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LstWebViewFragmentTest {

    @Test
    public void urlGivenBeforeTheViewIsLoadedWhenTheContainerShowsAndLaterOnesAtOnce() {
        HandlerBoot.boot();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LstWebViewFragment web = new LstWebViewFragment();
        web.loadUrl("https://m.8.1688.com/a.html");
        // commitNow attaches the fragment and builds its view before returning, so the URL queued
        // on the line above is loaded by the time the core view is read below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        WebView core = (WebView) web.getWebView().getCoreView();
        assertEquals("https://m.8.1688.com/a.html", shadowOf(core).getLastLoadedUrl());
        web.loadUrl("https://m.8.1688.com/b.html");
        assertEquals("https://m.8.1688.com/b.html", shadowOf(core).getLastLoadedUrl());
        // An empty URL must leave the last loaded URL untouched, so the assertion repeats the
        // previous value.
        web.loadUrl("");
        assertEquals("https://m.8.1688.com/b.html", shadowOf(core).getLastLoadedUrl());
    }

    @Test
    public void aPageBackFromTheBackStackShowsItsUrlInALiveWebView() {
        HandlerBoot.boot();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LstWebViewFragment web = new LstWebViewFragment();
        web.loadUrl("https://m.8.1688.com/a.html");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        // commit only queues the replace; executePendingTransactions runs it, so the fragment is
        // truly off screen before popBackStackImmediate brings it back.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        // The core view is read only after the pop, so the asserts test the view the fragment
        // shows on its return.
        WebView core = (WebView) web.getWebView().getCoreView();
        assertFalse(shadowOf(core).wasDestroyCalled());
        assertEquals("https://m.8.1688.com/a.html", shadowOf(core).getLastLoadedUrl());
    }
}
