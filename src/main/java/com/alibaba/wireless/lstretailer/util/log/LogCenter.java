/*
 * Collects device and process diagnostics into a text log under the app's private data directory.
 * initLogCenter must run first: it loads package info, builds the rtinfo.txt and sysinfo.txt
 * paths, and takes the LogHelper singleton. Until then the path fields and mLogHelper are null.
 * writeLogAtTime appends one snapshot of system CPU and free memory, ping round-trip time, app CPU
 * and memory, and network meter. Each item goes through writeFile, which trims the file once it
 * reaches 1 MiB and prefixes every record with a timestamp. Other methods return the stored file,
 * a logcat dump, listener output or hardware figures.
 */
package com.alibaba.wireless.lstretailer.util.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.NetWorkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogCenter {
    private static final String TAG = "LogCenter";
    private static final String LOG_MANAGER_LOOP_ACTION = "log.manager.loop.action";

    private static final int MinRtLogSize = 1024 * 512;
    private static final int MaxLogSize = 1024 * 1024;
    private static final int LOG_INTERVAL = 1000 * 60 * 5;

    private String mSysInfoPath;
    private String mRtInfoPath;
    private String mPkgName;
    private String mVersionName;
    private int mVersionCode = -1;
    private LogHelper mLogHelper;

    private static LogCenter mLogCenter = null;

    private LogCenter() {
        Log.d(TAG, "LogCenter created");
    }

    /**
     * Lazily creates the single shared instance on first call and returns it on every later call.
     */
    public static LogCenter getInstance() {
        if (mLogCenter == null) {
            mLogCenter = new LogCenter();
        }
        return mLogCenter;
    }

    public void initLogCenter(Context context){
        // getAppInfo must run first because it sets mPkgName, and getAppLogPath returns null while
        // mPkgName is empty.
        getAppInfo(context);
        mRtInfoPath = getRealtimeInfoPath(context);
        mSysInfoPath = getSysInfoPath(context);
        mLogHelper = LogHelper.create();
    }

    public void writeLogAtTime(){
        Log.d(TAG, "writeLogAtTime");
        String path = mRtInfoPath;
        // Each write goes through writeFile separately, so every line gets its own timestamp and
        // size check. The ping process and the 360 ms sleep in getAppCpuRate make this call block.
        writeSysRtInfo(path);
        writeNetRttInfo(path);
        writeAppRtInfo(path);
        writeNetMeter(path);
    }

    private void writeNetMeter(String path){
        int pid = LogStatInfo.getCurrentPid();
        String nettype = NetWorkUtils.getNetWork();
        // The value is whatever NetMeter reports for this process id and the current network type.
        String str = "NetMeter(" + nettype + "): " + NetMeter.getNetMeter(pid,nettype) + "\n";
        writeFile(path, str.getBytes(), true);
    }

    public void writeSysRtInfo(String path){
        String str;
        str = "SysCpuRate: " + LogStatInfo.getSysCpuRate() + "%; ";
        str += "SysMemFree: " +
                NetMeter.bytes2StrMB((long)LogStatInfo.getSysFreeMemory() * 1024) + "\n";
        writeFile(path, str.getBytes(), true);
    }

    public void writeAppRtInfo(String path){
        String str;
        int pid = LogStatInfo.getCurrentPid();
        str = "AppCpuRate: " + LogStatInfo.getAppCpuRate(pid) + "%; ";
        str += "AppMemUsed: " +
                NetMeter.bytes2StrMB(LogStatInfo.getAppUsedMem(pid) * 1024) + "\n";
        writeFile(path, str.getBytes(), true);
    }

    public void writeNetRttInfo(String path){
        String rtt = getNetRtt("www.1688.com");
        // Nothing is written when the ping fails with null. A ping with no replies still writes
        // "0.0".
        if (rtt != null) {
            writeFile(path, ("Rtt from 1688.com: " + rtt + "\n").getBytes(), true);
        }
    }

    /**
     * Once the file reaches MaxLogSize (1 MiB), only its tail is kept. A running length starts at
     * the file size, and lines are dropped from the top while that length is still at least
     * MinRtLogSize (512 KiB). For example, a 1,100,000-byte file loses roughly its first 576,000
     * characters of lines. A null or empty name, or a smaller file, is left alone.
     */
    public void delOldLog(String fileName){
        if (fileName != null && fileName.length()>0) {
            final File file = new File(fileName);
            long rtLogFileLen = file.length();
            String reText = "";

            Log.d(TAG, "rtLogFileLen: " + rtLogFileLen);
            if (rtLogFileLen >= MaxLogSize) {
                BufferedReader br = null;
                try {
                    FileReader fr = new FileReader(fileName);
                    br = new BufferedReader(fr, 8192);
                    String line;

                    // 跳过开头的旧行，直到剩余长度低于 MinRtLogSize
                    while ((line = br.readLine()) != null) {
                        if (rtLogFileLen >= MinRtLogSize) {
                            rtLogFileLen -= line.length();
                            continue;
                        }
                        reText = reText + line + "\n";
                    }
                } catch (FileNotFoundException e) {
                    Log.e(TAG,"FileNotFoundException");
                }catch (IOException e) {
                    Log.e(TAG,"IOException");
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            Log.e(TAG,"IOException");
                        }
                    }
                }

                // Overwrites the file with the kept lines, and rawRriteFile prepends one timestamp
                // to this block. If reading failed, reText stays empty, nothing is written and the
                // file is left as it was.
                rawRriteFile(fileName, reText.getBytes(), false);
            }
        }
    }

    public String getRealtimeInfoPath(Context context) {
        String logDirPath;
        String path = null;
        logDirPath = getAppLogPath(context);
        if (logDirPath != null && logDirPath.length() > 0) {
            path = logDirPath + "/rtinfo.txt";
        }
        return path;
    }

    public String getSysInfoPath(Context context) {
        String logDirPath;
        String path = null;
        logDirPath = getAppLogPath(context);
        if (logDirPath != null && logDirPath.length() > 0) {
            path = logDirPath + "/sysinfo.txt";
        }
        return path;
    }

    /**
     * Uses the parent of getFilesDir(), the app's data root, and creates a "log" subdirectory
     * there. Returns null when mPkgName is unset, the parent is not a directory, or mkdir fails.
     */
    public String getAppLogPath(Context context) {
        if (mPkgName != null && mPkgName.length() > 0) {
            String pkgPath = context.getFilesDir().getParent();
            File pkgFile = new File(pkgPath);
            if (!pkgFile.exists()){
                pkgFile.mkdir();
            }
            if (pkgFile.isDirectory()) {
                String logPath = pkgPath +"/log";
                File logFile = new File(logPath);
                if (logFile.exists()) {
                    return logPath;
                } else if (logFile.mkdir()) {
                    return logPath;
                }
            }
        }
        return null;
    }

    /**
     * Stores package name, version name and code in fields; initLogCenter ignores the returned
     * summary. If the lookup throws, mVersionCode keeps -1 and the method returns null.
     */
    private String getAppInfo(Context context) {
        try {
            PackageManager pm;
            PackageInfo pi;
            Context ctx = context.getApplicationContext();
            mPkgName = ctx.getPackageName();

            pm = ctx.getPackageManager();
            pi = pm.getPackageInfo(mPkgName, 0);
            mVersionName = pi.versionName;
            mVersionCode = pi.versionCode;
            return mPkgName + "   " + mVersionName + "  " + mVersionCode;
        } catch (Exception e) {
            Log.e(TAG, "get package info failed");
        }
        return null;
    }

    /**
     * Every write is prefixed with getCurrentTime(). append true appends and false overwrites. Empty
     * data writes nothing, not even the timestamp. Write errors are only logged.
     */
    public void rawRriteFile(String path, byte[] data, boolean append){
        int len;

        len = data.length;
        if (len <= 0) return;
        FileOutputStream rtLog = null;
        try{
            byte[] timeBuf;
            int bufferLen;
            timeBuf = LogStatInfo.getCurrentTime().getBytes();
            // Timestamp and payload are joined into one buffer so they reach the file in a single
            // write call.
            bufferLen = len + timeBuf.length;
            byte[] buffer = new byte[bufferLen];

            System.arraycopy(timeBuf, 0, buffer, 0, timeBuf.length);
            System.arraycopy(data, 0, buffer, timeBuf.length, len);

            rtLog = new FileOutputStream(path, append);
            rtLog.write(buffer, 0, bufferLen);
            rtLog.close();
        } catch (Exception e) {
            Log.w(TAG, "writeFile failed");
        } finally {
            if (rtLog != null) {
                try {
                    rtLog.close();
                } catch (IOException e) {
                    Log.w(TAG, "writeFile failed");
                }
            }
        }
    }

    public void writeFile(String path, byte[] data, boolean append){
        // Trimming runs before the append, so the file can exceed MaxLogSize by one record until
        // the next write.
        delOldLog(path);
        rawRriteFile(path, data, append);
    }

    public String getNetRtt(String url){
        return LogPing.Ping(url);
    }

    public String getLogcatMsg() {
        StringBuilder logcatBuffer = new StringBuilder();
        Process proc = null;
        try {
            // -d dumps the current buffer and exits, which lets the read loop end. *:W keeps
            // warnings and above, and -v time adds timestamps. The process is destroyed in finally
            // even if reading fails.
            proc = Runtime.getRuntime().exec("logcat -d *:W -v time");
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                logcatBuffer.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e(TAG, "readLine failed");
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }

        return logcatBuffer.toString();
    }

    public void aliLog(String logString){
        if (mRtInfoPath != null && logString != null) {
            writeFile(mRtInfoPath, logString.getBytes(), true);
        } else {
            Log.e(TAG, "aliLog, parameter invalid");
        }
    }

    public String snapCurrentLogs() {
        // mLogHelper is null until initLogCenter has run.
        return mLogHelper.getCurrentLogs();
    }

    public String readFile(String filePathAndName){
        File file = new File(filePathAndName);
        // Returns null for a missing path or a directory. Otherwise every line in the result ends
        // with "\n", including the last.
        if (file.exists() && !file.isDirectory()) {
            StringBuffer buffers = new StringBuffer();
            BufferedReader br = null;
            String line;
            try {
                br = new BufferedReader(new FileReader(file));
                line = br.readLine();
                while (line != null) {
                    buffers.append(line + "\n");
                    line = br.readLine();
                }
            } catch (IOException e) {
                    e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return buffers.toString();
        }
        return null;
    }

    public String getSysInfoData() {
        String str = "";

        // Figures are read live from the system, not from sysinfo.txt. The path only decides
        // whether anything is produced, so the result is "" before init.
        if (mSysInfoPath != null && mSysInfoPath.length() > 0) {
            int num = LogStatInfo.getCpuNum();
            String freq = LogStatInfo.getMaxCpuFreq();
            int mem = LogStatInfo.getTotalMemory();

            str += "CPU core: " + num + "\n";
            str += "CPU Freq: " + freq + " kHz\n";
            str += "Mem: " + mem + " KB\n";
        }

        return str;
    }

    public String getRtInfoData(){
        // Returns the whole rtinfo file, with the timestamp prefixes that were written into it.
        return readFile(mRtInfoPath);
    }

    public class LogManagerTask implements Runnable {
        @Override
        public void run() {
        }
    }

}
