package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the Ariver kernel's package storage (outside host program, not fetched): keeps a package's
 * resources by url; setup and parse each end once, counted down by onPrepareDone and onParseDone.
 * This stand-in reads no package files: parsing an installed package adds nothing.
 */
public class BaseStoragePackage implements ResourcePackage {
    private final Map<String, Resource> mResources = new ConcurrentHashMap<>();
    protected final CountDownLatch mSetupLock = new CountDownLatch(1);
    private final CountDownLatch mParseLock = new CountDownLatch(1);

    protected String getLogTag() { return "AriverRes:" + getClass().getSimpleName(); }
    public String appId() { return null; }
    public String version() { return null; }
    public boolean needWaitForSetup() { return false; }
    public void reload() { }
    public void setup(boolean sync) { }

    public Set<String> keySet() { return mResources.keySet(); }
    public int count() { return mResources.size(); }
    public void add(Resource resource) {
        if (resource != null && resource.getUrl() != null) {
            mResources.put(resource.getUrl(), resource);
        }
    }
    public void remove(String url) { mResources.remove(url); }
    public Resource get(ResourceQuery query) { return query == null || query.pureUrl == null ? null : mResources.get(query.pureUrl); }

    protected CountDownLatch getSetupLock() { return mSetupLock; }
    protected CountDownLatch getParseLock() { return mParseLock; }
    protected void onPrepareDone() { mSetupLock.countDown(); }
    protected void onParseDone() { mParseLock.countDown(); }

    protected void parseContent(String appId, String installPath) {
        RVLogger.d(getLogTag(), "parseContent " + appId + " at " + installPath);
        onParseDone();
    }
}
