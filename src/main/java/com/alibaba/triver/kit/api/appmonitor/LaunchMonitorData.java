/*
 * Records a launch as a map from stage names to epoch-millisecond text, plus free-form extras in
 * the same map, memory readings, named performance marks and an error code and message. Stages are
 * stamped with addPoint, and findLastStage returns the key whose value is the largest number.
 * merge overlays another record's entries onto this one, while mergeAppend nests the other record
 * as JSON text under fixed keys. Only the stage map and the two error fields are written to and
 * read from a Parcel.
 */
package com.alibaba.triver.kit.api.appmonitor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchMonitorData implements Parcelable {
    private static final String TAG = "LaunchMonitorData";

    /**
     * Holds stage times and extras together; ConcurrentHashMap rejects null keys and values, so
     * the adders skip null values, and a null stage name in addPoint throws.
     */
    private volatile Map<String, String> mData = new ConcurrentHashMap<>();

    /**
     * Keeps the memory readings and the AB tag; it is not written to the Parcel, so it is empty
     * after unparcelling.
     */
    private volatile Map<String, String> memInfo = new ConcurrentHashMap<>();

    private volatile JSONObject mPerformanceMarks = new JSONObject();

    private static final String KEY_AB_WORKER_TEST = "abTestTag";

    private static final String KEY_START_MEM = "startMemory";

    private static final String KEY_HIGH_MEM = "highMemory";

    /**
     * Reads in the same order writeToParcel writes: the map, then the code, then the message.
     * readMap fills the map that the field initializer has already created.
     */
    protected LaunchMonitorData(Parcel in) {
        in.readMap(mData, getClass().getClassLoader());
        errorCode = in.readString();
        errorMessage = in.readString();
        if (mData == null) {
            mData = new ConcurrentHashMap<String, String>();
        }
        if (mPerformanceMarks == null) {
            mPerformanceMarks = new JSONObject();
        }
    }

    public void setStartMemory(String memory) {
        memInfo.put(KEY_START_MEM, memory);
    }

    public void setABTestTag(int abTestTag) {
        memInfo.put(KEY_AB_WORKER_TEST, Integer.toString(abTestTag));
    }

    public void updateHighMemory(String memory) {
        memInfo.put(KEY_HIGH_MEM, memory);
    }

    public Map<String, String> getMemDetail() {
        return this.memInfo;
    }

    public LaunchMonitorData() {
    }

    public static final Creator<LaunchMonitorData> CREATOR = new Creator<LaunchMonitorData>() {
        @Override
        public LaunchMonitorData createFromParcel(Parcel in) {
            return new LaunchMonitorData(in);
        }

        @Override
        public LaunchMonitorData[] newArray(int size) {
            return new LaunchMonitorData[size];
        }
    };

    /**
     * The time is stored as decimal text and replaces any earlier time for the same stage.
     */
    public void addPoint(String stage) {
        long time = System.currentTimeMillis();
        mData.put(stage, time + "");
    }

    /**
     * Values are turned into strings and overwrite stage entries with the same key; findLastStage
     * skips those that are not numbers.
     */
    public void addExtras(JSONObject extras) {
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                String value = extras.getString(key);
                if (value != null) {
                    mData.put(key, value);
                }
            }
        }
    }

    public void addExtra(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mData.put(key, value);
        }
    }

    public void addPerformanceMark(String name, long value){
        if (!TextUtils.isEmpty(name) && mPerformanceMarks != null) {
            mPerformanceMarks.put(name, value);
        }
    }

    public String performanceMarksToString() {
        if (mPerformanceMarks == null || mPerformanceMarks.size() == 0) {
            return "[]";
        }

        return mPerformanceMarks.toJSONString();
    }

    public JSONObject getPerformanceMarks() {
        return mPerformanceMarks;
    }

    // Returns the stage with the latest timestamp, skipping the given key.
    public String findLastStage(String exclude) {
        // Because max starts at 0, only values above 0 can win, and a map with no such value gives
        // null. Example: {"a":"100","b":"250","c":"x"} yields "b". On equal times the key seen
        // first wins, and ConcurrentHashMap fixes no iteration order.
        Long max = 0L;
        String lastStage = null;
        try {

            for (String key : mData.keySet()) {
                if (!TextUtils.isEmpty(exclude) && TextUtils.equals(key, exclude)) {
                    continue;
                }
                String value = mData.get(key);
                if (value != null) {
                    // A value that is not a number (an extra, or appStage's JSON text) is no stage
                    // time and is skipped.
                    Long time;
                    try {
                        time = Long.valueOf(value);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (time > max) {
                        max = time;
                        lastStage = key;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return lastStage;
    }

    /**
     * Times of 0 or below are ignored; a null timeMillis throws when it is unboxed for the
     * comparison.
     */
    public void addPoint(String stage, Long timeMillis) {
        if (timeMillis > 0) {
            mData.put(stage, timeMillis + "");
        }
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(mData);
    }

    /**
     * Entries from other replace equal keys here, and the error code and message are always taken
     * from other, even when they are null there.
     */
    public void merge(LaunchMonitorData other) {
        if (other != null) {
            Map<String, String> data = other.getData();
            mData.putAll(data);
            memInfo.putAll(other.getMemDetail());
            mPerformanceMarks.putAll(other.getPerformanceMarks());
            setErrorCode(other.getErrorCode());
            setErrorMessage(other.getErrorMessage());
        }
    }

    /**
     * Unlike merge, this record's own stages stay unchanged; the other's whole stage map becomes
     * one JSON string under "appStage" and its memory map one under "appMemDetail". Error fields
     * and marks are not copied, and a second call replaces both strings.
     */
    public void mergeAppend(LaunchMonitorData other) {
        if (other != null) {
            Map<String, String> data = other.getData();
            mData.put("appStage", JSONObject.toJSONString(data));
            memInfo.put("appMemDetail", JSONObject.toJSONString(other.getMemDetail()));
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it change this record.
     */
    public Map<String, String> getData() {
        return mData;
    }

    public boolean containsKey(String key) {
        return mData.containsKey(key);
    }

    public String get(String key) {
        return mData.get(key);
    }

    public String remove(String key) {
        return mData.remove(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a copy of the stage map, then the code and the message; the Parcel constructor
        // must read them back in this order.
        ConcurrentHashMap map = new ConcurrentHashMap<>(mData);
        dest.writeMap(map);
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
    }


    private String errorCode;
    private String errorMessage;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
