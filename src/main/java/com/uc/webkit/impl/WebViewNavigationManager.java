/*
 * Keeps a back/forward cache for each web view, so a history step can keep its own live AwContents
 * and going back or forward can swap a cached contents into the host instead of loading the page
 * again. A static map links each web view to one manager, which forWebView creates on first use
 * and destroyForWebView tears down. New navigations pass through handleNavigationRequest, which
 * may create a fresh contents held as the loading currentEntry. Later,
 * loadingContentsCouldBeSwitched snapshots the outgoing page, shows the new one and appends it to
 * NavigationHistory. Back and forward calls end in switchToEntry, which shows a cached entry,
 * reloads it, or rebuilds a pruned one through restorePrunedEntry.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.z1;
import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.task.PostTask;
import org.chromium.base.timing.PageLoadTimingKeys$Helper;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.o;
import org.chromium.url.Origin;

public final class WebViewNavigationManager implements NavigationManagerApi {
    /**
     * Read once in the static initializer. While it is true, isBfCacheEnabled returns false, so
     * forWebView hands out no managers and handleNavigationRequest leaves every navigation to the
     * current contents.
     */
    private static final boolean bfCacheDisabledGlobally;
    /**
     * Shared by all three disable checks in isBfCacheEnabled, so only the first disabled check hit
     * in the process writes a log line; later calls return false silently.
     */
    private static boolean bfCacheWarningLogged;
    /**
     * Raw map from web view object to its manager. Only the synchronized forWebView and
     * destroyForWebView change it, and getCacheSize reports its size, which counts managers rather
     * than cached pages.
     */
    private static LinkedHashMap managersByWebView;
    /**
     * Set by tryToPruneEntries and cleared by pruneEntries, so repeated prune requests collapse
     * into one queued PruneEntriesTask until that task has run.
     */
    private static boolean pruningScheduled;
    /**
     * Its contents field is what getCurrentContents treats as the visible contents. It is nulled
     * on destroy, so code that can run after destroy checks destroyed before touching it.
     */
    private WebViewChromium host = null;
    private NavigationHistory history = null;
    private AwWebViewNavigationControllerClient navigationClient = null;
    /**
     * Entry for a navigation being loaded into a separate contents that is not yet part of
     * history; null when no such load exists. getNavigationIndex counts it one slot past the
     * history index, and promptLoadingEntry or discardCurrentEntry clears it.
     */
    private BackForwardCacheEntry currentEntry = null;
    /**
     * onFirstDrawFinished does its work only while this is non-null and then clears it. Being
     * package-visible, it is set from outside this class.
     */
    AwContents pendingContents = null;
    /**
     * At most one is kept: postPageResumedTask calls a(true) on the old task before it stores and
     * schedules a new one, and destroyForWebView does the same on teardown.
     */
    private PageResumedTask pageResumedTask = null;
    private GlobalSettingsObserver globalSettingsObserver = null;
    /**
     * Set first in destroyForWebView, before history, client and host are nulled, so posted tasks
     * and late callbacks that check it stop before touching those fields.
     */
    boolean destroyed = false;
    /**
     * Set to true only at the end of switchToEntry's cached, non-reload path. showContents resets
     * it to false, so any other show path leaves it false.
     */
    private boolean contentsShown = false;

    /**
     * Checks three switches in order: the global settings value, then i1.v, then the
     * "webview-disable-bfcache-support" name passed to w.d().c. The first switch that is set logs
     * its message once and makes the method return false. The method returns true only when none
     * of the three is set. For example, with the global setting on, the first call logs and
     * returns false, and every later call returns false without logging.
     */
    public static boolean isBfCacheEnabled() {
        if (bfCacheDisabledGlobally) {
            if (!WebViewNavigationManager.bfCacheWarningLogged) {
                org.chromium.base.n0.c("bfcache", "The bfcache was disabled by GlobalSettings! See 'GlobalSettings.setDisableBFCache' for details.");
                WebViewNavigationManager.bfCacheWarningLogged = true;
            }
            return false;
        }
        if (org.chromium.base.i1.v) {
            if (!WebViewNavigationManager.bfCacheWarningLogged) {
                org.chromium.base.n0.c("bfcache", "The bfcache was disabled. Type 'adb shell getprop debug.uc.disable_bfcache' for details.");
                WebViewNavigationManager.bfCacheWarningLogged = true;
            }
            return false;
        }
        if (org.chromium.base.w.d().c("webview-disable-bfcache-support")) {
            if (!WebViewNavigationManager.bfCacheWarningLogged) {
                org.chromium.base.n0.c("bfcache", "The bfcache was disabled.  Type 'adb shell \"cat /data/local/tmp/webview-command-line\"' for details.");
                WebViewNavigationManager.bfCacheWarningLogged = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Private, so managers come only from forWebView, which allows at most one per web view
     * through the static map. The constructor starts with an empty history, a navigation client
     * bound to this manager and a new settings observer, all inside a trace span that the
     * try-with-resources closes.
     */
    private WebViewNavigationManager(final WebViewChromium host) {
        try (final TraceEvent traceEvent = TraceEvent.q()) {
            this.host = host;
            this.history = new NavigationHistory();
            this.navigationClient = new AwWebViewNavigationControllerClient(this);
            this.globalSettingsObserver = new GlobalSettingsObserver();
        }
    }

    /**
     * Returns null when the cache is disabled, the web view is null, its H() provider is null, or
     * the provider is a WebViewChromium already marked destroyed. Otherwise it returns the manager
     * already mapped to that web view, or creates and registers one. Synchronizing on the class
     * keeps two threads from building two managers for the same view.
     */
    public static synchronized WebViewNavigationManager forWebView(final com.uc.aosp.android.webkit.m0 webView) {
        if (!isBfCacheEnabled()) {
            return null;
        }
        final com.uc.aosp.android.webkit.y0 provider = (webView != null) ? webView.H() : null;
        if (provider != null && ((WebViewChromium) provider).destroyed) {
            // The RuntimeException is built only to carry a stack trace into the log; it is never
            // thrown, and the next check returns null.
            org.chromium.base.n0.a("bfcache", "fromWebView: webview: " + webView + ", is already destroyed",
                    new Object[]{new RuntimeException("webview is already destroyed")});
        }
        if (provider == null || ((WebViewChromium) provider).destroyed) {
            return null;
        }
        if (WebViewNavigationManager.managersByWebView.containsKey(webView)) {
            return (WebViewNavigationManager) WebViewNavigationManager.managersByWebView.get(webView);
        }
        requireTrue(provider instanceof WebViewChromium);
        final WebViewNavigationManager value = new WebViewNavigationManager((WebViewChromium) provider);
        WebViewNavigationManager.managersByWebView.put(webView, value);
        return value;
    }

    /**
     * Unknown web views are a no-op. Teardown order matters: destroyed is set first so callbacks
     * bail out, and the loading entry is discarded while its contents still exist. Then history
     * and navigation client are destroyed and nulled, any pending resume task gets a(true), the
     * host is dropped, and the observer is passed to global_settings.k.b before being nulled.
     */
    public static synchronized void destroyForWebView(final com.uc.aosp.android.webkit.m0 webView) {
        if (WebViewNavigationManager.managersByWebView.containsKey(webView)) {
            final WebViewNavigationManager webViewNavigationManager = (WebViewNavigationManager) WebViewNavigationManager.managersByWebView.remove(webView);
            if (webViewNavigationManager != null) {
                try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.destroy", (String) null)) {
                    webViewNavigationManager.destroyed = true;
                    webViewNavigationManager.discardCurrentEntry();
                    webViewNavigationManager.history.destroy();
                    webViewNavigationManager.history = null;
                    webViewNavigationManager.navigationClient.destroy();
                    webViewNavigationManager.navigationClient = null;
                    final org.chromium.base.task.f pageResumedTask = webViewNavigationManager.pageResumedTask;
                    if (pageResumedTask != null) {
                        pageResumedTask.a(true);
                    }
                    webViewNavigationManager.host = null;
                    final GlobalSettingsObserver globalSettingsObserver = webViewNavigationManager.globalSettingsObserver;
                    org.chromium.base.global_settings.k.b(globalSettingsObserver);
                    webViewNavigationManager.globalSettingsObserver = null;
                }
            }
        }
    }

    /**
     * Delegates to the BackForwardCacheManager singleton and returns its result. It then clears
     * pruningScheduled so the next tryToPruneEntries call can queue another task.
     */
    public static int pruneEntries(final int count) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.pruneEntries", String.valueOf(count))) {
            final int pruned = BackForwardCacheManager.getInstance().pruneEntries(count);
            WebViewNavigationManager.pruningScheduled = false;
            return pruned;
        }
    }

    /**
     * Only the first call while no prune is pending creates a PruneEntriesTask. Counts passed
     * before that task runs are dropped, so calls with 3 and then 5 queue a single task with 3.
     */
    public static void tryToPruneEntries(final int count) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.tryToPruneEntries", String.valueOf(count))) {
            if (!WebViewNavigationManager.pruningScheduled) {
                WebViewNavigationManager.pruningScheduled = true;
                new PruneEntriesTask(count).a(org.chromium.base.task.f.f_2);
            }
        }
    }

    /**
     * Size of the static map, meaning the number of web views that currently have a manager, not
     * the number of cached entries.
     */
    public static int getCacheSize() {
        return WebViewNavigationManager.managersByWebView.size();
    }

    /**
     * Returns -1 after destroy, because history has been nulled by then.
     */
    public int getCurrentIndex() {
        if (this.destroyed) {
            return -1;
        }
        return this.history.getCurrentIndex();
    }

    /**
     * Adds one while a loading entry exists, since that entry belongs in the slot after the
     * current history entry. For example, history index 2 plus a pending currentEntry gives 3, and
     * with no loading entry the result is 2.
     */
    public int getNavigationIndex() {
        if (this.destroyed) {
            return -1;
        }
        int index = this.history.getCurrentIndex();
        if (this.currentEntry != null) {
            ++index;
        }
        return index;
    }

    /**
     * Returns the number of entries in history, or 0 after destroy.
     */
    public int getHistoryCount() {
        if (this.destroyed) {
            return 0;
        }
        return this.history.getSize();
    }

    /**
     * Returns the same value as getHistoryCount, with the same 0 after destroy.
     */
    public int getHistorySize() {
        if (this.destroyed) {
            return 0;
        }
        return this.history.getSize();
    }

    /**
     * Returns null when history has no current entry.
     */
    public String getOriginalUrl() {
        if (this.history.getCurrentEntry() != null) {
            return this.history.getCurrentEntry().getOriginalUrl();
        }
        return null;
    }

    /**
     * getAdjacentUrl(true) is used for the forward neighbour and false for the back neighbour, as
     * getBackUrl shows.
     */
    public String getForwardUrl() {
        if (this.destroyed) {
            return null;
        }
        return this.history.getAdjacentUrl(true);
    }

    public String getBackUrl() {
        if (this.destroyed) {
            return null;
        }
        return this.history.getAdjacentUrl(false);
    }

    /**
     * Writes history's bytes under "WEBVIEW_CHROMIUM_STATE" and returns a fresh list from
     * createState. When the manager is destroyed or history yields no bytes, it returns null and
     * leaves the bundle untouched.
     */
    public BackForwardListWrapper saveState(final Bundle bundle) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.saveState", (String) null)) {
            if (this.destroyed) {
                return null;
            }
            final byte[] state = this.history.saveState();
            if (state == null) {
                return null;
            }
            bundle.putByteArray("WEBVIEW_CHROMIUM_STATE", state);
            return this.createState();
        }
    }

    /**
     * Reads the key that saveState wrote, and returns null when it is missing or when history
     * rejects the bytes. The restored list comes back from createState.
     */
    public BackForwardListWrapper restoreState(final Bundle bundle) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.restoreState", (String) null)) {
            if (this.destroyed) {
                return null;
            }
            final byte[] byteArray = bundle.getByteArray("WEBVIEW_CHROMIUM_STATE");
            if (byteArray == null) {
                return null;
            }
            if (!this.history.restoreState(byteArray)) {
                return null;
            }
            // The contents are read before history is changed, so the web view's existing contents
            // can be reused for the restored entries.
            final AwContents currentContents = this.getCurrentContents();
            // When there is back history, entry 0 takes over the live contents and is swapped out
            // to cache at once. Any loading entry is discarded, and an unfinished current entry is
            // rebuilt in new contents by restorePrunedEntry. That last step relies on canGoBack
            // implying that a current entry exists.
            if (this.history.canGoBack()) {
                final NavigationHistory restoredHistory = this.history;
                if (restoredHistory.getSize() != 0) {
                    final BackForwardCacheEntry firstEntry = restoredHistory.getEntryAt(0);
                    firstEntry.contents = currentContents;
                    firstEntry.setClient((z1) null);
                }
                this.swapEntryToCache(this.history.getEntryAt(0));
                if (this.currentEntry != null) {
                    this.discardCurrentEntry();
                }
                if (!this.history.getCurrentEntry().isLoadFinished()) {
                    this.restorePrunedEntry(this.history.getCurrentEntry());
                }
            }
            else {
                // With no back history, the live contents go straight to history, and any loading
                // entry is committed rather than discarded.
                this.history.restoreContents(this.getCurrentContents());
                this.promptLoadingEntry();
            }
            return this.createState();
        }
    }

    /**
     * A live loading entry's contents get the same four values through b(). History is passed only
     * the first two through onSizeChanged.
     */
    public void onScrollChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        if (this.currentEntry != null && !this.currentEntry.isPruned()) {
            this.currentEntry.contents.b(width, height, oldWidth, oldHeight);
        }
        this.history.onSizeChanged(width, height);
    }

    /**
     * Wraps the contents as a loading entry with no URL and isPost false. promptLoadingEntry later
     * fills the URL from the contents themselves, and any previous currentEntry is replaced
     * without being discarded.
     */
    public void setPendingContents(final AwContents pendingContents) {
        this.currentEntry = new BackForwardCacheEntry(pendingContents, null, false);
        this.navigationClient.setContents(pendingContents);
    }

    /**
     * Points the navigation client at the given contents and leaves currentEntry alone.
     */
    public void attachToNavigationClient(final AwContents contents) {
        this.navigationClient.setContents(contents);
    }

    /**
     * Commits a loading entry: the outgoing page is cached, the loading contents become the host's
     * contents, and the entry joins history. A null client, as passed by attachContents and
     * handleNavigationRequest, skips the ownership check.
     */
    public void loadingContentsCouldBeSwitched(final z1 contentsClient) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.loadingContentsCouldBeSwitched", (String) null)) {
            if (this.destroyed) {
                return;
            }
            // With no loading entry there is nothing to switch to. The history client is updated
            // unless the live contents' a0().g() string starts with "about:blank".
            if (this.currentEntry == null) {
                final AwContents currentContents = this.getCurrentContents();
                if (currentContents == null || currentContents.a0() == null || !currentContents.a0().g().startsWith("about:blank")) {
                    this.history.updateContentsClient(contentsClient);
                    if (this.currentEntry != null) {
                        this.promptLoadingEntry();
                    }
                }
                return;
            }
            // A pruned loading entry has no contents to show, so the switch is skipped.
            if (this.currentEntry.isPruned()) {
                return;
            }
            // A non-null client must be the c() of the loading entry's contents, so calls that
            // come from any other contents are ignored.
            if (contentsClient != null && !this.isCurrentContents(contentsClient)) {
                return;
            }
            // swapEntryToCache may drop the outgoing entry from history when its snapshot fails,
            // which is why the current entry is read again on the next check.
            if (this.history.getCurrentEntry() != null) {
                this.swapEntryToCache(this.history.getCurrentEntry());
            }
            if (this.history.getCurrentEntry() != null) {
                requireTrue(this.history.getCurrentEntry() != this.currentEntry);
                final AwContents currentContents = this.getCurrentContents();
                requireTrue(currentContents != null);
                // Entries ahead of the current one are removed before the new page is shown,
                // because a new navigation cuts off forward history.
                this.history.removeForwardEntries();
                this.showContents(this.currentEntry);
                int progress;
                if (this.currentEntry.isPruned()) {
                    progress = 100;
                }
                else {
                    progress = this.currentEntry.contents.O();
                }
                // A pruned entry counts as 100. At 100, the entry's URL goes to the client's g()
                // right away instead of waiting.
                if (progress == 100) {
                    this.currentEntry.contents.c().g(this.currentEntry.getUrl());
                }
                // The controller belongs to the outgoing contents, not the loading entry's
                // contents.
                final NavigationController controller = currentContents.P();
                if (controller != null) {
                    // Drop the navigation entries after the last committed one.
                    for (int lastCommitted = controller.a(), i = controller.c() - 1; i > lastCommitted; --i) {
                        controller.b(i);
                    }
                }
            }
            // The entry is appended first, so the host switches to contents that history already
            // lists. Only after that does promptLoadingEntry clear currentEntry.
            this.addEntryToNavigationChain(this.currentEntry);
            this.host.switchToContents(this.currentEntry.contents);
            this.history.updateContentsClient(contentsClient);
            if (this.currentEntry != null) {
                this.promptLoadingEntry();
            }
            // ShowContentsTask is posted only when history reports no pending items.
            if (this.history.getPendingCount() == 0) {
                final ShowContentsTask showContentsTask = new ShowContentsTask(this);
                ThreadUtils.c().post(showContentsTask);
            }
        }
    }

    /**
     * Does nothing without a loading entry. A live entry's contents get U0 and onStopped, then D0,
     * before the entry is destroyed and the field cleared. A pruned entry is only destroyed.
     */
    public void discardCurrentEntry() {
        if (this.currentEntry == null) {
            return;
        }
        if (!this.currentEntry.isPruned()) {
            this.currentEntry.contents.U0();
            this.currentEntry.onStopped();
        }
        if (!this.currentEntry.isPruned()) {
            this.currentEntry.contents.D0();
        }
        this.currentEntry.destroy();
        this.currentEntry = null;
    }

    public void finishLoadingEntry() {
        // The URL is read before discardCurrentEntry nulls the field. informPageFinished is posted
        // with a 0 delay, and it checks destroyed when it runs.
        final BackForwardCacheEntry entry = this.currentEntry;
        if (entry != null) {
            final String url = entry.getUrl();
            PostTask.a(org.chromium.content_public.browser.w.a, () -> this.informPageFinished(url), 0L);
            this.discardCurrentEntry();
        }
    }

    /**
     * Hands the loading entry over instead of destroying it, unlike discardCurrentEntry. It stops
     * the entry, fills in missing navigation info, marks it used and clears the field.
     */
    private void promptLoadingEntry() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.promptLoadingEntry", (String) null)) {
            if (this.currentEntry == null) {
                return;
            }
            this.currentEntry.onStopped();
            if (this.currentEntry.getUrl() == null) {
                final BackForwardCacheEntry entry = this.currentEntry;
                final AwContents contents = entry.contents;
                String url;
                if (contents.a0() == null) {
                    // A null a0() yields an empty URL, so setNavigationInfo never receives null
                    // from this path.
                    url = "";
                }
                else {
                    url = contents.a0().g();
                }
                entry.setNavigationInfo(url, contents.S(), contents.Z(), false);
            }
            this.currentEntry.markUsed();
            this.currentEntry = null;
        }
    }

    /**
     * Rebuilds a pruned entry in freshly created contents. If history refuses those contents, the
     * method returns with the navigation client already pointing at them but nothing shown.
     */
    private void restorePrunedEntry(final BackForwardCacheEntry backForwardCacheEntry) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.restorePrunedEntry", (String) null)) {
            final AwContents contents = this.createAwContents();
            this.navigationClient.setContents(contents);
            backForwardCacheEntry.markUsed();
            // Read before history.restoreContents runs, so restore() below is called only if the
            // entry was not already restored before this call.
            final boolean restored = backForwardCacheEntry.isRestored();
            if (!this.history.restoreContents(contents)) {
                return;
            }
            this.showContents(backForwardCacheEntry);
            this.host.switchToContents(contents);
            // A finished entry replays the client callbacks with its original URL and then updates
            // the history client with null. An unfinished entry restores at most once and calls
            // t().
            if (backForwardCacheEntry.isLoadFinished()) {
                contents.c().i(backForwardCacheEntry.getOriginalUrl());
                contents.c().h(backForwardCacheEntry.getOriginalUrl());
                contents.c().u();
                contents.c().c(backForwardCacheEntry.getOriginalUrl());
                contents.c().g(backForwardCacheEntry.getOriginalUrl());
                contents.c().k();
                this.history.updateContentsClient((z1) null);
            }
            else {
                if (!restored) {
                    backForwardCacheEntry.restore();
                }
                contents.c().t();
            }
            // The index change is reported only for a live, non-null current entry on a manager
            // that is still alive.
            final BackForwardCacheEntry activeEntry = this.history.getCurrentEntry();
            final int index = this.history.getCurrentIndex();
            if (this.destroyed || activeEntry == null) {
                return;
            }
            if (activeEntry.isPruned()) {
                return;
            }
            final NavigationEntryWrapper navigationEntryWrapper = new NavigationEntryWrapper(activeEntry.getNavigationEntry(index));
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.onDidIndexChanged", String.valueOf(index))) {
                // When ThreadUtils.f() holds, the callback is made inline after checking destroyed
                // again. Otherwise an IndexChangedTask is posted through ThreadUtils.c().
                if (ThreadUtils.f()) {
                    try (final TraceEvent traceEvent3 = TraceEvent.c("WebViewNavigationManager.informIndexChanged", String.valueOf(index))) {
                        if (this.destroyed) {
                            return;
                        }
                        this.getCurrentContents().c().a(navigationEntryWrapper, index);
                    }
                }
                else {
                    final IndexChangedTask indexChangedTask = new IndexChangedTask(this, navigationEntryWrapper, index);
                    ThreadUtils.c().post(indexChangedTask);
                }
            }
        }
    }

    /**
     * Cuts forward history, appends the entry, then reports it using its navigation entry at its
     * own current navigation index. The report is made inline or posted, on the same
     * ThreadUtils.f() test as elsewhere.
     */
    public void addEntryToNavigationChain(final BackForwardCacheEntry backForwardCacheEntry) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.addEntryToNavigationChain", (String) null)) {
            this.history.removeForwardEntries();
            this.history.addEntry(backForwardCacheEntry);
            final NavigationEntryWrapper navigationEntryWrapper = new NavigationEntryWrapper(backForwardCacheEntry.getNavigationEntry(backForwardCacheEntry.getCurrentNavigationIndex()));
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.onDidNewHistoryItem", (String) null)) {
                if (ThreadUtils.f()) {
                    this.informNewHistoryItem(navigationEntryWrapper);
                }
                else {
                    final NewHistoryItemTask newHistoryItemTask = new NewHistoryItemTask(this, navigationEntryWrapper);
                    ThreadUtils.c().post(newHistoryItemTask);
                }
            }
        }
    }

    /**
     * The snapshot is taken from the container view before the contents get onHidden, D0 and
     * h(true). A failed snapshot removes the entry from history. requireTrue throws when the host
     * has no contents.
     */
    private void swapEntryToCache(final BackForwardCacheEntry entry) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.swapEntryToCache", (String) null)) {
            final boolean cached = entry.captureSnapshot(this.host.containerView);
            final AwContents currentContents = this.getCurrentContents();
            requireTrue(currentContents != null);
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.hideContents", (String) null)) {
                final z1 client = currentContents.c();
                if (client instanceof WebViewNavigationContentsClient) {
                    ((WebViewNavigationContentsClient) client).onHidden();
                }
                currentContents.D0();
                currentContents.h(true);
            }
            if (!cached) {
                this.history.dropEntry(entry);
            }
        }
    }

    /**
     * True only for a live loading entry whose contents' c() is the very same object as the
     * argument. It is false when there is no loading entry or the entry is pruned.
     */
    private boolean isCurrentContents(final z1 contentsClient) {
        if (this.currentEntry == null) {
            return false;
        }
        if (!this.currentEntry.isPruned()) {
            if (this.currentEntry.contents.c() == contentsClient) {
                return true;
            }
        }
        return false;
    }

    /**
     * prepareContents and onShown always run. X0, h(false) and z0 run only when the host accepts
     * the switch, and contentsShown is always reset to false.
     */
    private void showContents(final BackForwardCacheEntry backForwardCacheEntry) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.showContents", (String) null)) {
            final AwContents contents = backForwardCacheEntry.contents;
            this.host.prepareContents(contents);
            final z1 client = contents.c();
            if (client instanceof WebViewNavigationContentsClient) {
                ((WebViewNavigationContentsClient) client).onShown();
            }
            if (this.host.switchToContents(contents)) {
                contents.X0();
                contents.h(false);
                contents.z0();
            }
            this.contentsShown = false;
        }
    }

    /**
     * Falls back to the host's contents client when no current contents exist. After destroy it
     * does nothing, which matters because it runs from a posted task.
     */
    void informPageFinished(final String url) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.informPageFinished", url)) {
            if (this.destroyed) {
                return;
            }
            if (this.getCurrentContents() != null) {
                this.getCurrentContents().c().g(url);
            }
            else {
                this.host.getContentsClient().g(url);
            }
        }
    }

    public boolean canGoBack() {
        if (this.destroyed) {
            return false;
        }
        return this.history.canGoBack();
    }

    public boolean canGoForward() {
        if (this.destroyed) {
            return false;
        }
        return this.history.canGoForward();
    }

    /**
     * Returns false after destroy; otherwise history decides whether the offset is reachable.
     */
    public boolean canNavigateTo(final int offset) {
        return !this.destroyed && this.history.canGoBackOrForward(offset);
    }

    public void clearHistory() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.clearHistory", (String) null)) {
            if (this.destroyed) {
                return;
            }
            // The loading entry is discarded before history is cleared, so its contents are
            // stopped and destroyed rather than left detached.
            this.discardCurrentEntry();
            this.history.clear();
        }
    }

    public void onGoBackOrForward(final int offset) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onGoBackOrForward", String.valueOf(offset))) {
            if (this.destroyed) {
                return;
            }
            // Unlike onGoBack, nothing is asserted here: a null target from goToOffset is handled
            // by switchToEntry through onNoEntry.
            this.discardCurrentEntry();
            GlobalSettings.getInstance().onNavigationStart();
            final BackForwardCacheEntry fromEntry = this.history.getCurrentEntry();
            final BackForwardCacheEntry toEntry = this.history.goToOffset(offset);
            this.switchToEntry(fromEntry, toEntry);
        }
    }

    public void onGoBack() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onGoBack", (String) null)) {
            if (this.destroyed) {
                return;
            }
            this.discardCurrentEntry();
            GlobalSettings.getInstance().onNavigationStart();
            final BackForwardCacheEntry fromEntry = this.history.getCurrentEntry();
            final BackForwardCacheEntry toEntry = this.history.goBack();
            // Throws RuntimeException when there is no current entry or goBack returns that same
            // entry.
            requireTrue(fromEntry != null && fromEntry != toEntry);
            this.switchToEntry(fromEntry, toEntry);
        }
    }

    public void onGoForward() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onGoForward", (String) null)) {
            if (this.destroyed) {
                return;
            }
            this.discardCurrentEntry();
            final BackForwardCacheEntry fromEntry = this.history.getCurrentEntry();
            // When forward is impossible, nothing is switched and onNavigationStart is not
            // reported.
            if (!this.history.canGoForward()) {
                if (fromEntry != null) {
                    fromEntry.getOriginalUrl();
                }
            }
            else {
                GlobalSettings.getInstance().onNavigationStart();
                final BackForwardCacheEntry toEntry = this.history.goForward();
                requireTrue(fromEntry != null && fromEntry != toEntry);
                this.switchToEntry(fromEntry, toEntry);
            }
        }
    }

    /**
     * Moves the display from one history entry to another. The outgoing entry is cached first. A
     * pruned target is rebuilt, a target that needs reloading is reloaded, and otherwise the
     * cached page is shown with client callbacks replayed. History's index then follows the
     * target.
     */
    final void switchToEntry(final BackForwardCacheEntry fromEntry, final BackForwardCacheEntry toEntry) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.switchToEntry", (String) null)) {
            // With no target, onNoEntry is reported and the current client gets k and n. Nothing
            // is swapped out in this case.
            if (toEntry == null) {
                GlobalSettings.getInstance().onNoEntry();
                if (this.getCurrentContents() != null) {
                    final z1 client = this.getCurrentContents().c();
                    client.k();
                    client.n();
                }
                return;
            }
            if (fromEntry != null) {
                this.swapEntryToCache(fromEntry);
            }
            if (toEntry.isPruned()) {
                GlobalSettings.getInstance().onPrunedEntryRestored();
                this.restorePrunedEntry(toEntry);
                return;
            }
            final AwContents contents = toEntry.contents;
            // The reload path shows the entry after reload, Z0, G0 and X0, and reports
            // onEntryReloaded instead of replaying URL callbacks.
            if (toEntry.needsReload()) {
                toEntry.reload();
                contents.Z0();
                if (!toEntry.isPruned()) {
                    toEntry.contents.G0();
                    toEntry.contents.X0();
                }
                this.showContents(toEntry);
                GlobalSettings.getInstance().onEntryReloaded();
            }
            else {
                contents.Z0();
                // The size is synced only when the heights differ. For example, an entry cached at
                // 1080x1920 shown in a 1080x1800 container gets b(1080, 1800, 1080, 1920) and
                // stores 1080x1800.
                if (toEntry.height != this.host.containerView.getHeight()) {
                    final int width = this.host.containerView.getWidth();
                    final int height = this.host.containerView.getHeight();
                    if (!toEntry.isPruned()) {
                        final int oldHeight = toEntry.height;
                        if (oldHeight != height || toEntry.width != width) {
                            toEntry.contents.b(width, height, toEntry.width, oldHeight);
                        }
                        toEntry.height = height;
                        toEntry.width = width;
                    }
                }
                this.showContents(toEntry);
                if (!toEntry.isPruned()) {
                    toEntry.contents.G0();
                    toEntry.contents.X0();
                }
                // The cached page replays its URL callbacks through s, i, h, c and n, schedules
                // ContentsTask through ThreadUtils.a, and marks contentsShown after showContents
                // has reset it.
                contents.c().s();
                contents.c().i(toEntry.getUrl());
                contents.c().h(toEntry.getUrl());
                contents.c().c(toEntry.getUrl());
                contents.c().n();
                ThreadUtils.a(new ContentsTask(this, contents));
                GlobalSettings.getInstance().onCachedEntryShown();
                this.contentsShown = true;
            }
            if (toEntry.getTitle() != null) {
                contents.c().j(toEntry.getTitle());
            }
            toEntry.markUsed();
            // History's index is taken from the entry's own history index and then read back for
            // the index-change callback.
            this.history.setCurrentIndex(toEntry.getHistoryIndex());
            final int index = this.history.getCurrentIndex();
            if (this.destroyed) {
                return;
            }
            if (toEntry.isPruned()) {
                return;
            }
            final NavigationEntryWrapper navigationEntryWrapper = new NavigationEntryWrapper(toEntry.getNavigationEntry(index));
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.onDidIndexChanged", String.valueOf(index))) {
                if (ThreadUtils.f()) {
                    try (final TraceEvent traceEvent3 = TraceEvent.c("WebViewNavigationManager.informIndexChanged", String.valueOf(index))) {
                        if (this.destroyed) {
                            return;
                        }
                        this.getCurrentContents().c().a(navigationEntryWrapper, index);
                    }
                }
                else {
                    final IndexChangedTask indexChangedTask = new IndexChangedTask(this, navigationEntryWrapper, index);
                    ThreadUtils.c().post(indexChangedTask);
                }
            }
        }
    }

    /**
     * The new item is reported before forward entries are cut from history, either inline or
     * through a posted NewHistoryItemTask.
     */
    public void onDidNewHistoryItem(final NavigationEntry navigationEntry) {
        final NavigationEntryWrapper navigationEntryWrapper = new NavigationEntryWrapper(navigationEntry);
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onDidNewHistoryItem", (String) null)) {
            if (ThreadUtils.f()) {
                this.informNewHistoryItem(navigationEntryWrapper);
            }
            else {
                final NewHistoryItemTask newHistoryItemTask = new NewHistoryItemTask(this, navigationEntryWrapper);
                ThreadUtils.c().post(newHistoryItemTask);
            }
        }
        this.history.removeForwardEntries();
    }

    /**
     * Despite its name, sends the index-change callback a(wrapper, index) with history's current
     * index, as switchToEntry does, rather than calling informNewHistoryItem.
     */
    public void informNewHistoryItemFromEntry(final NavigationEntry navigationEntry) {
        final NavigationEntryWrapper navigationEntryWrapper = new NavigationEntryWrapper(navigationEntry);
        final int index = this.history.getCurrentIndex();
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onDidIndexChanged", String.valueOf(index))) {
            if (ThreadUtils.f()) {
                try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.informIndexChanged", String.valueOf(index))) {
                    if (this.destroyed) {
                        return;
                    }
                    this.getCurrentContents().c().a(navigationEntryWrapper, index);
                }
            }
            else {
                final IndexChangedTask indexChangedTask = new IndexChangedTask(this, navigationEntryWrapper, index);
                ThreadUtils.c().post(indexChangedTask);
            }
        }
    }

    /**
     * Static form taking the manager explicitly. It does nothing when the manager was destroyed by
     * the time it runs.
     */
    static void informIndexChanged(final WebViewNavigationManager webViewNavigationManager, final NavigationEntryWrapper navigationEntryWrapper, final int index) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.informIndexChanged", String.valueOf(index))) {
            if (webViewNavigationManager.destroyed) {
                return;
            }
            webViewNavigationManager.getCurrentContents().c().a(navigationEntryWrapper, index);
        }
    }

    /**
     * Logs the current contents and their client, then passes the wrapper to c().c().a on the
     * current contents. Does nothing after destroy.
     */
    private void informNewHistoryItem(final NavigationEntryWrapper navigationEntryWrapper) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.informNewHistoryItem", (String) null)) {
            if (this.destroyed) {
                return;
            }
            org.chromium.base.n0.c("bfcache", "#informNewHistoryItem, Awcontents:" + this.getCurrentContents() + ", client:" + this.getCurrentContents().c());
            this.getCurrentContents().c().c().a(navigationEntryWrapper);
        }
    }

    /**
     * Forwarded straight to history.
     */
    public void onUpdatedTopControlsHeight(final int height) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onUpdatedTopControlsHeight", String.valueOf(height))) {
            this.history.onUpdatedTopControlsHeight(height);
        }
    }

    public void onUpdatedTopControls(final View view) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onUpdatedTopControls", (String) null)) {
            this.history.onUpdatedTopControls(view);
        }
    }

    /**
     * Returns null after destroy; otherwise history builds a new list on each call.
     */
    public BackForwardListWrapper createState() {
        if (this.destroyed) {
            return null;
        }
        return this.history.createBackForwardList();
    }

    /**
     * A null bitmap returns false. A pruned current entry only gets the host background color
     * drawn and returns false. A live entry returns whatever its contents' a(bitmap) reports.
     */
    public boolean drawCurrentPreview(final Bitmap bitmap) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.drawCurrentPreview", (String) null)) {
            if (bitmap == null) {
                return false;
            }
            final BackForwardCacheEntry entry = this.history.getCurrentEntry();
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.fillPreviewBackground", (String) null)) {
                if (entry != null && entry.isPruned()) {
                    new Canvas(bitmap).drawColor(this.host.getBackgroundColor());
                }
            }
            boolean drawn = false;
            if (this.history.getCurrentEntry() != null && !this.history.getCurrentEntry().isPruned()) {
                final BackForwardCacheEntry current = this.history.getCurrentEntry();
                if (!current.isPruned()) {
                    drawn = current.contents.a(bitmap);
                }
            }
            return drawn;
        }
    }

    /**
     * Fails early when destroyed, when the bitmap is null or when the requested direction is
     * unavailable. Back uses offset -1 and forward uses +1, and a pruned target is painted with
     * the host background and returns false.
     */
    public boolean requestBackOrForwardPreview(final Boolean back, final Bitmap bitmap) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.requestBackOrForwardPreview", (String) null)) {
            if (this.destroyed || bitmap == null || (back && !this.canGoBack()) || (!back && !this.canGoForward())) {
                return false;
            }
            final int offset = back ? -1 : 1;
            final BackForwardCacheEntry target = this.history.getEntryAtOffset(offset);
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.fillPreviewBackground", (String) null)) {
                if (target != null && target.isPruned()) {
                    new Canvas(bitmap).drawColor(this.host.getBackgroundColor());
                }
            }
            BackForwardCacheEntry entry;
            if (target != null) {
                entry = target;
            }
            else {
                entry = this.history.getCurrentEntry();
            }
            boolean drawn = false;
            if (entry != null) {
                if (!entry.isPruned()) {
                    drawn = entry.contents.a(bitmap);
                }
            }
            // A preview drawn from the current entry does not count as a back/forward preview.
            return (target != null) ? drawn : false;
        }
    }

    /**
     * The WebViewNavigationContentsClient wraps the host's contents client and container view, and
     * prepare() runs before the host creates the AwContents with it. prepareContents then runs on
     * the result.
     */
    final AwContents createAwContents() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.createAwContents", (String) null)) {
            final WebViewNavigationContentsClient contentsClient = new WebViewNavigationContentsClient(this.host.getContentsClient(), this.host.containerView);
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.createAwContentsInternal", (String) null)) {
                contentsClient.prepare();
                final AwContents contents = this.host.createAwContents(contentsClient, true);
                this.host.prepareContents(contents);
                return contents;
            }
        }
    }

    /**
     * Ensures d() has a map before storing a timestamp under the timing key. It returns false when
     * a() equals the current entry's URL. When i() is 2, u() is called on the current client and
     * a() becomes the original URL. When i() is 1, the request counts as POST.
     */
    public boolean willNavigateToNewLocation(final o params) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.willNavigateToNewLocation", params.m())) {
            if (params.d() == null) {
                params.a(new HashMap());
            }
            params.d().put(PageLoadTimingKeys$Helper.key(8972689), Long.toString(System.currentTimeMillis()));
            final String baseUrl = params.a();
            if (2 == params.i()) {
                this.getCurrentContents().c().u();
            }
            if (baseUrl != null && this.history.getCurrentEntry() != null && baseUrl.equals(this.history.getCurrentEntry().getUrl())) {
                return false;
            }
            final boolean isPost = 1 == params.i();
            final String url = params.m();
            final String originalUrl = 2 == params.i() ? params.a() : url;
            return this.dispatchNavigation(this.handleNavigationRequest(params.m(), originalUrl, isPost, false), params);
        }
    }

    /**
     * Builds the o params itself. POST gets o.a(url, null) with a form Content-Type header, and
     * anything else gets new o(url, 0) with the caller's headers. fromLoadingClient is true when
     * contentsClient belongs to the loading entry.
     */
    public boolean willNavigateToNewLocationWithOrigin(final String url, final Origin origin, final HashMap headers,
            final org.chromium.content_public.common.a referrer, final boolean isPost, final z1 contentsClient) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.willNavigateToNewLocation2", url)) {
            final int result = this.handleNavigationRequest(url, url, isPost, this.isCurrentContents(contentsClient));
            o params;
            if (isPost) {
                params = o.a(url, null);
                final HashMap postHeaders = new HashMap<>();
                postHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                params.a(postHeaders);
            }
            else {
                params = new o(url, 0);
                params.a(headers);
            }
            params.a(referrer);
            params.s();
            params.a(origin);
            return this.dispatchNavigation(result, params);
        }
    }

    // Returns 1 when the navigation is left to the current contents, 2 when it goes to a new cached entry.
    private int handleNavigationRequest(final String url, final String originalUrl, final boolean isPost, final boolean fromLoadingClient) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.handleNavigation2", url)) {
            boolean cacheableUrl = false;
            if (url.length() <= 9216) {
                final Locale english = Locale.ENGLISH;
                if (url.toLowerCase(english).startsWith("http://") || url.toLowerCase(english).startsWith("https://") || url.toLowerCase(english).startsWith("data:") || url.toLowerCase(english).startsWith("file://")) {
                    cacheableUrl = true;
                }
            }
            if (!cacheableUrl || !isBfCacheEnabled() || BackForwardCacheManager.getInstance().getEntryCount() == 0) {
                return 1;
            }
            // A finished loading entry with a URL is stopped, replays its callbacks and is
            // committed through loadingContentsCouldBeSwitched. An unfinished one is reused for
            // this URL when it is empty or the live contents are at about:blank, unless the call
            // came from its own client.
            if (this.currentEntry != null) {
                if (this.currentEntry.getUrl() != null && this.currentEntry.isLoadFinished()) {
                    this.currentEntry.setClient((z1) null);
                    final BackForwardCacheEntry loadingEntry = this.currentEntry;
                    if (!loadingEntry.isPruned()) {
                        loadingEntry.contents.U0();
                        loadingEntry.onStopped();
                    }
                    if (!this.currentEntry.isPruned()) {
                        this.currentEntry.contents.c().c(this.currentEntry.getOriginalUrl());
                    }
                    if (this.currentEntry != null) {
                        this.currentEntry.contents.c().j(this.currentEntry.getTitle());
                        final z1 client = this.getCurrentContents().c();
                        if (client instanceof WebViewNavigationContentsClient) {
                            ((WebViewNavigationContentsClient) client).onHidden();
                        }
                        this.loadingContentsCouldBeSwitched((z1) null);
                    }
                }
                else if (!fromLoadingClient) {
                    boolean reuseEntry = this.currentEntry.isEmpty();
                    if (!reuseEntry) {
                        final AwContents currentContents = this.getCurrentContents();
                        reuseEntry = currentContents != null && currentContents.a0() != null && currentContents.a0().g().startsWith("about:blank");
                    }
                    if (reuseEntry) {
                        final String historyUrl = originalUrl == null ? url : originalUrl;
                        this.currentEntry.setNavigationInfo(url, historyUrl, null, isPost);
                        return 1;
                    }
                }
                if (fromLoadingClient) {
                    return 1;
                }
            }
            // Reloading the current history URL without POST is left to the current contents.
            if (this.history.getCurrentEntry() != null && url.equals(this.history.getCurrentEntry().getUrl()) && !isPost) {
                return 1;
            }
            // Otherwise any loading entry is discarded, and new contents and an entry for this URL
            // become the loading entry that the navigation client follows.
            this.discardCurrentEntry();
            final BackForwardCacheEntry entry;
            try (final TraceEvent traceEvent2 = TraceEvent.c("WebViewNavigationManager.createEntryWithUrlAndIsPost", url)) {
                ThreadUtils.b();
                final AwContents contents = this.createAwContents();
                entry = new BackForwardCacheEntry(contents, url, isPost);
            }
            this.currentEntry = entry;
            this.navigationClient.setContents(entry.contents);
            return 2;
        }
    }

    /**
     * Stamps a second timing key, then acts on result minus one. Result 2 fills currentEntry's
     * navigation info with "" and stores the params, returning true. Result 3 reloads history's
     * current entry. Result 1 returns false, and result 0 throws NullPointerException.
     */
    private boolean dispatchNavigation(final int result, final o params) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.handleNavigation", params.m())) {
            params.d().put(PageLoadTimingKeys$Helper.key(15053259), Long.toString(System.currentTimeMillis()));
            if (result == 0) {
                throw new NullPointerException();
            }
            boolean handled = true;
            final int action = result - 1;
            if (action == 1) {
                final String url = params.m();
                final boolean isPost = 1 == params.i();
                final String originalUrl = 2 == params.i() ? params.a() : url;
                if (url != null) {
                    this.currentEntry.setNavigationInfo(url, originalUrl, "", isPost);
                }
                this.currentEntry.setLoadUrlParams(params);
            }
            else if (action == 2) {
                this.history.getCurrentEntry().reload();
            }
            else {
                handled = false;
            }
            return handled;
        }
    }

    /**
     * Returns null after destroy, because host is nulled then.
     */
    final AwContents getCurrentContents() {
        if (this.destroyed) {
            return null;
        }
        return this.host.contents;
    }

    public static void requestSnapshot() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.requestSnapshot", (String) null)) {
        }
    }

    /**
     * Replaces any outstanding resume task: the old one gets a(true) before a new PageResumedTask
     * for this index is stored and scheduled with f.f_2.
     */
    static void postPageResumedTask(final WebViewNavigationManager webViewNavigationManager, final int index) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.postPageWasResumedTask", String.valueOf(index))) {
            if (webViewNavigationManager.pageResumedTask != null) {
                webViewNavigationManager.pageResumedTask.a(true);
            }
            (webViewNavigationManager.pageResumedTask = new PageResumedTask(webViewNavigationManager, index)).a(org.chromium.base.task.f.f_2);
        }
    }

    public void pruneForwardHistory() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.pruneForwardHistory", (String) null)) {
            if (this.destroyed) {
                return;
            }
            // Pruning is delegated to history; after destroy it does nothing.
            this.history.pruneForwardHistory();
        }
    }

    public void pruneEntriesExceptActiveOne() {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.pruneEntriesExceptActiveOne", (String) null)) {
            this.history.pruneEntriesExceptActiveOne();
        }
    }

    public void refreshHistory() {
        if (this.destroyed) {
            return;
        }
        this.history.refresh();
    }

    /**
     * A loading entry is committed with a null client before history's pending work is flushed.
     */
    public void attachContents() {
        if (this.destroyed) {
            return;
        }
        if (this.currentEntry != null) {
            this.loadingContentsCouldBeSwitched((z1) null);
        }
        this.history.flushPending();
    }

    /**
     * Only index 0 marks the current history entry used. Other indexes, and a missing or pruned
     * entry, are ignored.
     */
    public void onIndexVisible(final int index) {
        if (index != 0) {
            return;
        }
        final BackForwardCacheEntry entry = this.history.getCurrentEntry();
        if (entry == null || entry.isPruned()) {
            return;
        }
        entry.markUsed();
    }

    /**
     * Runs its work only while pendingContents is set, and clears it at the end, so each setting
     * yields at most one pass. The URL comes from the history entry, or from S() when there is
     * none. a(J()) is sent only for an unfinished entry with a non-null J().
     */
    static void onFirstDrawFinished(final WebViewNavigationManager webViewNavigationManager) {
        try (final TraceEvent traceEvent = TraceEvent.c("WebViewNavigationManager.onAwContentsDidFinishFirstDrawGL", (String) null)) {
            if (webViewNavigationManager.destroyed || webViewNavigationManager.pendingContents == null) {
                return;
            }
            final AwContents currentContents = webViewNavigationManager.getCurrentContents();
            if (currentContents == null) {
                return;
            }
            final z1 client = currentContents.c();
            String url;
            if (webViewNavigationManager.history.getCurrentEntry() != null) {
                url = webViewNavigationManager.history.getCurrentEntry().getUrl();
            }
            else {
                url = currentContents.S();
            }
            client.g(url);
            if (webViewNavigationManager.history.getCurrentEntry() != null && !webViewNavigationManager.history.getCurrentEntry().isLoadFinished() && currentContents.J() != null) {
                client.a(currentContents.J());
            }
            client.k();
            webViewNavigationManager.pendingContents = null;
        }
    }

    public boolean isContentsShown() {
        return this.contentsShown;
    }

    /**
     * Throws a message-less RuntimeException when an invariant does not hold.
     */
    private static void requireTrue(final boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    static {
        // The map starts with capacity 5. The warning flag and the prune flag both start false, so
        // the first disable check logs and the first prune request queues a task.
        bfCacheDisabledGlobally = org.chromium.base.global_settings.e.j();
        WebViewNavigationManager.bfCacheWarningLogged = false;
        WebViewNavigationManager.managersByWebView = new LinkedHashMap(5);
        WebViewNavigationManager.pruningScheduled = false;
        new NavigationManagerInitializer();
    }
}
