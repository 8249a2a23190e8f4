// Stand-in for Phenix's event listener (outside SDK, not fetched).
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
