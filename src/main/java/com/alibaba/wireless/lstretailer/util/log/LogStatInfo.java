/*
 * Reads CPU, memory and time figures from Linux /proc and /sys files for the diagnostic log.
 * Memory readers find a line by its prefix and join every digit on it into a kB value. Read
 * failures are logged and give 0 or an empty string. System CPU rate uses a single snapshot of the
 * cumulative idle and total counters from /proc/stat. App CPU rate samples twice, 360 ms apart,
 * and divides the process delta by the total delta.
 */
package com.alibaba.wireless.lstretailer.util.log;

import com.alibaba.wireless.core.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogStatInfo {
    private static final String TAG = "LogStatInfo";

    // 获取CPU最大频率（单位KHZ)
// "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" 存储最大频率的文件的路径
    public static String getMaxCpuFreq()
    {

        String maxFreq = "";
        try {
            FileReader cpuMaxFreqFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader bufferedReader = new BufferedReader(cpuMaxFreqFileReader);

            // Reads cpu0's maximum frequency only, in kHz.
            maxFreq = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (FileNotFoundException e) {
           Log.e(TAG,"FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG,"IOException");
        }

        return maxFreq;
    }

    // 判断一个字符串是否都为数字
    public static boolean isNumeric(String str){

        // "[0-9]*" also matches the empty string, which is why getCpuNum checks the length first.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        return isNum.matches();
    }
    // 获取CPU核心数
    public static int getCpuNum(){
        int cpuNum = 0;
        File  sysFile = new File("/sys/devices/system/cpu");
        File systemFiles[] = sysFile.listFiles();
        for(File tempFile : systemFiles) {
            String tempName = tempFile.getName();
            // Counts entries named "cpu" followed only by digits, such as cpu0 and cpu1, and skips
            // names like cpufreq and cpuidle. For example, cpu0 to cpu7 gives 8.
            if (tempName.startsWith("cpu")) {
                String cpuNumStr = tempName.substring(3);
                if (cpuNumStr.length() > 0 && isNumeric(cpuNumStr) && Integer.parseInt(cpuNumStr) >= 0){
                    cpuNum++;
                }
            }
        }

        return cpuNum;
    }

    // 获取系统内存大小
    public static int getTotalMemory() {
        int mem = 0;
        try {
            FileReader sysMemFileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(sysMemFileReader, 8192);
            String meminfoLine;

            while ((meminfoLine = bufferedReader.readLine()) != null) {
                if (meminfoLine.startsWith("MemTotal")) {
                    String reStr = "";
                    meminfoLine = meminfoLine.trim();
                    // Joins every digit on the line, so "MemTotal: 3873520 kB" yields 3873520
                    // (kB).
                    for (int i=0; i<meminfoLine.length(); i++) {
                        if (meminfoLine.charAt(i) >= '0' && meminfoLine.charAt(i) <= '9') {
                            reStr += meminfoLine.charAt(i);
                        }
                    }

                    mem = Integer.parseInt(reStr);
                    break;
                }
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG,"IOException");
        }

        return mem;
    }

    // 获取系统剩余内存
    public static long getSysFreeMemory() {
        int mem = 0;

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String meminfoLine;

            while ((meminfoLine = bufferedReader.readLine()) != null) {
                if (meminfoLine.startsWith("MemFree")) {
                    String reStr = "";

                    meminfoLine = meminfoLine.trim();
                    for (int i=0; i<meminfoLine.length(); i++) {
                        // Same digit extraction as getTotalMemory, applied to the MemFree line,
                        // giving kB.
                        if (meminfoLine.charAt(i) >= '0' && meminfoLine.charAt(i) <= '9') {
                            reStr += meminfoLine.charAt(i);
                        }
                    }

                    mem = Integer.parseInt(reStr);
                    break;
                }
            }

            bufferedReader.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG,"IOException");
        }

        return mem;
    }

    public static String getCurrentTime() {

        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
        // Locale.US keeps ASCII digits, and the trailing " - " separates the stamp from the record
        // text that rawRriteFile appends.
        String mTime = formatter.format(new Date()) + " - ";

        return mTime;
    }

    public static double getSysCpuRate() {
        double cpuRate;
        // Both counters are cumulative since boot, so this is average load since boot rather than
        // current load. For example, idle 800 of total 1000 gives 0.2, which becomes 20.0 after
        // scaling to a two-decimal percent.
        cpuRate = 1.0 - (getCpuIdleTime() * 1.0) / (getTotalCpuTime());

        cpuRate = (int) (cpuRate * 100 * 100) / 100.0;

        return cpuRate;
    }

    // 获取应用的cpu占用率
    public static double getAppCpuRate(int pid) {
        float app_time1;
        float app_time2;
        double cpuRate;
        float sum1;
        float sum2;

        sum1 = getTotalCpuTime();
        app_time1 = getAppCpuTime(pid);
        try {
            Thread.sleep(360);
        } catch (Exception e) {
            Log.e(TAG, "sleep failed");
        }

        sum2 = getTotalCpuTime();
        app_time2 = getAppCpuTime(pid);

        // The process's share of all CPU ticks during the interval, as a two-decimal percent. For
        // example, an app delta of 9 over a total delta of 144 gives 6.25.
        cpuRate = (int)(((app_time2 - app_time1) * 100.0F)/(sum2 - sum1)*100)/100.0;

        return cpuRate;
    }

    // 获取系统总的Cpu时间
    public static long getTotalCpuTime() {
        String[] cpuInfos = null;
        long cpuTime;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")),
                    1000);
            String load = reader.readLine();

            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            Log.e(TAG, "read /proc/stat failed");
            return 0;
        }

        // The first line is "cpu" followed by two spaces, so splitting on single spaces leaves an
        // empty token at index 1. Indices 2 to 8 are user, nice, system, idle, iowait, irq and
        // softirq.
        cpuTime = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3])
                + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7])
                + Long.parseLong(cpuInfos[8]);

        return cpuTime;
    }

    // 获取系统总的Cpu空闲时间
    public static long getCpuIdleTime() {
        String[] cpuInfos = null;
        long totalTime;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")),
                    1000);
            String load = reader.readLine();

            reader.close();
            cpuInfos = load.split(" ");

        } catch (IOException e) {
            Log.e(TAG, "read /proc/stat failed");
            return 0;
        }

        // Under the same split, index 5 is the idle counter.
        totalTime = Long.parseLong(cpuInfos[5]);

        return totalTime;
    }

    public static long getAppCpuTime(int pid) {
        String[] cpuInfos = null;
        long totalTime;

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")),
                    1000);
            String load = reader.readLine();

            reader.close();

            cpuInfos = load.split(" ");

        } catch (IOException e) {
            Log.e(TAG, "read /proc/pid/stat failed");
            return 0;
        }

        // Indices 13 to 16 are utime, stime, cutime and cstime, in the same clock ticks as
        // /proc/stat.
        totalTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])
                + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);

        return totalTime;
    }

    public static int getAppUsedMem(int pid) {
        int used = 0;
        String statusFileName = "/proc/" + pid + "/status";

        try {
            FileReader statusFileReader = new FileReader(statusFileName);
            BufferedReader bufferedReader = new BufferedReader(statusFileReader, 8192);
            String statusLine;

            while ((statusLine = bufferedReader.readLine()) != null) {
                // VmRSS is the process's resident memory in kB.
                if (statusLine.startsWith("VmRSS")) {
                    String reStr = "";

                    statusLine = statusLine.trim();
                    for (int i=0; i<statusLine.length(); i++) {
                        if (statusLine.charAt(i) >= '0' && statusLine.charAt(i) <= '9') {
                            reStr += statusLine.charAt(i);
                        }
                    }

                    used = Integer.parseInt(reStr);
                    break;
                }
            }

            bufferedReader.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG,"IOException");
        }

        return used;
    }

    public static int getCurrentPid() {
        // Fully qualified because java.lang.Process would otherwise be the Process in scope.
        return android.os.Process.myPid();
    }
}
