// Stand-in for the network channel library (outside SDK, not fetched): the end of a response.
package anetwork.channel.aidl;

import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

public class DefaultFinishEvent implements NetworkEvent.FinishEvent {
    private final int code;
    private final String desc;
    private final StatisticData statisticData;

    public DefaultFinishEvent(int code, String desc) {
        this(code, desc, null);
    }

    public DefaultFinishEvent(int code, String desc, StatisticData statisticData) {
        this.code = code;
        this.desc = desc;
        this.statisticData = statisticData;
    }

    @Override
    public int getHttpCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }
}
