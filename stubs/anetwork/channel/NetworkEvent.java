// Stand-in for the network channel library (outside SDK, not fetched): events of an asynchronous send.
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

public interface NetworkEvent {
    interface FinishEvent {
        int getHttpCode();

        String getDesc();

        StatisticData getStatisticData();
    }
}
