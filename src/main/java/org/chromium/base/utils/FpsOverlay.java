/*
 * Measures how fast frames arrive and paints a translucent debug panel with the frame rate and a
 * stack of label rows into a view's canvas. All state is static and shared: onFrame adds each
 * frame interval to a running window and turns it into currentFps once the window passes
 * benchmarkIntervalMs, and drawOverlay reads currentFps, marks a frame as pending and lays out the
 * panel. The static initializer switches the overlay on from debug system properties. drawOverlay
 * also posts a delayed property check that can put onFrame into a benchmark mode with longer
 * windows and a running average in the log.
 */
package org.chromium.base.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import org.chromium.base.helper.CanvasHelper;
import org.chromium.base.helper.SystemProperties;

public abstract class FpsOverlay {

    private static final String TAG = "WebViewFPS";

    private static Paint bgPaint;
    private static Paint textPaint;
    private static Paint warnPaint;
    private static int frameCount;
    private static long frameTimeSumMs;
    private static long lastFrameTimeMs;
    private static double currentFps;

    /**
     * Set by every drawOverlay call and cleared only by clearFramePending; onFrame reports true
     * while it is false.
     */
    private static boolean framePending;
    /**
     * True while a delayed benchmark check is posted, so at most one check waits at a time.
     */
    private static boolean benchmarkScheduled;
    private static boolean benchmarking;

    private static String versionLabel;
    private static String webViewLabel = "WebView Comp";
    /**
     * 是否将 fps 等调试信息绘制到界面，在 {@link #drawOverlay(Canvas, View, OverlayInfo, boolean)}
     * 里面。
     */
    public static boolean enabled;
    public static boolean active;
    /**
     * 是否显示 T1 一行。
     */
    public static boolean showT1;
    /**
     * 是否输出 FPS 日志，在 {@link #onFrame()} 里面。
     */
    public static boolean logging;
    private static double benchmarkFpsSum;
    private static int benchmarkSamples;
    private static int benchmarkIntervalMs = 1000;
    /**
     * Last seen debug.uc.fps_bm value; a benchmark starts only when the property changes to a
     * different positive value.
     */
    private static int lastBenchmarkId;

    private static final String versionText = String.format("", "5.12.3.0", "");

    public static void setVersionLabel(String extra) {
        versionLabel = String.format("Chromium: %s", extra != null ? extra : "");
    }

    public static void setWebViewLabel(String label) {
        webViewLabel = label;
    }

    static {

        // Either property at 1 turns the overlay on, and fpsex at 1 also adds the T1 row; both at
        // 0 turn it off; any other mix, such as one property missing, leaves the flags as they
        // were. Anything thrown while reading is swallowed.
        try {
            int fpsProp = SystemProperties.getInt("debug.uc.fps", -1);
            int fpsExProp = SystemProperties.getInt("debug.uc.fpsex", -1);

            if (fpsProp == 1 || fpsExProp == 1) {
                /* If either of both props is 1, the overlay should be drawn. */
                active = enabled = true;
                showT1 = fpsExProp == 1;
                if(SystemProperties.getInt("debug.uc.fps_log", -1) == 1) {
                    logging = true;
                }
            } else if (fpsProp == 0 && fpsExProp == 0) {
                active = enabled = false;
            }

            SystemProperties.getInt("debug.uc.fps_canvas", -1);
            // Seeding here means a value already set at start-up does not start a benchmark at the
            // first delayed check.
            lastBenchmarkId = SystemProperties.getInt("debug.uc.fps_bm", -1);
        } catch (Throwable e) {

        }
    }

    

    /**
     * Returns true when a new rate was computed or no overlay draw is pending, and false while
     * disabled.
     */
    public static boolean onFrame() {
        if (!enabled) return false;

        if (lastFrameTimeMs <= 0) {
            // On the first call the base is now, so that call adds an interval of about 0 ms and
            // counts one frame.
            lastFrameTimeMs = System.currentTimeMillis() - 0;
        }
        long now = System.currentTimeMillis();
        long delta = now - lastFrameTimeMs;
        // Gaps of 500 ms or more, such as idle time, are left out of both count and sum so they do
        // not drag the rate down; the base still moves to now.
        if (delta < 500) {
            frameTimeSumMs += delta;
            ++frameCount;
        }
        lastFrameTimeMs = now;

        boolean updated = false;
        // Example: 61 intervals totalling 1006 ms pass the default 1000 ms window and give 61 *
        // 1000 / 1006 ≈ 60.6 fps.
        if (frameTimeSumMs > benchmarkIntervalMs) {
            // compute fps
            currentFps = frameCount * 1000.d / frameTimeSumMs;
            frameTimeSumMs = 0;
            frameCount = 0;
            updated = true;

            if (logging) {
                if (benchmarking) {
                    // The benchmark figure is the mean of per-window rates, so each window weighs
                    // the same.
                    benchmarkFpsSum += currentFps;
                    ++benchmarkSamples;
                    double avg = benchmarkFpsSum / benchmarkSamples;
                    Log.e(TAG, "FPS: " + currentFps + ", benchmark: " + avg);
                } else {
                    Log.e(TAG, "FPS: " + currentFps);
                }
            }
        }

        return updated || !framePending;
    }

    public static void clearFramePending() {
        framePending = false;
    }

    /**
     * Draws at the right edge of the view's scrolled, visible area, pinned to its top for
     * transcoded pages and to its bottom otherwise.
     */
    public static void drawOverlay(Canvas c, View v, OverlayInfo overlay, boolean isTranscodedPage) {
        if (!enabled) return;
        if (!benchmarkScheduled) {
            benchmarkScheduled = true;

            // Runs once after 10 s through the view's message queue; clearing benchmarkScheduled
            // at its end lets a later draw post another check.
            v.postDelayed(() -> {
                int benchmarkId = SystemProperties.getInt("debug.uc.fps_bm", -1);
                if (benchmarkId > 0 && benchmarkId != lastBenchmarkId) {
                    // start benchmark
                    Log.e(TAG, "Start new benchmark debug.uc.fps_bm=" + benchmarkId);
                    // Benchmark mode stays on once entered; a later new property value only resets
                    // the sums.
                    benchmarkIntervalMs = 5000;
                    logging = true;
                    benchmarking = true;
                    benchmarkSamples = 0;
                    benchmarkFpsSum = 0;
                }
                lastBenchmarkId = benchmarkId;
                benchmarkScheduled = false;
            }, 10000);
        }

        framePending = true;

        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(0xCF5F5F5F);

            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(0xFF00FF00);
            textPaint.setTextSize(24);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));

            warnPaint = new Paint();
            warnPaint.setStyle(Paint.Style.FILL);
            warnPaint.setColor(0xFFFF0000);
            warnPaint.setTextSize(24);
            warnPaint.setTextAlign(Paint.Align.RIGHT);
        }

        int w = v.getWidth();
        int h = v.getHeight();
        int x = v.getScrollX();
        int y = v.getScrollY();

        String hint = CanvasHelper.isHardwareAccelerated(c) ? "" : "";
        float displayFps = RefreshRateProvider.getRefreshRate();
        double fps = currentFps;
        float waFps = RefreshRateProvider.getRefreshRate();
        float fpsPercent;
        // The shortfall counts twice: at 60 Hz, 50 fps gives (50 - 10) * 100 / 60 ≈ 66.7%. Below
        // 60 Hz the result is scaled by rate / 60, so a 30 Hz display at full rate shows 50%.
        if (fps >= waFps) {
            fpsPercent = 100;
        } else {
            fpsPercent = (float) (fps - (waFps - fps)) * 100 / waFps;
        }
        if (waFps < 60) {
            fpsPercent *= (waFps / 60.f);
        }
        if (!(fpsPercent >= 0)) {
            fpsPercent = 0;
        }

        String text = String.format(Locale.US, "%s%.1f/%dfps %d%%",
                hint, currentFps, Math.round(displayFps), Math.round(fpsPercent)
        );

        // Width is estimated at 14.4 px per character of the longest line, at least 250 px; a
        // 30-character line gives 432 px.
        int maxTextLength = Math.max(
                overlay != null && !TextUtils.isEmpty(overlay.firstLine) ? overlay.firstLine.length() : 0,
                overlay != null && !TextUtils.isEmpty(overlay.secondLine) ? overlay.secondLine.length() : 0);

        String wpkinfo = overlay != null && overlay.webCompass ? "WebCompass" : null;
        String snapshot = null;
        if (overlay != null) {
            // A missing mode counts as none and adds no row; otherwise the row ends with the flag
            // as 1 or 0.
            String snapshotText = TextUtils.isEmpty(overlay.snapshotMode) ? "" + "none" : "" + overlay.snapshotMode;
            if (!"none".equals(snapshotText)) {
                snapshot = "Snapshot: " + snapshotText;
            }
            if (snapshot != null) {
                snapshot = snapshot + "" + (overlay.snapshotFlag ? 1 : 0);
            }
        } else {
            // With no overlay info the snapshot row is still counted and drawn.
            snapshot = "";
        }

        maxTextLength = Math.max(maxTextLength, (versionText != null ? versionText.length() : 0));

        final int bgPaddingX = 2;
        final int bgPaddingY = 0;
        final int lineHeight = 30;
        final float baseline = Math.round(0.73 * lineHeight);
        final int BG_WIDTH = Math.max(250, (int)(maxTextLength * 14.4));

        final int bgTop = x;
        final int left = w - BG_WIDTH;
        final int right = w;
        final int canvasTop = bgTop;
        // Only bgBottom - bgTop is used below, so the height is 30 px per present row; these
        // conditions must match the drawing steps or background and text drift apart.
        final int bgBottom = canvasTop + bgPaddingY + (overlay != null && !TextUtils.isEmpty(overlay.firstLine) ? lineHeight : 0)
                +  (overlay != null && !TextUtils.isEmpty(overlay.secondLine) ? lineHeight : 0)
                        + lineHeight
                        + (showT1 ? lineHeight : 0)
                        + (webViewLabel != null ? lineHeight : 0)
                        + (wpkinfo != null ? lineHeight : 0)
                        + (snapshot != null ? lineHeight : 0)
                        + (versionLabel != null ? lineHeight : 0)
                        + (versionText != null ? lineHeight : 0);

        c.save();
        if (isTranscodedPage) {
            c.translate(x, y);
        } else {
            // Shifts down by the view height minus the panel height so the panel's bottom meets
            // the visible bottom.
            c.translate(x, y + h - (bgBottom - bgTop));
        }
        c.drawRect(left, 0, right, bgBottom - bgTop, bgPaint);
        c.drawText(text, right - bgPaddingX, baseline, textPaint);
        if (overlay != null && !TextUtils.isEmpty(overlay.firstLine)) {
            // Each row moves the canvas down one line first, so every row reuses the same baseline
            // and right-aligned x.
            c.translate(0, lineHeight);
            c.drawText(overlay.firstLine, right - bgPaddingX, baseline, textPaint);
        }
        if (overlay != null && !TextUtils.isEmpty(overlay.secondLine)) {
            c.translate(0, lineHeight);
            c.drawText(overlay.secondLine, right - bgPaddingX, baseline, textPaint);
        }

        if (showT1) {
            c.translate(0, lineHeight);
            c.drawText("T1: ? sec", right - bgPaddingX, baseline, textPaint);
        }
        if (webViewLabel != null) {
            c.translate(0, lineHeight);
            c.drawText(webViewLabel, right - bgPaddingX, baseline, textPaint);
        }
        if (wpkinfo != null) {
            c.translate(0, lineHeight);
            c.drawText(wpkinfo, right - bgPaddingX, baseline, textPaint);
        }
        if (snapshot != null) {
            c.translate(0, lineHeight);
            c.drawText(snapshot, right - bgPaddingX, baseline, textPaint);
        }
        if (versionLabel != null) {
            c.translate(0, lineHeight);
            c.drawText(versionLabel, right - bgPaddingX, baseline, textPaint);
        }
        if (versionText != null) {
            c.translate(0, lineHeight);
            c.drawText(versionText, right - bgPaddingX, baseline, textPaint);
        }

        c.restore();
    }

    

}
