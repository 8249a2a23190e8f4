/*
 * Holds the ordered page rules and a filter chain, and sends a url or model to the action of the
 * first rule that matches. init adds rules from the given registers, or from generated
 * RouterMapRegister classes found on the class path, and registerPageEntry appends more later.
 * route fills in a context and query params, lets the filters rewrite or stop the model, fills
 * params again, then tries each rule in insertion order; the first match's action runs and the
 * search ends, and when none matches only a warning is logged.
 */
package com.alibaba.wireless.lst.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.lst.router.base.IRouteRegister;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.filter.Filters;
import com.alibaba.wireless.lst.router.filter.ModelFilter;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

/**
 * Routes a url: the filters run first, then the first page rule that matches gets the model.
 * Rules come from the generated registers (found on init) and from registerPageEntry, in that
 * order.
 */
public class Router {
    private static final String TAG = "Router";
    private static final String REGISTER_PACKAGE = "com.alibaba.wireless.lst.router.gen.register";

    private static Router sInstance;

    private final Filters mFilters = new Filters();
    /**
     * Insertion order is match order. MatchRuleEntry declares no equals or hashCode, so every
     * built entry is its own key even when two rules look alike.
     */
    private final Map<MatchRuleEntry, IRouterAction> mRuleMap =
            Collections.synchronizedMap(new LinkedHashMap<MatchRuleEntry, IRouterAction>());
    /**
     * Application context kept from init, used when route gets neither a model context nor a
     * context argument.
     */
    private Context mContext;

    public static synchronized Router getInstance() {
        if (sInstance == null) {
            sInstance = new Router();
        }
        return sInstance;
    }

    /**
     * @param registers the route registers; null takes the generated ones
     */
    public void init(Context context, List<IRouteRegister> registers) {
        mContext = context.getApplicationContext();
        // A null list triggers the class path scan; an empty list registers nothing.
        if (registers == null) {
            registers = findGeneratedRegisters();
        }
        for (IRouteRegister register : registers) {
            register.register(mRuleMap);
        }
    }

    public void addModelFilter(ModelFilter filter) {
        mFilters.add(filter);
    }

    public Filters getFilters() {
        return mFilters;
    }

    public void registerPageEntry(MatchRuleEntry entry, IRouterAction action) {
        mRuleMap.put(entry, action);
    }

    /**
     * The url's query params go into the model (route(context, model) puts them).
     */
    public void route(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RoutingModel model = new RoutingModel();
        model.uri = url;
        model.sourceContext(context);
        route(context, model);
    }

    /** The params of the model's url's query that it does not hold yet go into it. */
    private static void putQueryParams(RoutingModel model) {
        Uri uri = TextUtils.isEmpty(model.uri) ? null : Uri.parse(model.uri);
        // Opaque uris such as "mailto:x" have no readable query, so they are skipped.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // Existing entries win, so values put by a caller or a filter are not overwritten
                // from the url.
                if (!model.queryParams().containsKey(name)) {
                    model.queryParams().put(name, uri.getQueryParameter(name));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void route(Context context, RoutingModel model) {
        if (model.getContext() == null) {
            // A context already on the model wins over the argument, and the argument wins over
            // the one kept by init.
            model.sourceContext(context != null ? context : mContext);
        }
        // Filled before filtering so the filters can see the url's params.
        putQueryParams(model);
        model = mFilters.check(model);
        if (model == null) {
            return;
        }
        // A filter may return another model or change its uri, so params are filled again; names
        // already present keep their values.
        putQueryParams(model);
        List<Map.Entry<MatchRuleEntry, IRouterAction>> rules;
        // Iterating a synchronized map needs its lock; copying keeps that lock short and lets an
        // action or another thread register rules while the copy is walked.
        synchronized (mRuleMap) {
            rules = new ArrayList<>(mRuleMap.entrySet());
        }
        for (Map.Entry<MatchRuleEntry, IRouterAction> rule : rules) {
            // A matching rule also stores the path's ":name" values into the model before its
            // action runs.
            if (rule.getKey().match(model)) {
                rule.getValue().call(model);
                return;
            }
        }
        Log.w(TAG, "no page for " + model.uri);
    }

    /**
     * Looks up the classes named RouterMapRegister under the generated package on the class path.
     */
    private List<IRouteRegister> findGeneratedRegisters() {
        List<IRouteRegister> registers = new ArrayList<>();
        // The dotted package becomes a resource path, e.g.
        // com/alibaba/wireless/lst/router/gen/register.
        String path = REGISTER_PACKAGE.replace('.', '/');
        try {
            ClassLoader loader = Router.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(path);
            List<String> names = new ArrayList<>();
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // From a jar, every entry under the path that ends in /RouterMapRegister.class is
                // taken; the class name drops ".class" (6 characters) and turns slashes into dots.
                if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path) && name.endsWith("/RouterMapRegister.class")) {
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                } else if ("file".equals(url.getProtocol())) {
                    // From a directory, only direct subpackages holding a RouterMapRegister.class
                    // are taken.
                    File[] dirs = new File(url.toURI()).listFiles();
                    for (int i = 0; dirs != null && i < dirs.length; i++) {
                        if (new File(dirs[i], "RouterMapRegister.class").exists()) {
                            names.add(REGISTER_PACKAGE + "." + dirs[i].getName() + ".RouterMapRegister");
                        }
                    }
                }
            }
            // Sorting fixes the order rules enter the map: "...lstscan..." precedes "...ma..."
            // because 'l' sorts before 'm', and "...ma.RouterMapRegister" precedes
            // "...maduplicate..." because '.' sorts before 'd'.
            Collections.sort(names);
            for (String name : names) {
                // Each class is created through its public no-argument constructor.
                registers.add((IRouteRegister) loader.loadClass(name).newInstance());
            }
        } catch (Exception e) {
            // Any failure ends the scan; registers created before it are still returned.
            Log.e(TAG, "failed to load route registers", e);
        }
        return registers;
    }
}
