/*
 * Holds one cached page for back/forward navigation: a PageState snapshot (URLs, title, POST flag,
 * scale, opaque saved bytes) plus an optional live AwContents. While contents is held and not
 * detached, several getters prefer live data from it; once detached they fall back to the
 * snapshot. syncFromContents copies live data into the snapshot and attachContents pushes the
 * opaque bytes back into new contents, so a sync has to happen before contents is released for a
 * later restore to work, which destroy does. An EntryLoadState tracks loading, finishing, resuming
 * and locking, and writeToBundle persists the snapshot under the keys PageState.fromBundle reads.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import com.uc.aosp.android.webkit.ViewHost;
import com.uc.core.stat.WorkerLimitStat;

import java.util.HashMap;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.z1;
import org.chromium.base.ThreadUtils;
import org.chromium.base.n0;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.o;
import org.chromium.content_public.browser.r;
import org.chromium.url.GURL;

public final class BackForwardCacheEntry {

    /**
     * Must not be used after clear(), which sets it to null.
     */
    private PageState state;
    /**
     * True only when originalUrl equals "ext:lp:home"; recomputed by updateForSpecialHomePage at
     * construction and on each updateState.
     */
    private boolean isHomePage;
    private boolean isStale;
    /**
     * Cached by syncFromContents for non-home pages and returned by getSavedController once
     * contents is detached; cleared on attach and on clear.
     */
    private r savedController;
    private int historyIndex;
    /**
     * Entry count recorded by refreshCount, never below 1; getBackSteps subtracts it from the live
     * count.
     */
    private int currentIndex;
    /**
     * Load lifecycle flags, reset at construction and in destroy.
     */
    private EntryLoadState lifecycle;
    public AwContents contents;
    private boolean isLocked;
    /**
     * Page size captured from the ViewHost on each resume.
     */
    public int pageWidth;
    public int pageHeight;

    /**
     * Wraps an existing snapshot with no contents held; until attachContents is called, getters
     * answer from the snapshot only.
     */
    public BackForwardCacheEntry(PageState pageState) {
        this.isHomePage = false;
        this.isStale = false;
        this.savedController = null;
        this.currentIndex = 1;
        this.lifecycle = new EntryLoadState(0);
        this.isLocked = false;
        this.state = pageState;
        updateForSpecialHomePage();
        this.lifecycle.reset();
    }

    /**
     * Builds a fresh snapshot where url and originalUrl start equal, so the home page check
     * applies to the url passed in.
     */
    public BackForwardCacheEntry(AwContents awContents, String url, boolean isPost) {
        this.isHomePage = false;
        this.isStale = false;
        this.savedController = null;
        this.currentIndex = 1;
        this.lifecycle = new EntryLoadState(0);
        this.isLocked = false;
        this.contents = awContents;
        this.state = new PageState();
        state.url = url;
        state.originalUrl = url;
        state.isPost = isPost;
        updateForSpecialHomePage();
        lifecycle.reset();
    }

    public void attachContents(AwContents contents) {
        if (contents == null) {
            throw new RuntimeException();
        }
        this.contents = contents;
        savedController = null;
        // getClass() dereferences state, throwing NullPointerException here if the entry was
        // cleared.
        state.getClass();
        // Home page entries never restore opaque bytes; others hand them to contents once and drop
        // them so a second attach does not reapply them, then count as loaded.
        if (!isHomePage && state.opaque != null) {
            this.contents.a(state.opaque);
            state.opaque = null;
            this.lifecycle.markLoaded();
        }
    }

    /**
     * Writes only non-null fields, and IsPost only when true; PageState reads a missing IsPost as
     * 0 (false) and a missing PageScale as 1.0.
     */
    public void writeToBundle(Bundle bundle) {
        if (state.isPost) {
            bundle.putInt("IsPost", 1);
        }
        if (state.opaque != null) {
            bundle.putByteArray("Opaque", state.opaque);
        }
        if (state.originalUrl != null) {
            bundle.putString("OriginalUrl", state.originalUrl);
        }
        bundle.putFloat("PageScale", state.pageScale);
        if (state.title != null) {
            bundle.putString("Title", state.title);
        }
        if (state.url != null) {
            bundle.putString("Url", state.url);
        }
    }

    /**
     * Drops all snapshot data and releases contents via v(); since state becomes null, the entry
     * cannot be used afterwards.
     */
    public void clear() {
        state.url = null;
        state.originalUrl = null;
        state.title = null;
        state.opaque = null;
        state = null;
        savedController = null;
        if (contents != null) {
            contents.v();
            contents = null;
        }
    }

    public boolean isStale() {
        return isStale;
    }

    public void markStale() {
        isStale = true;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void setHistoryIndex(int index) {
        historyIndex = index;
    }

    /**
     * Live controller while attached; after detach, whatever syncFromContents last cached, which
     * is null if it never ran or the page is the home page.
     */
    public r getSavedController() {
        if (isDetached()) {
            return savedController;
        }
        return contents.Q();
    }

    /**
     * Does nothing without contents. For non-home pages with a live URL it replaces url,
     * originalUrl (when non-null) and title while keeping isPost; opaque bytes are captured for
     * every page, the home page included.
     */
    public void syncFromContents() {
        if (contents == null) return;
        if (!isHomePage && contents.a0() != null) {
            updateState(contents.a0().g(), contents.S(), contents.Z(), (state).isPost);
        }

        state.opaque = contents.R();
        if (!isHomePage) {
            savedController = contents.Q();
        }
    }

    /**
     * Marks loaded only on the first load, leaving an already-loaded lifecycle untouched.
     */
    public void startLoad(o params) {
        contents.a(params);
        if (!lifecycle.isLoaded()) {
            lifecycle.markLoaded();
        }
    }

    public void load() {
        if (isDetached()) {
            return;
        }
        o params;
        // POST entries are reloaded through o.a with a form-urlencoded Content-Type header; others
        // use new o(url, 0).
        if (state.isPost) {
            params = o.a(getUrl(), null);
            HashMap postheaders = new HashMap();
            postheaders.put("Content-Type", "application/x-www-form-urlencoded");
            params.a(postheaders);
        } else {
            params = new o(getUrl(), 0);
        }
        startLoad(params);
    }

    /**
     * Requires contents. The result of a() is discarded and the count c() is stored, with 0 raised
     * to 1, so an empty history stores 1.
     */
    public void refreshCount() {
        if (contents == null) {
            throw new RuntimeException();
        }
        contents.P().a();
        currentIndex = contents.P().c();
        if (currentIndex == 0) {
            currentIndex = 1;
        }
    }

    /**
     * Returns whether the page was resumed: with 5 workers and a maximum of 4 it is not, and a
     * WorkerLimitStat with both counts and the site of the current URL is committed. Workers are
     * paused in either case; within the limit contents.b1() runs and an EntryResumeTask is posted
     * to ThreadUtils.c(). Size, page scale and the cleared stale flag are recorded either way.
     */
    public boolean resume(ViewHost size) {
        if (isDetached()) return false;
        int maxWorkerCount = org.chromium.base.global_settings.e.E();
        int currentWorkerCount = contents.u();
        n0.c("bfcache", "count workers, currentWorkerCount=" + currentWorkerCount + ", maxWorkerCount=" + maxWorkerCount);
        boolean resume = currentWorkerCount <= maxWorkerCount;
        pauseWorkers();
        if (resume) {
            contents.b1();
            ThreadUtils.c().post(new EntryResumeTask(this));
        }
        lifecycle.markResumed();
        isStale = false;
        pageWidth = size.getWidth();
        pageHeight = size.getHeight();
        if (!isDetached()) {
            state.pageScale = contents.T();
        }
        if (!resume) {
            WorkerLimitStat stat = new WorkerLimitStat();
            stat.currentWorkerCount = currentWorkerCount;
            stat.maxWorkerCount = maxWorkerCount;
            stat.site = new GURL(getCurrentUrl()).b();
            stat.commit();
        }
        return resume;
    }

    public void onPageFinished(z1 client) {
        if (isDetached()) {
            return;
        }
        // A null client counts as a match; a finish reported by any other client is ignored.
        if (client == null || contents.c() == client) {
            lifecycle.markFinished();
        }
    }

    /**
     * Locked either by lock() or by the lifecycle's own lock state.
     */
    public boolean isLocked() {
        if (isLocked) {
            return true;
        } else {
            return lifecycle.isLocked();
        }
    }

    public boolean isBusy() {
        return lifecycle.isBusy();
    }

    public void clearTitle() {
        lifecycle.clear();
        state.title = null;
    }

    /**
     * Requires the live client to be a ContentsClientAdapter, otherwise throws.
     */
    public void pauseWorkers() {
        if (isDetached()) {
            return;
        }
        z1 client = this.contents.c();
        if (!(client instanceof ContentsClientAdapter)) {
            throw new RuntimeException();
        }
        ((ContentsClientAdapter) client).pauseWorkers();
    }

    /**
     * Skipped when detached, so a detached entry stays locked by lock().
     */
    public void unlock() {
        if (isDetached()) {
            return;
        }
        contents.M0();
        lifecycle.markLoaded();
        isLocked = false;
    }

    public void lock() {
        isLocked = true;
    }

    public boolean hasSavedState() {
        return state.opaque != null;
    }

    /**
     * Syncs before releasing contents so the snapshot keeps the opaque bytes and URLs a later
     * attachContents needs; unlike clear(), state stays usable.
     */
    public void destroy() {
        syncFromContents();
        lifecycle.reset();
        if (contents != null) {
            contents.v();
            contents = null;
        }
    }

    /**
     * Detached when no contents is held or contents.c(0) returns true.
     */
    public boolean isDetached() {
        return contents == null || contents.c(0);
    }

    /**
     * Falls back to the live title when the stored one is null or empty; can return null when no
     * contents is held.
     */
    public String getTitle() {
        String title = state.title;
        if (title == null || title.isEmpty()) {
            if (contents != null) {
                title = contents.Z();
            }
        }
        return title;
    }

    /**
     * Difference between the live entry count and the count saved by refreshCount, e.g. live 5 and
     * saved 3 gives 2; 0 when detached or the live count is not positive.
     */
    public int getBackSteps() {
        if (isDetached()) {
            return 0;
        }
        int currentIndex = contents.P().c();
        if (currentIndex > 0) {
            return currentIndex - this.currentIndex;
        } else {
            return 0;
        }
    }

    /**
     * Clamps negative values to 0.
     */
    public int getEntryIndex() {
        if (isDetached()) {
            return 0;
        }
        int a = contents.P().a();
        if (a < 0) {
            a = 0;
        }
        return a;
    }

    /**
     * Reports at least one entry, and exactly one when detached.
     */
    public int getEntryCount() {
        if (isDetached()) {
            return 1;
        }
        int count = contents.P().c();
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    /**
     * Unlike getEntryIndex, the live value is returned unclamped.
     */
    public int getBackCount() {
        if (isDetached() || this.isHomePage) {
            return 0;
        } else {
            return contents.P().a();
        }
    }

    /**
     * Keeps the old originalUrl when the new one is null; the home page check then runs again and
     * may override title.
     */
    public void updateState(String nonEmptyUrl, String originalUrl, String title, boolean isPost) {
        state.url = nonEmptyUrl;
        if (originalUrl != null) {
            state.originalUrl = originalUrl;
        }
        state.title = title;
        state.isPost = isPost;
        updateForSpecialHomePage();
    }

    /**
     * Never null: the fixed string for the home page, otherwise originalUrl, then the live
     * contents.S() if that is null or empty, then "".
     */
    public String getUrl() {
        String url;
        if (isHomePage) {
            url = "ext:lp:home";
        } else {
            url = state.originalUrl;
            if ((url == null || url.isEmpty()) && contents != null) {
                url = contents.S();
            }
            if (url == null) {
                url = new String("");
            }
        }
        return url;
    }

    /**
     * Prefers the live URL; when detached it returns state.url, which can be null, while the
     * attached path falls back to "" instead.
     */
    public String getCurrentUrl() {
        if (isHomePage) {
            return "ext:lp:home";
        }
        if (isDetached()) {
            return state.url;
        }
        GURL gurl = contents.a0();
        String url = gurl == null ? null : gurl.g();
        if (url == null || url.isEmpty()) {
            url = state.url;
        }
        if (url == null) {
            url = new String("");
        }
        return url;
    }

    /**
     * Built from getCurrentUrl as the URL, getUrl as the original URL and getTitle.
     */
    public NavigationEntry getNavigationEntry(int index) {
        GURL currentUrl = new GURL(getCurrentUrl());
        new GURL(getUrl());
        GURL originalUrl = new GURL(getUrl());
        new GURL("");
        String title = getTitle();
        return new NavigationEntry(currentUrl, originalUrl, title, null, false);
    }

    /**
     * The log fires only when the entry was already a home page before the recheck; a home page
     * always gets the title "ext:uc:home".
     */
    private void updateForSpecialHomePage() {
        if (isHomePage) {
            n0.c("bfcache", "updateForSpecialHomePage, this=" + this + ", OriginalUrl: " + state.originalUrl);
        }
        isHomePage = "ext:lp:home".equals(state.originalUrl);
        if (this.isHomePage) {
            state.title = "ext:uc:home";
        }
    }
}
