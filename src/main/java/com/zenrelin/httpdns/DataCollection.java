/*
 * Times two probes against a host: a system DNS lookup, and a TCP connect to port 80. Each returns
 * the elapsed milliseconds from HttpDnsTools.currentTimeMillis, or -1 when the probe fails.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class DataCollection {
    
    /**
     * A null address or any exception or error gives -1, so a negative result means the lookup
     * failed rather than a zero delay.
     */
    public static long getIpBySystemDns(String host,DnsEvent type) {
        InetAddress address = null;
        long startTime = HttpDnsTools.currentTimeMillis();
        try {
            address=InetAddress.getByName(host);
            if(address==null) {
                return -1;
            }
        } catch (Exception e) {
            HttpDnsLog.Logd("httpdns", "local dns relslove failed" + e.getMessage());
            return -1;
        } catch (Throwable e) {
            return -1;
        }
        long delay = HttpDnsTools.currentTimeMillis() - startTime;
        return delay;
    }
    
    private static InetSocketAddress isa;
    /**
     * Connect timeout in milliseconds passed to Socket.connect, so a probe waits about two seconds
     * at most before it counts as failed.
     */
    private static int timeout = 2000;

    public static long getHttpByTestMode(String host,DnsEvent type) {
    	
    	Socket socket = null;
    	long delay=-1;
    	long beginTime=0;
        
		try {
			beginTime=HttpDnsTools.currentTimeMillis();
			socket = new Socket();
		    InetSocketAddress isa = new InetSocketAddress(host,80);
			socket.connect(isa,timeout);
			
		} catch (IOException e) {
			   HttpDnsLog.Logd("httpdns", "socket connect failed" + e.getMessage());
		} catch (Throwable e) {
            // any other failure is swallowed; the delay stays -1 unless connected
		}finally {
            // Delay is measured only when the socket connected. The end time is read before close,
            // so close time is not counted: begin 1000, end 1045 gives 45.
            if (socket != null && socket.isConnected()) {
                long endTime=HttpDnsTools.currentTimeMillis();
                try {
                    socket.close();
                } catch (IOException e) {
                    HttpDnsLog.Logd("httpdns", "socket close failed" + e.getMessage());
                }
                delay=endTime - beginTime;
            }
       }
        return delay;
    	
    }
    
    protected static void sendDataCollection(String url, ArrayList<HttpDnsOrigin> origins) {
    }
}
