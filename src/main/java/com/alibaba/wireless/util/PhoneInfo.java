/*
 * Static helpers that read device, network and identity facts from Android system services, system
 * files and reflection. Most methods read fresh values on every call. getImei, getImsi and
 * getLocalMacAddress instead share a three-level lookup: a static in-memory field, then a
 * SharedPreferences value, then the platform. Whatever value they obtain is written back, so later
 * calls and later processes see the same string. The raw getPhoneImei and getPhoneImsi readers
 * feed both those cached getters and the uncached getOriginal variants.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.regex.Pattern;

public class PhoneInfo {
    /**
     * In-memory caches for getImei, getImsi and getLocalMacAddress; an empty value means not
     * loaded yet, and each getter re-runs its full lookup for as long as its field stays empty.
     */
    private static String phone_imei = "";
    private static String phone_imsi = "";
    private static String phone_wifiaddr = "";
    private PhoneInfo() {

    }
    
    /**
     * Returns the operator code (MCC plus MNC) of the network TelephonyManager is registered on;
     * no null check is made on the manager.
     */
    public static String getCarriar(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }
    
    /**
     * Maps the telephony radio type to a lowercase label; the SIP branch uses the local constant
     * PHONE_TYPE_SIP (3), and NONE or any unlisted code falls through to "none".
     */
    public static String getPhoneType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "cdma";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "gsm";
            case PHONE_TYPE_SIP:
                return "sip";
            case TelephonyManager.PHONE_TYPE_NONE:
            default:
                return "none";
        }
    }
    
    /**
     * Describes only the active connection: "offline" when the connectivity service or an active
     * network is missing, "WIFI" for Wi-Fi, and otherwise whatever subtype name NetworkInfo
     * reports for that connection.
     */
    public static String getActiveNetworkType(Context context) {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return "offline";
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "offline";
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else  {
				return info.getSubtypeName();
			}
		}
    }
    
    /**
     * Names the radio technology TelephonyManager reports, whether or not Wi-Fi is the active
     * connection; a code not listed leaves ret at "unknown", and the EHRPD case relies on the
     * local constant 14.
     */
    public static String getNetworkType(Context context) {
        String ret = "unknown";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                ret = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                ret = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                ret = "EVDO0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                ret = "EVDOA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                ret = "EVDOB";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                ret = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                ret = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                ret = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                ret = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                ret = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                ret = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                ret = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = "IDEN";
                break;           
            case NETWORK_TYPE_EHRPD:
                ret = "EHRPD";
                break;
        }
        return ret;
    }

    /**
     * Joins manufacturer and model with a hyphen, e.g. manufacturer "Maker" and model "M1" give
     * "Maker-M1".
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }
    
    /**
     * Checks every network the system knows, not only the active one, and returns true as soon as
     * any is CONNECTED or CONNECTING; a missing service, a null array or only other states give
     * false.
     */
    public static boolean checkNetWork(Context ctx) {
        ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null)
        {
            return false;
        }
        
        NetworkInfo[] networks = conManager.getAllNetworkInfo();
        if (networks == null) {
            return false;
        }

        for (NetworkInfo net : networks) {
            if (net != null) {
                NetworkInfo.State state = net.getState();
                if (state != null
                        && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A failure to query connectivity and a missing active network both return true, the same as
     * 2G. Only a mobile connection whose subtype is EDGE, GPRS or CDMA returns true; Wi-Fi and
     * other mobile subtypes return false.
     */
    public static boolean is2GNetworkType(Context context) {
        NetworkInfo activeInfo;
        try{
            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeInfo = connMgr.getActiveNetworkInfo();
        }catch (Exception e){
            Log.e("PhoneInfo library","Get NetworkType error",e);
            return true;
        }

        if(activeInfo == null){
            return true;
        }

        if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int type = activeInfo.getSubtype();
            if (type == TelephonyManager.NETWORK_TYPE_EDGE ||
                    type == TelephonyManager.NETWORK_TYPE_GPRS ||
                    type == TelephonyManager.NETWORK_TYPE_CDMA) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Reads only the first line of /proc/meminfo, expected as "MemTotal:" followed by a kilobyte
     * count. It strips the label and unit, parses the number and divides it by 1000. Example:
     * "MemTotal:  3882340 kB" becomes 3882340, then 3882. A read or parse failure, or an empty
     * file, leaves the default 1024.
     */
    public static int getTotalRAM(){   
	    RandomAccessFile reader = null;
	    String load = null;
	    int totalRam = 1024;
	    
	    try {   
	        reader = new RandomAccessFile("/proc/meminfo", "r");   
	        load = reader.readLine();   

	        if (load != null){
	        	load = load.replace("kB", "");
	        	load = load.replace("MemTotal:", "");
	        	load = load.trim();
	            totalRam = Integer.parseInt(load);
		        totalRam = totalRam/1000;
	        }
	    } catch (Exception ex) {   

	    }finally {   
	        // Closing in finally releases the file handle even when parsing throws; a failing
	        // close is ignored.
	        if (reader != null){   
	            try {   
	                reader.close();   
	            } catch (IOException e){}   
	        }   
	    }   
	    
	    return totalRam;   
    }

    /**
     * Counts entries in /sys/devices/system/cpu whose names are "cpu" plus exactly one digit (cpu0
     * through cpu9), e.g. cpu0 to cpu7 give 8; entries such as cpufreq do not match.
     */
    public static int getNumCores() {
	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by a single digit number
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }
	
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
        	// Reached when the directory cannot be listed: listFiles then returns null and
        	// files.length throws, so the JVM's processor count is used instead.
        	return Runtime.getRuntime().availableProcessors();
	    }
    }

    /**
     * These strings are both SharedPreferences file names and keys; the IMSI is stored under key
     * "imsi" inside the "imei" file, not in a file of its own.
     */
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String MACADDRESS = "mac_address";

    /**
     * Numeric network type codes; getNetworkType's EHRPD case uses NETWORK_TYPE_EHRPD.
     */
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Case label for the SIP branch of getPhoneType.
     */
    public static final int PHONE_TYPE_SIP = 3;


    /**
     * Builds a 15-character fallback id from three parts. First come the last 5 digits of the
     * current time in milliseconds. Next come the first 6 characters of Build.MODEL, with spaces
     * removed and right-padded with '0' (model "A 1" becomes "A10000"). Last come 4 hex digits
     * from a Random seeded with that same time.
     */
    private static String generateImei() {
        StringBuffer imei = new StringBuffer();
        long time = System.currentTimeMillis();
        String timeStr = Long.toString(time);

        imei.append(timeStr.substring(timeStr.length() - 5));

        StringBuffer modelStr = new StringBuffer();
        modelStr.append(Build.MODEL.replaceAll(" ", ""));

        while (modelStr.length() < 6) {
            modelStr.append('0');
        }

        imei.append(modelStr.substring(0, 6));

        Random randId = new Random(time);
        long randLong = 0;
        // Draws until the value is at least 4096 (0x1000), which rejects negatives and guarantees
        // at least 4 hex digits for the substring below.
        while (randLong < 4096) {
            randLong = randId.nextLong();
        }

        imei.append(Long.toHexString(randLong).substring(0, 4));

        return imei.toString();
    }

    /**
     * Lookup order is the static cache, then the stored preference, then the device IMEI, then
     * generateImei. A newly obtained value has its spaces removed and is left-padded with '0' to
     * at least 15 characters, e.g. "12345" becomes ten zeros followed by "12345". It is saved
     * before being cached; longer values are kept whole.
     */
    public static String getImei(Context context) {

        if (!TextUtils.isEmpty(phone_imei)) {
            return phone_imei;
        }

        SharedPreferences prefs = context.getSharedPreferences(IMEI, 0);
        String imei = prefs.getString(IMEI, null);

        if (imei == null || imei.length() == 0) {

            imei = getPhoneImei(context);

            if (imei == null || imei.length() == 0) {
                imei = generateImei();
            }

            imei = imei.replaceAll(" ", "").trim();

            while (imei.length() < 15) {
                imei = "0" + imei;
            }

            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(IMEI, imei);
            // apply writes asynchronously and exists from API 9 (GINGERBREAD); older devices fall
            // back to the synchronous commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            	ed.apply();
            }else {            	
            	ed.commit();
            }
        }

        phone_imei = imei.trim();
        return phone_imei;
    }

    /**
     * Same lookup, normalisation and storage as getImei, but for the subscriber id; when no SIM
     * value is available it also falls back to generateImei, so the stored IMSI can be a generated
     * id.
     */
    public static String getImsi(Context context) {

        if (!TextUtils.isEmpty(phone_imsi)) {
            return phone_imsi;
        }

        SharedPreferences prefs = context.getSharedPreferences(IMEI, 0);
        String imsi = prefs.getString(IMSI, null);

        if (imsi == null || imsi.length() == 0) {

            imsi = getPhoneImsi(context);

            if (imsi == null || imsi.length() == 0) {
                imsi = generateImei();
            }

            imsi = imsi.replaceAll(" ", "").trim();

            while (imsi.length() < 15) {
                imsi = "0" + imsi;
            }

            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(IMSI, imsi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            	ed.apply();
            }else {            	
            	ed.commit();
            }
        }

        phone_imsi = imsi;

        return imsi;
    }

    /**
     * Returns the current Wi-Fi MAC and stores it. When Wi-Fi reports none, it returns the last
     * stored value, or "" if none was ever saved. A null context returns "" without touching the
     * cache, and an empty result leaves the cache empty so the next call tries again.
     */
    public static String getLocalMacAddress(Context context) {
        if (!TextUtils.isEmpty(phone_wifiaddr)) {
            return phone_wifiaddr;
        }

        String macAddress = null;
        if (context == null) return "";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {

            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
            } catch (Exception e) {
            	Log.e("WifiInfo","WifiInfo error",e);
            }
        }

        if (macAddress == null || "".equals(macAddress)) {
            SharedPreferences prefs = context.getSharedPreferences(MACADDRESS, 0);
            macAddress = prefs.getString(MACADDRESS, "");
        } else {
            SharedPreferences.Editor ed = context.getSharedPreferences(MACADDRESS, 0).edit();
            ed.putString(MACADDRESS, macAddress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            	ed.apply();
            }else {            	
            	ed.commit();
            }
        }

        phone_wifiaddr = macAddress;

        return macAddress;
    }

    /**
     * Uncached and unstored read of the device id, trimmed; null passes through when permission is
     * missing or the read fails.
     */
    public static String getOriginalImei(Context context) {
        String res = getPhoneImei(context);
        if (res != null) {
            res = res.trim();
        }
        return res;
    }

    /**
     * Uncached counterpart of getImsi with the same null pass-through.
     */
    public static String getOriginalImsi(Context context) {
        String res = getPhoneImsi(context);
        if (res != null) {
            res = res.trim();
        }
        return res;
    }

    /**
     * Reads the ro.serialno system property by reflection on the hidden SystemProperties class;
     * returns the default "unknown" when the property is unset and null when the reflective call
     * fails.
     */
    public static String getSerialNum() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The class object is passed as receiver; invoke ignores the receiver for a static
            // method.
            serial = (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception ignored) {
        }
        return serial;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Below API 23 (M) no runtime check is made, since permissions are granted at install; from M
     * on, READ_PHONE_STATE must be granted or null is returned. Exceptions are logged and also
     * yield null.
     */
    public static String getPhoneImei(Context context) {
        String getImei = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                getImei = phoneManager.getDeviceId();
            }
        } catch (Exception e) {
            Log.e("AliUUID", e.getMessage());
        }
        return getImei;
    }

    /**
     * Same permission gate and null results as getPhoneImei, returning the subscriber id.
     */
    public static String getPhoneImsi(Context context) {
        String imsi = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = phoneManager.getSubscriberId();
            }
        } catch (Exception e) {
            Log.e("AliUUID", e.getMessage());
        }
        return imsi;
    }
}
