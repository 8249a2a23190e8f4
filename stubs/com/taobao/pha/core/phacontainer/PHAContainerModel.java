// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): a page's container settings.
package com.taobao.pha.core.phacontainer;

public class PHAContainerModel {
    public boolean enablePopLayer;
}
