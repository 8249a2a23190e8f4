// Stand-in for the network channel library (outside SDK, not fetched): network quality; the in-process gateway answers at once, so the network is fast.
package anetwork.channel.monitor;

import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {
    public static NetworkSpeed getNetworkSpeed() {
        return NetworkSpeed.Fast;
    }
}
