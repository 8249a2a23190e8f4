// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): maps an account site to the Mtop instance bound to it; this app binds
// no extra sites, so every site has none.
package mtopsdk.mtop.intf;

public class MtopAccountSiteUtils {
    public static String getInstanceId(String site) {
        return null;
    }
}
