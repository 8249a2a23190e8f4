// Stand-in for the network channel library (outside SDK, not fetched): marker for the callbacks of an asynchronous send.
package anetwork.channel;

public interface NetworkListener {
}
