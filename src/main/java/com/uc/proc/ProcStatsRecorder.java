/*
 * Records timestamps for numbered process events and, on selected events, turns them and the
 * process figures into one comma-separated key:value line that is stored in the inherited data
 * field and passed to the superclass commit. Event 3 clears the timing state and starts a cycle,
 * and the timestamp events fill the time fields. The commit events set eventType and call
 * commitStats, which derives durations from those fields. setProcessFlags supplies flags, bids and
 * switch counts that reset() leaves alone, so they carry over into every later line. Multi-process
 * mode writes the long line and single-process mode a short one.
 */
package com.uc.proc;

import android.text.TextUtils;

import org.chromium.base.ApplicationStatus;

final class ProcStatsRecorder extends com.uc.core.stat.StatEntry {

    /**
     * Used only as the tag when a committed line is logged under DebugFlags.ENABLED.
     */
    private final String statsFileName;

    private final ProcessInfo processInfo;

    /**
     * Captured at event 3 as the negation of ApplicationStatus.g() and reported as br.
     */
    private boolean inBackground;
    private long stateChangeTime;
    /**
     * eventType, the two flags, elapsedTime, bids and switchCount are not cleared by reset(), so
     * they carry over from one event-3 cycle to the next; -1 marks a flag that setProcessFlags has
     * not set yet.
     */
    private int eventType = -1;
    private int snapshotPreloadedFlag = -1;
    private int foregroundFlag = -1;
    private long elapsedTime;
    private String bids;
    private int switchCount;

    /**
     * Each time field is named after the event that sets it (time30 is also set by events 47 and
     * 52); reset() puts -1 in all of them and commitStats treats any value not above zero as
     * unset.
     */
    private long time7;
    private long time8;
    private long time17;
    private long time23;
    private long time25;
    private long time34;
    private long time30;

    public ProcStatsRecorder(ProcessInfo processInfo) {
        statsFileName = processInfo.processName + ".stats";
        this.processInfo = processInfo;
        reset();
    }

    /**
     * Clears the committed line and all timing state; the constructor calls it and so does event
     * 3.
     */
    @Override
    public final void reset() {
        data = null;
        inBackground = false;
        stateChangeTime = -1;
        time7 = -1;
        time8 = -1;
        time17 = -1;
        time23 = -1;
        time25 = -1;
        time34 = -1;
        time30 = -1;
    }

    final void onEvent(int event) {
        switch (event) {
            // Event 3 starts a new cycle, so timestamps left from earlier events are cleared
            // before stateChangeTime is taken.
            case 3:
                reset();
                inBackground = !ApplicationStatus.g();
                stateChangeTime = System.currentTimeMillis();
                break;
            case 5: case 6: case 10: case 12: case 13:
            case 18: case 19: case 26: case 27: case 40: case 41:
            case 42: case 43:
                // The offset keeps these codes apart from events 38 and 53, which are reported
                // unchanged; for example event 12 is reported as e:112.
                eventType = 100 + event;
                commitStats(-1);
                break;
            case 7:
                time7 = System.currentTimeMillis();
                break;
            case 8:
                time8 = System.currentTimeMillis();
                break;
            case 17:
                time17 = System.currentTimeMillis();
                break;
            case 23:
                time23 = System.currentTimeMillis();
                break;
            case 25:
                time25 = System.currentTimeMillis();
                break;
            case 30: case 47: case 52:
                time30 = System.currentTimeMillis();
                break;
            case 34:
                time34 = System.currentTimeMillis();
                // Only this event reports a real state in the r field; the other commits pass -1.
                commitStats(processInfo.getState());
                break;
            case 38:
                eventType = event;
                commitStats(-1);
                break;
            case 53:
                eventType = event;
                commitStats(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the line from processInfo and the fields as they stand, so fields such as e, a and o
     * show whatever earlier calls left in them.
     */
    private void commitStats(int state) {
        long v1 = this.inBackground ? 1l : 0l;
        long v2 = ApplicationStatus.g() ? 1l : 0l;
        long v3 = processInfo.threadCount;
        long v4 = processInfo.handleCount;
        long v5 = ServiceUtils.ensureCoreStamp() ? 1l : 0l;
        long v6 = processInfo.stateCode;
        long v7 = state;
        long wStat = processInfo.getWStat();
        long v8 = eventType;
        long v9 = processInfo.bootCount;
        long v10 = processInfo.mode;
        long v11 = snapshotPreloadedFlag;
        long v12 = foregroundFlag;
        long v13 = ServiceConfig.isEnabled() ? 1l : 0l;
        // Each duration is the gap between two event timestamps, or 0 when the later event never
        // fired; for example stateChangeTime 1000 and time7 1250 give b:250.
        long v14 = time7 > 0 ? (time7 - stateChangeTime) : 0;
        long v15 = time17 > 0 ? (time17 - time8) : 0;
        long v16 = time25 > 0 ? (time25 - time23) : 0;
        long v17;
        // p is measured from event 30 when the process state differs from stateCode, otherwise
        // from event 25; if event 25 was not seen, max turns its -1 into 0 and p equals time34
        // itself.
        if (time34 > 0) {
            if (processInfo.stateCode != processInfo.getState()) {
                v17 = time34 - time30;
            } else {
                long b25 = Math.max(0, time25);
                v17 = time34 - b25;
            }
        } else {
            v17 = 0;
        }
        long v18 = (long) switchCount;
        long v19 = elapsedTime;

        StringBuilder sb;

        // Single-process mode writes only handles, threads, stateCode and wStat; the other values
        // are computed but not written.
        if (!processInfo.isMultiProcess()) {
            sb = new StringBuilder(64).append('i').append(':').append(v4).append(',').append('t').append(':').append(v3).append(',').append('d')
                .append(':').append(v6).append(',').append('w').append(':').append(wStat).append(',');
        } else {
            sb = new StringBuilder(128).append('i').append(':').append(v4).append(',').append('t').append(':').append(v3).append(',').append('f').append(':')
                .append(v5).append(',').append('d').append(':').append(v6).append(',').append('r').append(':').append(v7).append(',').append('w').append(':')
                .append(wStat).append(',').append('y').append(':').append(v9).append(',').append('z').append(':').append(v10).append(',').append('e').append(':')
                .append(v8).append(',').append('b').append('r').append(':').append(v1).append(',').append('b').append('c').append('c').append(':').append(v18)
                .append(',').append('r').append('o').append(':').append(v2).append(',').append('a').append(':').append(v11).append(',').append('o').append(':')
                .append(v12).append(',').append('o').append('s').append(':').append(v13).append(',').append('b').append('c').append('t').append(':').append(v19)
                .append(',').append('b').append(':').append(v14).append(',').append('c').append(':').append(v15).append(',').append('s').append(':').append(v16)
                .append(',').append('p').append(':').append(v17).append(',');
            
            // bids is optional and appears only in the multi-process line, and only when it is
            // non-empty.
            if (!TextUtils.isEmpty(bids)) {
                sb.append("bids").append(':').append(bids).append(',');
            }
        }

        // On apiLevel 28 the kernel release is added as los, cut at the first '-' or, failing
        // that, the first space; for example "4.14.117-g1a2b" gives los:4.14.117, and a version
        // with neither separator is written whole.
        if (processInfo.apiLevel == 28) {
            sb.append("los").append(':');
            String version = System.getProperty("os.version").trim();
            String[] tokens = version.split("-");
            if (tokens == null || tokens.length < 2) {
                tokens = version.split(" ");
                if (tokens == null || tokens.length < 2) {
                    tokens = null;
                }
            }
            sb.append(tokens != null ? tokens[0] : version).append(',');
        }

        // Every appended field ends with a comma, so dropping the last character removes the
        // trailing one; a single-process line therefore ends with the w value.
        sb.setLength(sb.length() - 1);
        String rawStats = data = sb.toString();
        if (DebugFlags.ENABLED) {
            ProcLog.logInfo(statsFileName, "commit - proc_stats: {%s}", rawStats);
        }

        super.commit();
        // switchCount is zeroed only after a commit made while ApplicationStatus.g() is true;
        // otherwise it keeps counting across commits.
        if (ApplicationStatus.g()) {
            switchCount = 0;
        }
    }

    /**
     * When not in the foreground, elapsedTime is measured from the later of time34 and
     * ApplicationStatus.d(); for example d() 5000, time34 7000 and now 9000 give 2000. Each
     * non-foreground call adds one switch, and a foreground call zeroes elapsedTime.
     */
    final void setProcessFlags(boolean foreground, boolean snapshotPreloaded, String bids) {
        foregroundFlag = foreground ? 1 : 0;
        snapshotPreloadedFlag = snapshotPreloaded ? 1 : 0;
        this.bids = bids;
        if (!foreground) {
            long switchTimestamp = ApplicationStatus.d();
            if (time34 > switchTimestamp) {
                elapsedTime = System.currentTimeMillis() - time34;
            } else {
                elapsedTime = System.currentTimeMillis() - switchTimestamp;
            }
            switchCount++;
        } else {
            elapsedTime = 0;
        }
    }
}
