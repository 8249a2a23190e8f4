/*
 * Runs the system ping five times against a host and reduces the reported reply times to a single
 * number in text form.
 */
package com.alibaba.wireless.lstretailer.util.log;

import com.alibaba.wireless.core.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogPing {
    private static final String TAG = "LogPing";

    public static String Ping(String destIP)
    {
        String commend = "ping -c 5 " + destIP;
        Process process = null;
        double rtt = 0;
        try
        {
            process = Runtime.getRuntime().exec(commend);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while((line = bufferedReader.readLine()) != null)
            {
                int ms = line.indexOf("time=");
                // Lines with no "time=" field carry no reply time and are skipped.
                if (ms <= 0) {
                    continue;
                }
                String[] t = line.substring(ms+5).split("ms");
                if (t[0].length() > 0) {
                    double tm = Double.parseDouble(t[0]);
                    if (rtt > 0) {
                        // This is a running pairwise average, not a plain mean, so later replies
                        // weigh more. For example, 10, 20 and 40 give (15 + 40) / 2 = 27.5 rather
                        // than 23.33.
                        rtt = (rtt + tm)/2;
                    } else {
                        rtt = tm;
                    }
                }
            }
            bufferedReader.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "ping failed, " + e);
            return  null;
        }
        finally
        {
            if (process != null) {
                process.destroy();
            }
        }

        // Truncates to two decimals, so 27.456 becomes "27.45", and no replies leave "0.0". The
        // method returns null only on IOException.
        String s = String.valueOf((int)(100*rtt)/100.0);
        return s;
    }
}
