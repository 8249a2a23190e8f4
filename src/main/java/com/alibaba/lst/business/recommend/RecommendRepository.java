/*
 * Wraps the two RecommendApi calls as RxJava Observables that run on the io scheduler and deliver
 * on the Android main thread. One call maps the search response to its offer list. The other
 * builds a JSON request body, sends it to the materialized recommendation endpoint and extracts
 * the itemList objects. Null, failed or unparsable responses become a null emission rather than an
 * error, and parse failures are reported to LstTracker.
 */
package com.alibaba.lst.business.recommend;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendRepository {

    private static RecommendRepository sRepository;

    private RecommendRepository() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RecommendRepository provide() {
        if (sRepository == null) {
            sRepository = new RecommendRepository();
        }
        return sRepository;
    }

    /**
     * 拉取推送搜索猜你喜欢的推送数据
     * @param scene
     * @param extraParams
     * @return
     */
    public Observable<ArrayList<Offer>> getSearchRecommendOffers(String scene, String extraParams) {
        // A null response maps to a null list, so subscribers see onNext(null) rather than
        // onError.
        return Services.net().api(RecommendApi.class).getSearchRecommendOffer(scene, extraParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Offer.List, ArrayList<Offer>>() {
                    @Override
                    public ArrayList<Offer> call(Offer.List list) {
                        if (list == null) {
                            return null;
                        }
                        return list.model;
                    }
                });
    }

    /**
     * 拉取物料化推荐数据
     * @param scene
     * @param extraParams
     * @param beginPage
     * @param pageSize
     * @return
     */
    public Observable<List<JSONObject>> getRecommendWithRes(String scene, String extraParams, int beginPage, int pageSize) {
        // Request body fields: service name, scene, extra params, the user's address codes and
        // paging. It is serialized to a string and sent under the same key that is used below to
        // find the result.
        JSONObject data = new JSONObject();
        data.put("service", "mtop.lstsearch.recommend.getrtoffers.v2");
        data.put("recommendScene", scene);
        data.put("extraParams", extraParams);
        data.put("addressCode", UserStates.get().getAddrcodeList());
        data.put("beginPage", beginPage);
        data.put("pageSize", pageSize);

        // map comes after observeOn, so the JSON extraction runs on the main thread.
        return Services.net().api(RecommendApi.class).getRecommendWithRes("2019111000", data.toJSONString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<NetResult, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(NetResult result) {
                        // A null or non-success result skips parsing and falls through to return
                        // null.
                        if (result != null && result.isApiSuccess()) {
                            try {
                                // Walks data, then the request key, then "data", then "itemList".
                                // A missing level yields null and the next call throws, which the
                                // catch below handles.
                                JSONArray array = ((JSONObject) result.getData())
                                        .getJSONObject("2019111000")
                                        .getJSONObject("data")
                                        .getJSONArray("itemList");

                                List<JSONObject> response = new ArrayList<>();
                                // The raw-type cast lets the array be iterated as JSONObjects; an
                                // element that is not an object throws ClassCastException, which
                                // is also caught below.
                                for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                                    response.add(object);
                                }
                                return response;
                            } catch (Exception e) {
                                // Sends the whole result and the stack trace as a "Recommend"
                                // custom event, then falls through to the null return.
                                LstTracker.newCustomEvent("Recommend")
                                        .control("DataError")
                                        .property("data", JSON.toJSONString(result))
                                        .property("stack", Log.getStackTraceString(e))
                                        .send();
                            }
                        }
                        return null;
                    }
                });
    }

}
