/*
 * Holds the app's ACCSClient behind AccsInterface as a lazily created singleton: the first
 * provide() call creates the instance and registers it with ServiceManager, and later calls return
 * that same instance.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.interfaces.AccsInterface;
import com.taobao.accs.ACCSClient;

public class AccsImplementation implements AccsInterface{
    private static AccsImplementation sInstance;

    public static AccsImplementation provide(){
        if(sInstance == null){
            sInstance = new AccsImplementation();
            ServiceManager.instance().add(AccsInterface.class,sInstance);
        }
        return sInstance;
    }

    /**
     * Null until setClient is called; getClient returns whatever was set last.
     */
    private ACCSClient mClient = null;

    private AccsImplementation (){

    }

    @Override
    public ACCSClient getClient() {
        return mClient;
    }

    @Override
    public void setClient(ACCSClient client) {
        mClient = client;
    }

    /**
     * The lifecycle callbacks do nothing; the client changes only through setClient.
     */
    @Override
    public void destory() {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

    }

    @Override
    public void resume(){}

    @Override
    public void stop(){}
}
