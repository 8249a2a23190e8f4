/*
 * Sums the received and sent byte counts of every interface except loopback in a process's /proc
 * net/dev table, then formats both totals in MB. If reading or parsing fails, it logs and returns
 * whatever had been summed so far.
 */
package com.alibaba.wireless.lstretailer.util.log;

import com.alibaba.wireless.core.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Network traffic of a process, read from /proc/[pid]/net/dev (all interfaces but loopback), and
 * byte counts shown in MB.
 */
public class NetMeter {
    private static final String TAG = "NetMeter";

    public static String getNetMeter(int pid, String netType) {
        long rx = 0;
        long tx = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/net/dev"), 8192);
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // The two header lines have no colon and are skipped, as are lines for lo.
                if (colon < 0 || line.substring(0, colon).trim().equals("lo")) {
                    continue;
                }
                String[] fields = line.substring(colon + 1).trim().split("\\s+");
                // After the colon, field 0 is received bytes and field 8 is transmitted bytes;
                // lines with fewer than nine fields are left out.
                if (fields.length > 8) {
                    rx += Long.parseLong(fields[0]);
                    tx += Long.parseLong(fields[8]);
                }
            }
            reader.close();
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "read net dev failed");
        }
        return "rx " + bytes2StrMB(rx) + ", tx " + bytes2StrMB(tx);
    }

    public static String bytes2StrMB(long bytes) {
        // Divides by 1024 twice, so 1572864 bytes gives "1.50MB"; Locale.US keeps the decimal
        // point a dot.
        return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
    }
}
