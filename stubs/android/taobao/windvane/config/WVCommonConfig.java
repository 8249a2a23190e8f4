// Stand-in for WindVane's remote common config (outside SDK, not fetched): nothing is fetched;
// init only marks it read.
package android.taobao.windvane.config;

public class WVCommonConfig {
    private static final WVCommonConfig INSTANCE = new WVCommonConfig();
    private boolean inited;

    public static WVCommonConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
