// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): the state of one call as filters see it.
package mtopsdk.framework.domain;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.network.domain.Response;

public class MtopContext {
    public Mtop mtopInstance;
    public MtopRequest mtopRequest;
    public MtopResponse mtopResponse;
    public MtopNetworkProp property;
    public MtopListener mtopListener;
    public Response networkResponse;
    public String seqNo;
}
