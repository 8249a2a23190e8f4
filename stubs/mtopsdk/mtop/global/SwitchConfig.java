// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): transport switches; the in-process gateway has no transport to change.
package mtopsdk.mtop.global;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public SwitchConfig setGlobalSpdySwitchOpen(boolean open) {
        // calls go to the in-process gateway: there is no transport to switch
        return this;
    }

    public SwitchConfig setGlobalSpdySslSwitchOpen(boolean open) {
        // calls go to the in-process gateway: there is no transport to switch
        return this;
    }
}
