// Stand-in for the network channel library (outside SDK, not fetched): log switch (this stand-in logs nothing).
package anet.channel.util;

public class ALog {
    public static void setPrintLog(boolean print) {
        // nothing is logged by this stand-in
    }
}
