/*
 * Serves a local offline-debug app package. Parsing takes the first `.tar` file in the package
 * directory, reads its entries into memory and adds each as a resource. Lookups first prefix the
 * query URL with the `onlineHost` start parameter, then delegate to the parent. Both the no-tar
 * path and the tar-read path release the parse lock and call `onPrepareDone`, the latter even when
 * reading fails.
 */
package com.alibaba.triver.resource.debug;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.NormalResourcePackage;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.ariver.resource.parser.tar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地离线调试资源包
 *
 */
public class LocalDebugResource extends NormalResourcePackage {
    private ResourceContext mResourceContext;

    public LocalDebugResource(String appId, ResourceContext resourceContext) {
        super(appId, resourceContext);
        this.mResourceContext = resourceContext;
    }

    @Override
    public Resource get(ResourceQuery query) {
        // The URL is rewritten only when the query asks for host completion and `onlineHost` is
        // non-empty; otherwise the query passes through unchanged.
        String onlineHost = mResourceContext.getStartParams().getString("onlineHost");
        if (query.isNeedAutoCompleteHost() && !TextUtils.isEmpty(onlineHost)) {
            query.pureUrl = FileUtils.combinePath(onlineHost, query.pureUrl);
        }
        return super.get(query);
    }

    @Override
    protected void parseContent(String packageUrl, String packagePath) {
        File root = new File(packagePath);
        String main = null;
        File[] files = root.listFiles();
        // `listFiles` returns null when the path is not a readable directory, so an empty array
        // makes the loop a no-op and leads to the no-tar branch.
        for (File f : files != null ? files : new File[0]) {
            // The first `.tar` in listing order wins, and `File.listFiles` guarantees no order.
            if(f.getAbsolutePath().endsWith(".tar")) {
                main = f.getAbsolutePath();
                break;
            }
        }
        // With no tar, no resources are added, but waiters are still released.
        if (TextUtils.isEmpty(main)) {
            getParseLock().countDown();
            onPrepareDone();
            return;
        }
        final ParseContext context = new ParseContext();
        context.appId = appId();
        context.onlineHost = mResourceContext.getApp()
                .getData(AppModel.class).getAppInfoModel().getVhost();
        context.packagePath = packagePath;

        TarInputStream tarInputStream = null;
        Map<String, Resource> resourceMap = new HashMap<>();
        try {
            FileInputStream fileInputStream = new FileInputStream(main);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            tarInputStream = new TarInputStream(bufferedInputStream);
            PackageParseUtils.readTarStreamIntoMemory(resourceMap, tarInputStream, context);
            for (String url : resourceMap.keySet()) {
                add(resourceMap.get(url));
            }
        } catch (Throwable t) {
            RVLogger.e("LocalDebugResource", "readTarIntoMemory exception!", t);
            // Any read failure is logged and rethrown as code 7. The `finally` block still runs
            // first.
            throw new ParseFailedException(7, "readIntoPackageException:" + t.getMessage());
        } finally {
            IOUtils.closeQuietly(tarInputStream);
            getParseLock().countDown();
            onPrepareDone();
        }

    }
}
