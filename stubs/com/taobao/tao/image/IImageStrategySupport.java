// Stand-in for the Taobao image-strategy SDK's host contract (outside SDK, not fetched): what the app supplies.
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String nameSpace, String configName, String defaultValue);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
