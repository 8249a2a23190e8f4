/*
 * Decides which bottom tabs the barcode scanner page shows. getTabInfos parses the tab list from
 * OrangeConfig, falling back to DEFAULT_TAB_JSON, and drops any tab whose scene maps to false in
 * SceneTabShow. fetchCircleInfo fills that map; init runs it once and again on each
 * UserInfoChangedEvent with key 3. For each gated entry it applies the cached response first, then
 * the remote one, caching each response by crowdById. Scenes missing from the map keep their tab.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanBottomTabHelper {

    /**
     * Scene to visibility, written from io scheduler threads by the fetch chain and read by
     * getTabInfos; a missing key means the tab is shown.
     */
    private static Map<String, Boolean> SceneTabShow = Collections.synchronizedMap(new HashMap<String, Boolean>());

    private static final String TAB_GROUP_NAME = "lst_barcode_cargo";
    /**
     * Fallback tab list, used when the config key has no value and again when the configured text
     * fails to parse.
     */
    private static final String DEFAULT_TAB_JSON = "[\n" +
            "{\n" +
            "\"scene\":\"scan\",\n" +
            "\"text\":\"扫条码补货\",\n" +
            "\"refUrl\":\"\",\n" +
            "\"scanType\":[\"barcode\",\"qrcode\"],\n" +
            "\"tip\":\"请扫条形码/二维码\" ,\n" +
            "\"showTab\":true,\n" +
            "\"showEdit\":true,\n" +
            "\"tabImgUrl\":\"\"\n" +
            "},\n" +
            "{\n" +
            "\"scene\":\"barter\",\n" +
            "\"text\":\"扫条码补货\",\n" +
            "\"refUrl\":\"\",\n" +
            "\"scanType\":[\"barcode\"],\n" +
            "\"tip\":\"请扫条形码\",\n" +
            "\"showTab\":false,\n" +
            "\"showEdit\":true\n" +
            "}\n" +
            "]";
    /**
     * Default circle config; isCircle is the string "true", which getBooleanValue reads as true.
     */
    private static final String BOTTOM_TAB_CIRCLE_CONFIG = "[{\n" +
            "    \"isCircle\":\"true\",\n" +
            "    \"crowdById\":\"205418\",\n" +
            "    \"scene\":\"comparePrice\"    \n" +
            "}]";

    public static String getDefaultSelectScene() {
        return "scan";
    }

    private static String getCircleConfig() {
        return OrangeConfig.getInstance().getConfig(TAB_GROUP_NAME, "bottom_tab_circle_config", BOTTOM_TAB_CIRCLE_CONFIG);
    }


    public static void init() {
        fetchCircleInfo();
        EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
            @Override
            public void onNext(UserInfoChangedEvent event) {
                super.onNext(event);
                // Only key 3 triggers a refetch; other user-info changes leave the map as it is.
                if (event.key == 3) {
                    fetchCircleInfo();
                }
            }
        });
    }

    static void fetchCircleInfo() {
        Observable.from(JSON.parseArray(getCircleConfig(), JSONObject.class))
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject request) {
                        // Entries not gated by a circle are marked visible at once and filtered
                        // out, so only gated entries reach the cache and network steps.
                        boolean isCircle = request.getBooleanValue("isCircle");
                        if (!isCircle) {
                            SceneTabShow.put(request.getString("scene"), true);
                        }
                        return isCircle;
                    }
                })
                .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(final JSONObject request) {
                        // The cached result is applied first so a known answer takes effect before
                        // the network replies; the request, not the cached json, is passed on so
                        // the remote step still has crowdById and scene.
                        return fetchFromLocalObservable(request).map(new Func1<JSONObject, JSONObject>() {
                            @Override
                            public JSONObject call(JSONObject json) {
                                if (json != null) {
                                    updateScene(json, request);
                                }
                                return request;
                            }
                        });
                    }
                })
                .flatMap(new Func1<JSONObject, Observable<?>>() {
                    @Override
                    public Observable<?> call(final JSONObject request) {
                        return fetchFromRemoteObservable(request)
                                .map(new Func1<JSONObject, JSONObject>() {
                                    @Override
                                    public JSONObject call(JSONObject json) {
                                        if (json != null) {
                                            updateScene(json, request);
                                        }
                                        return json;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                // Any error in the chain resubscribes after 5 seconds with no
                                // limit. Each retry repeats the cache and remote steps for every
                                // entry.
                                return Observable.timer(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribe(new SubscriberAdapter());
    }

    /**
     * The raw response is cached before any unwrapping, so a cached copy later goes through the
     * same unwrapping as a fresh one. Either a wrapper with a "data" object or the inner object is
     * accepted; visibility comes from the "2019122000" entry's data.result, and a missing result
     * reads as false, hiding the tab.
     */
    private static void updateScene(JSONObject json, final JSONObject request) {
        if (json == null) {
            return;
        }

        saveToCache(json, request);

        if (json.containsKey("data")) {
            json = json.getJSONObject("data");
        }
        if (json.containsKey("2019122000")) {
            JSONObject data = json.getJSONObject("2019122000").getJSONObject("data");
            if (data != null) {
                SceneTabShow.put(request.getString("scene"), data.getBooleanValue("result"));
            }
        }
    }

    private static void saveToCache(JSONObject json, final JSONObject request) {
        // One cache slot per crowdById inside the lst_barcode_cargo preference group, so entries
        // sharing a crowdById overwrite each other.
        SharedPreferenceUtil.putString(TAB_GROUP_NAME, request.getString("crowdById"), json.toJSONString());
    }


    private static Observable<JSONObject> fetchFromRemoteObservable(JSONObject request) {
        HashMap<String, String> params = new HashMap<>();
        params.put("crowdById", request.getString("crowdById"));
        params.put("crowdType", "auge");
        return Services.net().api(AugeRequestRepository.class).getCircleInfo("2019122000", JSON.toJSONString(params));
    }

    /**
     * Emits exactly one item, null when nothing is cached, so the following map still runs and the
     * remote fetch happens either way.
     */
    private static Observable<JSONObject> fetchFromLocalObservable(JSONObject request) {
        String cache = readFromCache(request);
        if (!TextUtils.isEmpty(cache)) {
            return Observable.just(JSON.parseObject(cache));
        } else {
            return Observable.just(null);
        }
    }

    private static String readFromCache(JSONObject request) {
        return SharedPreferenceUtil.getString(TAB_GROUP_NAME, request.getString("crowdById"));
    }

    /**
     * Reads the map as it stands at call time, so the result depends on how far fetchCircleInfo
     * has got; a scene whose result is not yet known keeps its tab.
     */
    static List<BarcodeTabLayout.TabInfo> getTabInfos() {
        String text = OrangeConfig.getInstance().getConfig(TAB_GROUP_NAME, "new_scan_bottom_tab", DEFAULT_TAB_JSON);
        List<BarcodeTabLayout.TabInfo> list;
        try {
            list = JSON.parseArray(text, BarcodeTabLayout.TabInfo.class);
        } catch (Exception e) {
            list = JSON.parseArray(DEFAULT_TAB_JSON, BarcodeTabLayout.TabInfo.class);
        }
        // A null list from parsing is returned as is.
        if (list != null) {
            Iterator<BarcodeTabLayout.TabInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                BarcodeTabLayout.TabInfo tabInfo = iterator.next();
                // Only an explicit false removes a tab; a scene with no entry stays.
                if (SceneTabShow.get(tabInfo.scene) != null && !SceneTabShow.get(tabInfo.scene)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }
}
