/*
 * Reads and writes single values in named, private SharedPreferences files of the application held
 * by AppInfo. Every method opens the file by name on each call and dereferences
 * AppInfo.application with !!. AppInfo must therefore be set first, or the call throws
 * NullPointerException. Writes use commit, which saves synchronously on the calling thread, and
 * its success result is discarded.
 */
package com.velviria.android.debug.base

import android.content.Context

object SharedPreferenceUtil {

    fun getString(fileName: String?, key: String?): String? {
        val sp =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        return if (sp != null) {
            // Returns null when the key is absent.
            sp.getString(key, null)
        } else null
    }

    fun getString(fileName: String?, key: String?, defValue: String?): String? {
        val sp =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        return if (sp != null) {
            // Returns defValue when the key is absent; only a null preferences object yields null
            // instead.
            sp.getString(key, defValue)
        } else null
    }

    fun putString(fileName: String?, key: String?, value: String?) {
        val sharedPreferences =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).commit()
        }
    }

    fun getBoolean(fileName: String?, key: String?, defaultValue: Boolean): Boolean {
        val sp =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        return if (sp != null) {
            // A missing key and a missing preferences object both yield defaultValue.
            sp.getBoolean(key, defaultValue)
        } else defaultValue
    }

    fun putBoolean(fileName: String?, key: String?, value: Boolean) {
        val sharedPreferences =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, value).commit()
        }
    }

    fun getLong(fileName: String?, key: String?, defaultValue: Long): Long {
        val sp =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        if (sp != null) {
            return sp.getLong(key, defaultValue)
        }
        return defaultValue
    }

    fun putLong(fileName: String?, key: String?, value: Long) {
        val sharedPreferences =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).commit()
        }
    }

    fun getInt(fileName: String?, key: String?,defaultValue: Int):Int{
        val sp =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        if (sp != null) {
            // Env keeps the chosen environment index here under its own file and key, and a
            // missing entry returns defaultValue.
            return sp.getInt(key, defaultValue)
        }
        return defaultValue
    }

    fun putInt(fileName: String?, key: String?, value: Int) {
        val sharedPreferences =
            AppInfo.application!!.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        if (sharedPreferences != null) {
            // A value stored with putInt must be read back with getInt, since reading the same key
            // through another typed getter throws ClassCastException.
            sharedPreferences.edit().putInt(key, value).commit()
        }
    }

}
