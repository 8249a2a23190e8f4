/*
 * Typed wrapper over one SharedPreferences file whose name each subclass supplies. Subclasses must
 * set mContext before any call, because every accessor opens the file through it. It stores
 * delimited string lists as a single string, writes values asynchronously with apply in the
 * setters, and removes keys with a synchronous commit.
 */
package com.alibaba.wireless;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BasePreferences {
    protected abstract String getPreferenceName();

    public Context mContext;
    /**
     * string 分割符，小插件之间可以约定
     */
    public static CharSequence DEFAULT_DELIMITER = ":";

    private SharedPreferences getSharedPreferences() {
        if (mContext == null) {
            // Thrown on any read or write made before a subclass assigns mContext.
            throw new IllegalArgumentException("context not init");
        }
        return mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    public boolean remove(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        // Unlike the setters, commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    public void addStringList(String key, String target, CharSequence delimiter) {
        // Empty targets and values already in the list are ignored, so each value is stored only
        // once.
        if (TextUtils.isEmpty(target)) {
            return;
        }

        List<String> list = getStringList(key, delimiter);
        if (list == null) {
            list = new ArrayList();
        }

        if (list.contains(target)) {
            return;
        }

        // The list is copied because the one from getStringList comes from Arrays.asList and
        // cannot grow. For example, stored "a:b" plus "c" becomes "a:b:c".
        List<String> tempList = new ArrayList<String>();
        tempList.addAll(list);
        tempList.add(target);

        setString(key, TextUtils.join(delimiter, tempList));
    }

    public void addStringList(String key, String target) {
        addStringList(key, target, DEFAULT_DELIMITER);
    }

    public List<String> getStringList(String key, CharSequence delimiter) {
        String str = getString(key);
        // getString reads a missing key as "", so both missing and empty values give null rather
        // than an empty list.
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            // String.split treats the delimiter as a regular expression and drops trailing empty
            // entries. ":" has no special meaning there, but a delimiter such as "|" or "." would
            // split differently.
            String[] array = str.split(delimiter.toString());
            return Arrays.asList(array);
        }
    }

    public List<String> getStringList(String key) {
        return getStringList(key, DEFAULT_DELIMITER);
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defalt) {
        return getSharedPreferences().getLong(key, defalt);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public void setStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // SharedPreferences does not allow changes to the returned set, so copy it before
        // modifying it.
        return getSharedPreferences().getStringSet(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, new HashSet<String>());
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }


    public float getFloat(String key, float defalt) {
        return getSharedPreferences().getFloat(key, defalt);
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defalt) {
        try {
            return getSharedPreferences().getBoolean(key, defalt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defalt;
    }


    /**
     * The boxed result is never null, because the primitive overload always returns a value.
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }


    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public int getInt(String key, int defalt) {
        return getSharedPreferences().getInt(key, defalt);
    }


    public int getInt(String key) {
        return getInt(key, 0);
    }


    public void setString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defalt) {
        return getSharedPreferences().getString(key, defalt);
    }


    public String getString(String key) {
        return getString(key, "");
    }

    public void commit() {
        // Commits an editor with no changes, using the synchronous path.
        getSharedPreferences().edit().commit();
    }
}
