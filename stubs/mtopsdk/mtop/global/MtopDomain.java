// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): the gateway host per environment. The host
// is only a name here: calls go to the in-process gateway.
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

import java.util.EnumMap;
import java.util.Map;

public class MtopDomain {
    private final Map<EnvModeEnum, String> domains = new EnumMap<EnvModeEnum, String>(EnvModeEnum.class);

    public String getDomain(EnvModeEnum envMode) {
        return domains.get(envMode);
    }

    public void updateDomain(EnvModeEnum envMode, String domain) {
        domains.put(envMode, domain);
    }
}
