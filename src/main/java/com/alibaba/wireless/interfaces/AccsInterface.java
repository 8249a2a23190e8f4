/*
 * Service contract with a getter and setter for an ACCSClient instance.
 */
package com.alibaba.wireless.interfaces;

import com.alibaba.wireless.core.Service;
import com.taobao.accs.ACCSClient;

public interface AccsInterface extends Service{

    ACCSClient getClient();


    void setClient(ACCSClient client);
}
