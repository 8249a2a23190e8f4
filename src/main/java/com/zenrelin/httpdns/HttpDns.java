/*
 * Resolves host names to IPs from a cache filled by background requests. A singleton wires
 * together the shared HttpDnsArgs, cache, listener, network and storage instances plus its own
 * task pool. setHttpDnsContext must complete once before httpDnsRequest queues any work. setHost
 * and setHosts register names in the cache and queue a request when registration reports something
 * new. Lookups read the cache and queue a background request on a miss or an expired TTL, and
 * lookup and request paths first check serverArgs.canClientService, which setStopHttpDns toggles.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {
	
    
    /**
     * Holder idiom: the instance is built when Singleton is first initialized, on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class Singleton {
        static HttpDns instance=new HttpDns();
    }
    
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    
    /**
     * Stays null until setHttpDnsContext finishes its setup; httpDnsRequest refuses to queue work
     * while it is null, so earlier requests are dropped, not deferred.
     */
    private Context contextGloabl = null;
    
    private HttpDnsArgs serverArgs;
    private NetworkManager networkManager;
    private HttpDnsCacheTable cacheTable;
    private ManagerListener manager;
    private TaskThreadPool threadPool;
    HttpDnsStorage storage;
    
    
    /**
     * Logging starts off; enableHttpdnsLog can turn it on once the singleton exists.
     */
    private HttpDns() {
        HttpDnsLog.enableLog(false);
        this.serverArgs=HttpDnsArgs.getInstance();
        this.cacheTable=HttpDnsCacheTable.getInstance();
        this.manager=ManagerListener.getInstance();
        this.networkManager=NetworkManager.getInstance();
        this.threadPool=new TaskThreadPool();
        this.storage=HttpDnsStorage.getInstance();
        this.serverArgs.setDataCollection();
    }
    
    public static  HttpDns getInstance() {
    	return Singleton.instance;
    }
    
    /**
     * Only the network manager is closed; contextGloabl stays set, so a later setHttpDnsContext
     * call still returns early.
     */
    public void close(){
    	 networkManager.close();
    }
    
    
    public void setHttpDnsContext(Context context) {
        if (null != context) {
            
            HttpDnsLog.Logd("httpdns", "time begin setContext:" + System.currentTimeMillis()
                    + "setHttpDnsContext:" + context);
            // With tryLock, a caller that finds the lock held returns at once without setting
            // anything, and the early return below keeps the first context. That return still
            // passes through finally, so the acquired lock is released.
            if (this.lock.writeLock().tryLock()) {
                try {

                    if (contextGloabl != null)
                        return;
                    
                    this.serverArgs.setApplicationName(context);
                    
                    this.storage.setContext(context);

                    // A null block box only skips its own context setup.
                    HttpDnsBlockBox blockBox=HttpDnsBlockBox.getInstance();
                    if(null!=blockBox){
                    	blockBox.setBlackContext(context);
                    }
                    
                    // The file-read task is issued only after storage has received the context.
                    HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ);

                    this.networkManager.setNetworkContext(context);
                   

                    // Assigned last, so requests are accepted only once storage, block box and
                    // network manager are configured; an exception before this leaves the context
                    // unset.
                    this.contextGloabl = context;
                    
                } finally {
                    this.lock.writeLock().unlock();
                    HttpDnsLog.Logd("httpdns",
                            "time end setContext :带有打印时间不准" + System.currentTimeMillis());
                }
            }
        } else {
            HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
        }
        
    }

    public void setApplicationNameVersion(String applicationNameVersion) {
        this.serverArgs.setApplicationNameVersion(applicationNameVersion);
    }

    
    public synchronized void enableHttpdnsLog(boolean isPrint){
    	
    	HttpDnsLog.enableLog(isPrint);
    }
    
    public synchronized void enableSpdyTestMode(boolean isTestMode){
    	this.serverArgs.setTestMode(isTestMode);
    }
    
    public void setDnsRequestTimeout(int timeout){
    	this.serverArgs.setHttpDnsTimeout(timeout);
    }
    
    
    public synchronized void setManagerListener() {

    }
    
    public ManagerListener getManagerListener(){
    	return manager;
    }
    
    /**
     * The listener is dropped when manager is null.
     */
    public synchronized void addListener(HttpDnsEventListener listener) {

    	if(null!=manager){
    		manager.addHttpDnsEventListener(listener);
    	}
    }
    
    /**
     * Null or empty lists do nothing. An INIT request is queued only when cacheTable.addHosts
     * returns a positive count, so a count of 0 for three hosts queues nothing.
     */
    public void setHosts(ArrayList<String> hosts) {
        if(!serverArgs.canClientService())
            return;
        
        if (null != hosts && hosts.size()!=0) {
            int size=cacheTable.addHosts(hosts);
            if(size >0){
                HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check" +" "+ size);
                httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
            }
        }
    }

    /**
     * Does nothing when cacheTable.isNull() is true. split keeps inner empty fields but drops
     * trailing ones: "x,,y" gives three entries, one empty, while "x,y," gives two.
     */
    public void setHosts(String domain) {
        
        if(!serverArgs.canClientService())
            return;
        
        if (null != domain&&!cacheTable.isNull()) {
            
            String d[] = domain.split(",");
            
            ArrayList<String> hosts = new ArrayList<String>();
            
            if (null != d) {
                
                for (int i = 0; i < d.length; i++) {
                    hosts.add(d[i]);
                }
            }
            setHosts(hosts);
        }
    }

    /**
     * IsLogicIP input is ignored. Because of ||, clearFailCount runs only when addHost returns
     * false, and either one returning true queues a NEWADD request.
     */
    public void setHost(String host) {
        
        if(!serverArgs.canClientService())
            return;
        
        if(HttpDnsTools.IsLogicIP(host))
            return;
        
        if(cacheTable.addHost(host)||serverArgs.clearFailCount()){
            HttpDnsLog.Logd("httpdns", "add host to nocachedomain!"+host);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
        }
    }
    
    /**
     * Work is queued only when the service is enabled and the context is set; a TIMEOUT request
     * first marks the start of the timeout window in serverArgs.
     */
    public void httpDnsRequest(ThreadType type){
        
        if(!serverArgs.canClientService()){   
            return;
        }
        
        if(this.contextGloabl==null){

            HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
            return;
        }
        
        HttpDnsLog.Logd("httpdns", "context not null request type:" + type);
        if(ThreadType.HTTPDNSREQUEST_TIMEOUT == type){
            serverArgs.setTimeoutBegin();
        }
        
        this.threadPool.addTaskToPool(type, null);
        
    }
    
    /**
     * Only input that IsLogicIP accepts is checked against the cache; any other string gives
     * false.
     */
    public boolean isSupportSpdy(String ip){

        if(!serverArgs.canClientService())
            return false;
        
        if(HttpDnsTools.IsLogicIP(ip))
            return  cacheTable.canWithSPDY(ip);
        
        return false;
    }
    
    /**
     * Returns the IP from getOriginByHttpDns, or null when there is no origin or the origin has no
     * IP.
     */
    public String getIpByHttpDns(String host) {
        
        HttpDnsOrigin origin=getOriginByHttpDns(host);
        if(null!=origin){
            if(origin.getOriginIP()!=null){
                HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host+ origin.toString());
                
            }else{
                HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
            }

            return origin.getOriginIP();
        }else {
            
            HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
            return null;
        }
    }
    
    /**
     * Checks run in this order: a disabled service or IsLogicIP input gives null, then a
     * registered test origin overrides the cache, then the cached origin is used.
     */
    public HttpDnsOrigin getOriginByHttpDns(String host) {
        
        if(!serverArgs.canClientService()){
        	HttpDnsLog.Loge("httpdns", "服务端禁用！");
            return null;
        }
        
        if(HttpDnsTools.IsLogicIP(host)){
            return null;
        }
        
        if(cacheTable.getTestOrigin(host)!= null){
            return cacheTable.getTestOrigin(host);
        }
        
        HttpDnsOrigin origin=cacheTable.getHttpDnsOrigin(host);

        // On a miss, setHost registers the host and may queue a NEWADD request, but this call
        // still returns null.
        if(origin==null){
            
            HttpDnsLog.Loge("httpdns","getOriginByHttpDns :host " + host + " origin null");
            setHost(host);
        }else {

            long now=HttpDnsTools.currentTimeMillis();
            
            // Expired TTL: the first caller to find the shared flag unset sets it and queues a
            // TIMEOUT request, and later callers skip that step. The stale origin is still
            // returned until args.isTimeout() reports the window has passed, then null.
            if(now >= origin.getOriginTTL()){
                
                HttpDnsArgs args=HttpDnsArgs.getInstance();
                if(!args.getDomainTimeoutFlags()){
                    HttpDnsLog.Logd("httpdns", "[getOriginByHttpDns] time out Trigger");
                    args.setDomainTimeoutFlags(true);
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
                if(args.isTimeout()){
                    HttpDnsLog.Loge("httpdns", "return null 超过超时窗口.");
                    return null;
                }
            }
            
            // An entry without an IP gives null rather than an origin the caller cannot use.
            if((origin == null) || (origin.getOriginIP() == null)){
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
                return null;
            }else {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
                
            }
        }
        return origin;
    }

    /**
     * Same checks as getOriginByHttpDns but without the test-origin override. Expiry is judged
     * from the first entry only, and on a miss the null or empty list is returned after setHost.
     */
    @Deprecated
    public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host) {

        if (!serverArgs.canClientService()) {
            return null;
        }

        if (HttpDnsTools.IsLogicIP(host)) {
            return null;
        }

        ArrayList<HttpDnsOrigin> origins = cacheTable.getHttpDnsOrigins(host);
        if (origins == null || origins.isEmpty()) {
            HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " origin null");
            setHost(host);
        } else {
            long now = HttpDnsTools.currentTimeMillis();
            HttpDnsOrigin origin = origins.get(0);
            if ((origin == null) || (origin.getOriginIP() == null)) {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
            } else {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
            }

            if (now >= origin.getOriginTTL()) {
                HttpDnsArgs args = HttpDnsArgs.getInstance();
                if (!args.getDomainTimeoutFlags()) {
                    args.setDomainTimeoutFlags(true);
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
                if (args.isTimeout()) {
                    return null;
                }
            }

        }
        return origins;
    }

    /**
     * Hands a failing host to the cache for removal; IsLogicIP input is ignored.
     */
    public void SetErrorByHost(String host) {
        
        if(HttpDnsTools.IsLogicIP(host)){
            return;
        }
        cacheTable.removeHostFromOrigin(host);
    }
    
    /**
     * Same, but passes the failing IP as well.
     */
    public void SetErrorByHost(String host,String ip) {
        
        if(HttpDnsTools.IsLogicIP(host)){
            return;
        }
        
        cacheTable.removeHostFromOrigin(host,ip);
        HttpDnsLog.Logd("httpdns","SetErrorByHost"+host);
    }

    
    /**
     * true turns the service off, so methods that check canClientService return null, false or
     * nothing until this is called again with false.
     */
    public void setStopHttpDns(boolean isNotHttp){
        
        if(isNotHttp){
            serverArgs.setCanClientService(false);
            
          HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - stop httpdns");
        }else{
            serverArgs.setCanClientService(true);
            HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - open httpdns");
        }
    }
    
    /**
     * Only origins whose IP contains the fixed substring below are stored, and others are dropped
     * silently; stored entries override the cache in getOriginByHttpDns.
     */
    public void setTestOrigin(String host,HttpDnsOrigin origin){

        if ((host != null) && (origin != null) && (origin.getOriginIP() != null)
                && (origin.getOriginIP().contains("10.125.50."))) {
            cacheTable.addTestOrigin(host, origin);
        }
    }
    
    /**
     * Writes the flag on the shared HttpDnsArgs instance, so the setting applies to every user of
     * that singleton.
     */
    public void enableLocalFileCache(boolean isTrue) {
        HttpDnsArgs.getInstance().isLocalFileCache.set(isTrue);
    }
    
}
