/*
 * Wraps one private SharedPreferences file, named by CONFIG_PREF_KEY, in typed read and write
 * helpers, with public key constants naming its entries. Each helper fetches the preferences again
 * from the application object, so every instance shares the same stored data. String reads through
 * readConfig fall back to an in-memory defaults map that holds the four tab URLs and the home
 * name. The level helpers parse the stored "level" string to decide whether the user counts as
 * new. homeSpmAB reads a tracking value from the remote config service and falls back to a fixed
 * literal.
 */
package com.alibaba.lst.business.userconfig;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.alibaba.lst.business.config.OrangeConfigService;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.util.AppUtil;

import java.util.Map;

public class HomeConfig {

    public static final String CONFIG_isNeedVerify4S9 = "CONFIG_isNeedVerify4S9";

    public static final String CONFIG_KEY_CHECKING_STATE = "CONFIG_KEY_CHECKING_STATE";

    public static final String CONFIG_KEY_LAST_LEVEL = "CONFIG_KEY_LAST_LEVEL";

    public static final String CONFIG_KEY_LEVEL = "level";

    public static final String CONFIG_KEY_HOME_NAME = "retailFormName";

    public final static String CONFIG_KEY_TAB1 = "tab1";

    public final static String CONFIG_KEY_TAB2 = "tab2";

    public final static String CONFIG_KEY_TAB3 = "tab3";

    public final static String CONFIG_KEY_TAB4 = "tab4";


    /**
     * 商品分类无权限
     */
    public static final String CONFIG_KEY_CATEGORY_NO_PERMISSION = "https://buyer.retail.example/wap/buyer/noPermission.htm?userId=%s&level=%s";

    private static final String CONFIG_PREF_KEY = "home_config";

    /**
     * Created eagerly when the class loads, and getInstance always returns it; the constructor is
     * public, so any other instance gets its own defaults map.
     */
    private static HomeConfig instance = new HomeConfig();

    public final static String CONFIG_KEY_LEADS_BIZ_ID = "leadsBizId";

    public static final String CONFIG_KEY_RETAIL_FORM = "retailForm";

    public static final String CONFIG_KEY_IS_LST_USER = "isLstUser";

    public static final String ACTION_HOME_CHANGED = "ACTION_HOME_CHANGED";

    public static final String ACTION_CATEOGRY_CHANGED = "ACTION_CATEGORY_CHANGED";


    /**
     * Fallback values for readConfig when nothing is stored under a key. The constructor fills it
     * with the tab1 to tab4 URLs and the home name; the map is public and mutable, so entries put
     * here change later fallbacks.
     */
    public Map<String, String> defaultConfig = new ArrayMap<>();

    public String getCodePath(){
        return null;
    }

    public static HomeConfig getInstance(){
        return instance;
    }

    /**
     * Looks up the config service in the registry and asks it for "home_spm_ab" in the
     * "lst_track_config" namespace. The same literal is passed as that call's default and returned
     * directly when no service is registered.
     */
    public static String homeSpmAB() {
        OrangeConfigService service = ServiceManager.require(OrangeConfigService.class);
        if (service != null) {
            return service.getConfig("lst_track_config",
                    "home_spm_ab", "a21b01.12627482");
        } else {
            return "a21b01.12627482";
        }
    }

    public HomeConfig(){
        defaultConfig.put(CONFIG_KEY_TAB1, "https://mobile.retail.example/page/index.html");
        defaultConfig.put(CONFIG_KEY_TAB2, "http://mobile.retail.example/page/offerList.html");
        defaultConfig.put(CONFIG_KEY_TAB3, "http://mobile.retail.example/page/cart.html");
        defaultConfig.put(CONFIG_KEY_TAB4, "http://mobile.retail.example/page/mine.html");
        defaultConfig.put(CONFIG_KEY_HOME_NAME, "首页");
    }

    /**
     * Returns false only when the parsed level is 4 or 9; for example, a level of 3 returns true.
     */
    public boolean isNewUser() {
        int levelInt = getInstance().getLevelInt();

        if (levelInt != 4 && levelInt != 9) {
            return true;
        }
        return false;
    }

    /**
     * No entry for "level" exists in defaultConfig, so this returns null until a level has been
     * saved.
     */
    public String getLevel(){
        return readConfig(CONFIG_KEY_LEVEL);
    }

    /**
     * Parsing, including what a null level turns into, is left to UserConfigResponse.getLevelInt.
     */
    public int getLevelInt() {
        return UserConfigResponse.getLevelInt(getLevel());
    }

    /**
     * Like the other three tab getters, this returns the URL from defaultConfig until a value has
     * been saved under its key.
     */
    public String getHome() {
        return readConfig(CONFIG_KEY_TAB1);
    }

    public String getCategory() {
        return readConfig(CONFIG_KEY_TAB2);
    }

    public String getCart() {
        return readConfig(CONFIG_KEY_TAB3);
    }

    public String getProfile() {
        return readConfig(CONFIG_KEY_TAB4);
    }



    /**
     * Passes null so that the defaultConfig fallback in the two-argument overload applies.
     */
    public String readConfig(String key){
        return readConfig(key, null);
    }

    /**
     * A stored value always wins. Otherwise a non-null defaultValue is returned, and a null one
     * means defaultConfig.get(key), which is null for keys missing from the map. For example,
     * readConfig("tab2") on empty preferences returns the tab2 default URL, while
     * readConfig("tab2", "x") returns "x".
     */
    public String readConfig(String key, String defaultValue){
        SharedPreferences perf = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);

        if(perf == null){
            return null;
        }

        return perf.getString(key, defaultValue == null ? defaultConfig.get(key) : defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        SharedPreferences perf = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);

        if(perf == null){
            return 0;
        }

        return perf.getLong(key, defaultValue);
    }

    /**
     * apply() queues the disk write, so the call returns before the value is persisted, although
     * later reads in the process see it at once.
     */
    public void saveLong(String key, long value){
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return;
        }

        pref.edit().putLong(key, value).apply();
    }

    public int readInteger(String key, int defaultValue) {
        SharedPreferences perf = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);

        if(perf == null){
            return 0;
        }

        return perf.getInt(key, defaultValue);
    }

    public void saveInteger(String key, int value){
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return;
        }

        pref.edit().putInt(key, value).apply();
    }

    public void saveConfig(String key, String value){
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return;
        }

        // commit() writes synchronously on the calling thread, unlike the apply() used by the
        // other setters.
        pref.edit().putString(key, value).commit();
    }

    public void saveBoolean(String key, boolean value){
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return;
        }

        pref.edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(String key, boolean defaultValue){
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return defaultValue;
        }

        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Removes every key in this file, including level and the tab URLs, so later readConfig calls
     * fall back to defaultConfig again.
     */
    public void clear(){
        AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    /**
     * Unlike readConfig, this applies no defaultConfig fallback, so tab keys that were never saved
     * read as null here.
     */
    public String readString(String key) {
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return null;
        }
        return pref.getString(key, null);
    }

    /**
     * Writes into the same key space as saveConfig, but asynchronously through apply().
     */
    public void saveString(String key, String value) {
        SharedPreferences pref = AppUtil.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if(pref == null){
            return;
        }

        pref.edit().putString(key, value).apply();
    }
}
