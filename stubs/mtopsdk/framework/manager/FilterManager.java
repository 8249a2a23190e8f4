// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): keeps the before/after filters and runs them around each call.
package mtopsdk.framework.manager;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterManager {
    public static final String STOP = "STOP";

    private final List<IBeforeFilter> befores = new CopyOnWriteArrayList<IBeforeFilter>();
    private final List<IAfterFilter> afters = new CopyOnWriteArrayList<IAfterFilter>();

    public void addBefore(IBeforeFilter filter) {
        befores.add(filter);
    }

    public void addAfter(IAfterFilter filter) {
        afters.add(filter);
    }

    /** Returns false when a filter stopped the chain. */
    public boolean runBefore(MtopContext context) {
        for (IBeforeFilter filter : befores) {
            if (STOP.equals(filter.doBefore(context))) {
                return false;
            }
        }
        return true;
    }

    public void runAfter(MtopContext context) {
        for (IAfterFilter filter : afters) {
            if (STOP.equals(filter.doAfter(context))) {
                return;
            }
        }
    }
}
