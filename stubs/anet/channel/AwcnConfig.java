// Stand-in for the network channel library (outside SDK, not fetched): connection switches; no ACCS sessions are made here.
package anet.channel;

public class AwcnConfig {
    public static void setAccsSessionCreateForbiddenInBg(boolean forbidden) {
        // no ACCS sessions are made here
    }
}
