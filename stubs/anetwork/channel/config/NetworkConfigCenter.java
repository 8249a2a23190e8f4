// Stand-in for the network channel library (outside SDK, not fetched): global transport switches.
package anetwork.channel.config;

public class NetworkConfigCenter {
    public static void setSSLEnabled(boolean enabled) {
        // MTOP calls stay in process; DegradableNetwork uses the scheme of each URL
    }

    public static void setSpdyEnabled(boolean enabled) {
        // no SPDY transport here: requests go over plain HTTP(S) connections
    }

    public static void setHttpsValidationEnabled(boolean enabled) {
        // HTTPS certificates are checked by the platform's default trust manager
    }
}
