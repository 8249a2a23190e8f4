// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): log switches (this stand-in logs nothing).
package mtopsdk.common.util;

public class TBSdkLog {
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    public static void setTLogEnabled(boolean enabled) {
    }

    public static void setPrintLog(boolean print) {
        // this stand-in logs nothing
    }

    public static void setLogEnable(LogEnable enable) {
        // this stand-in logs nothing
    }
}
