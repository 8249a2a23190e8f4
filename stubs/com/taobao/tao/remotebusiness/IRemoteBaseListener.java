// Stand-in for the MTOP remote-business layer (outside SDK, not fetched): adds the system-error callback.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
