/*
 * Stand-in for the ACCS push channel client (outside SDK, not fetched; no push server here).
 * Keeps clients by tag, the bound app receiver, services and user; sendData is only logged.
 */
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, ACCSClient> sClients = new ConcurrentHashMap<>();
    private static volatile int sEnv;

    private final AccsClientConfig config;
    private final Set<String> services = ConcurrentHashMap.newKeySet();
    private IAppReceiver receiver;
    private String userId;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        sEnv = env;
    }

    public static String init(Context context, AccsClientConfig config) throws AccsException {
        String tag = config.tag == null ? "default" : config.tag;
        sClients.put(tag, new ACCSClient(config));
        return tag;
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = sClients.get(tag);
        if (client == null) {
            throw new AccsException("no client for tag " + tag);
        }
        return client;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.receiver = receiver;
    }

    public void bindService(String serviceId) {
        services.add(serviceId);
    }

    public void bindUser(String userId) {
        this.userId = userId;
    }

    public void unbindUser() {
        userId = null;
    }

    public String sendData(ACCSManager.AccsRequest request) {
        String dataId = request.dataId != null ? request.dataId : UUID.randomUUID().toString();
        Log.d("ACCS", "send to " + request.serviceId + " (" + (request.data == null ? 0 : request.data.length)
                + " bytes): no push server");
        return dataId;
    }
}
