/*
 * Wraps a processor handle taken from PacNativeFactory at construction and forwards proxy scripts
 * and URL lookups to it through N. setNetwork records the chosen Network and keeps a
 * ConnectivityManager callback registered while one is set. It sends the network handle and link
 * addresses to the processor, or handle 0 with no addresses when there is no network. destroy
 * unregisters the callback and passes the instance to N.M_7y1FCn.
 */
package org.chromium.android_webview;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;

import com.uc.webview.J.N;

import java.net.InetAddress;

import org.chromium.base.ContextUtils;

public class AwPacProcessor {
    Network network;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Obtained once per instance during field initialization; destroy does not reset it.
     */
    private long nativeProcessor = PacNativeFactory.get().createNativePacProcessor();

    static void pushLinkAddresses(AwPacProcessor awPacProcessor, Network network, LinkProperties linkProperties) {
        if (network == null || linkProperties == null) {
            String[] noAddresses = new String[0];
            long nativePtr = awPacProcessor.nativeProcessor;
            try {
                N.MN$L7RbV(nativePtr, 0L, noAddresses);
            } catch (UnsatisfiedLinkError e) {
                N.MN$L7RbV(nativePtr, 0L, noAddresses);
            }
            return;
        }

        awPacProcessor.getClass();
        String[] addresses = linkProperties.getLinkAddresses().stream().map(LinkAddress::getAddress)
                .map(InetAddress::getHostAddress).toArray(String[]::new);
        long handle = network.getNetworkHandle();
        long nativePtr = awPacProcessor.nativeProcessor;
        try {
            N.MN$L7RbV(nativePtr, handle, addresses);
        } catch (UnsatisfiedLinkError e) {
            N.MN$L7RbV(nativePtr, handle, addresses);
        }
    }

    /**
     * Unregisters any network callback, then passes this and the processor handle to N.M_7y1FCn.
     */
    public void destroy() {
        if (this.networkCallback != null) {
            ((ConnectivityManager) ContextUtils.getApplicationContext().getSystemService("connectivity")).unregisterNetworkCallback(this.networkCallback);
            this.networkCallback = null;
        }
        long nativePtr = this.nativeProcessor;
        try {
            N.M_7y1FCn(nativePtr, this);
        } catch (UnsatisfiedLinkError e) {
            N.M_7y1FCn(nativePtr, this);
        }
    }

    /**
     * The callback is registered only for the first non-null network and is kept across later
     * changes; a null network unregisters it. The addresses are then sent at once, using the same
     * logic as pushLinkAddresses.
     */
    public void setNetwork(Network network) {
        this.network = network;
        if (network != null) {
            if (this.networkCallback == null) {
                this.networkCallback = new PacNetworkCallback(this);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                ((ConnectivityManager) ContextUtils.getApplicationContext().getSystemService("connectivity")).registerNetworkCallback(builder.build(), this.networkCallback);
            }
        } else if (this.networkCallback != null) {
            ((ConnectivityManager) ContextUtils.getApplicationContext().getSystemService("connectivity")).unregisterNetworkCallback(this.networkCallback);
            this.networkCallback = null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextUtils.getApplicationContext().getSystemService("connectivity");
        // Queried even when network is null; the check below treats a null network and null
        // properties alike.
        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);

        if (network == null || linkProperties == null) {
            String[] noAddresses = new String[0];
            long nativePtr = this.nativeProcessor;
            try {
                N.MN$L7RbV(nativePtr, 0L, noAddresses);
            } catch (UnsatisfiedLinkError e) {
                N.MN$L7RbV(nativePtr, 0L, noAddresses);
            }
            return;
        }
        String[] addresses = linkProperties.getLinkAddresses().stream().map(LinkAddress::getAddress)
                .map(InetAddress::getHostAddress).toArray(String[]::new);
        long handle = network.getNetworkHandle();
        long nativePtr = this.nativeProcessor;
        try {
            N.MN$L7RbV(nativePtr, handle, addresses);
        } catch (UnsatisfiedLinkError e) {
            N.MN$L7RbV(nativePtr, handle, addresses);
        }
    }

    /**
     * Returns the boolean result of N.MEjwJwuS for this script unchanged.
     */
    public boolean setProxyScript(String script) {
        boolean result;
        long nativePtr = this.nativeProcessor;
        try {
            result = N.MEjwJwuS(nativePtr, this, script);
        } catch (UnsatisfiedLinkError e) {
            result = N.MEjwJwuS(nativePtr, this, script);
        }
        return result;
    }

    /**
     * Returns the string result of N.ME9i0MKK for url unchanged.
     */
    public String makeProxyRequest(String url) {
        String result;
        long nativePtr = this.nativeProcessor;
        try {
            result = N.ME9i0MKK(nativePtr, this, url);
        } catch (UnsatisfiedLinkError e) {
            result = N.ME9i0MKK(nativePtr, this, url);
        }
        return result;
    }

    public Network getNetwork() {
        return this.network;
    }
}
