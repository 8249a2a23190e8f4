// Stand-in for the network channel library (outside SDK, not fetched): picks the scheme for a host; every host is served over https.
package anet.channel.strategy;

public class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public String getFormalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
