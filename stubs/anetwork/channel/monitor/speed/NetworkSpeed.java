// Stand-in for the network channel library (outside SDK, not fetched): measured network speed class.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
