/*
 * Turns DinamicX template downloads into RxJava Observables that emit the template item once and
 * then complete. A template the router can already fetch is emitted immediately. Otherwise each
 * subscription registers its emitter under the template identifier in a shared map and asks the
 * router to download. A notification listener registered in the constructor fans the results out:
 * update requests and finished items send onNext then onComplete to every waiting emitter, failed
 * items send onError, and in each case the identifier's list is dropped so later subscriptions
 * start fresh. The listener and subscribe both lock on the downloader instance, so registering and
 * delivering never interleave.
 */
package com.alibaba.wireless.lst.tinyui.dinamic;

import android.util.Log;

import com.alibaba.wireless.lst.tinyui.container.TinyUITplManager;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.DXTemplateUpdateRequest;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DXTemplateDownloader {

    private static final java.lang.String TAG = "TinyUI";
    /**
     * Maps a template identifier to the emitters still waiting for it. The map is concurrent, but
     * each ArrayList inside it is read and changed only while holding the instance lock.
     */
    private Map<String, List<ObservableEmitter<DXTemplateItem>>> mEmitterCache = new ConcurrentHashMap<>();
    private DinamicXEngineRouter mRouter;


    public DXTemplateDownloader(DinamicXEngineRouter router) {
        this.mRouter = router;
        // The listener is registered once per downloader, so every notification from this router
        // is checked against the pending emitters.
        router.registerNotificationListener(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult dxNotificationResult) {
                synchronized (DXTemplateDownloader.this) {
                    Log.d(TAG, "onNotificationListener");
                    if (dxNotificationResult == null) {
                        return;
                    }

                    if (dxNotificationResult.templateUpdateRequestList != null) {
                        Log.d(TAG, "IDXNotificationListener result.templateUpdateRequestList : " + dxNotificationResult.templateUpdateRequestList.size());
                        for (int i = 0; i < dxNotificationResult.templateUpdateRequestList.size(); i++) {
                            DXTemplateUpdateRequest dxTemplateUpdateRequest = dxNotificationResult.templateUpdateRequestList.get(i);
                            DXTemplateItem dxTemplateItem = dxTemplateUpdateRequest.item;
                            // An identifier found here has its emitters consumed and removed. If
                            // the same identifier also appears among the finished or failed items
                            // of this notification, those later lookups find no list and do
                            // nothing.
                            List<ObservableEmitter<DXTemplateItem>> emitterList = mEmitterCache.get(dxTemplateItem.getIdentifier());
                            if (emitterList != null) {
                                for (ObservableEmitter<DXTemplateItem> emitter : emitterList) {
                                    if (emitter != null) {
                                        Log.d(TAG, "IDXNotificationListener templateUpdateRequestList onNext: " + dxTemplateItem.templateUrl);
                                        // onNext is followed at once by onComplete, so each
                                        // subscriber receives exactly one item per download.
                                        emitter.onNext(dxTemplateItem);
                                        Log.d(TAG, "IDXNotificationListener onComplete");
                                        emitter.onComplete();
                                    }
                                }

                                // Removed only after all emitters have been signalled, so a new
                                // subscription for this identifier gets a fresh list and triggers
                                // its own download.
                                mEmitterCache.remove(dxTemplateItem.getIdentifier());
                            }
                        }
                    }

                    if (dxNotificationResult.finishedTemplateItems != null) {
                        Log.d(TAG, "IDXNotificationListener result.finishedTemplateItems : " + dxNotificationResult.finishedTemplateItems.size());
                        for (int i = 0; i < dxNotificationResult.finishedTemplateItems.size(); i++) {

                            DXTemplateItem dxTemplateItem = dxNotificationResult.finishedTemplateItems.get(i);
                            List<ObservableEmitter<DXTemplateItem>> emitterList = mEmitterCache.get(dxTemplateItem.getIdentifier());
                            if (emitterList != null) {
                                Log.d(TAG, "IDXNotificationListener identifier: " + dxTemplateItem.getIdentifier() + " emitterList size : " + emitterList.size());
                                for (ObservableEmitter<DXTemplateItem> emitter : emitterList) {
                                    if (emitter != null) {
                                        Log.d(TAG, "IDXNotificationListener finishedTemplateItems onNext: " + dxTemplateItem.templateUrl);
                                        emitter.onNext(dxTemplateItem);
                                        Log.d(TAG, "IDXNotificationListener onComplete");
                                        emitter.onComplete();
                                    }
                                }

                                mEmitterCache.remove(dxTemplateItem.getIdentifier());
                            }
                        }
                    }

                    if (dxNotificationResult.failedTemplateItems != null) {
                        for (int i = 0; i < dxNotificationResult.failedTemplateItems.size(); i++) {
                            DXTemplateItem dxTemplateItem = dxNotificationResult.failedTemplateItems.get(i);
                            // Here remove both fetches and drops the list in one step.
                            List<ObservableEmitter<DXTemplateItem>> emitterList = mEmitterCache.remove(dxTemplateItem.getIdentifier());
                            if (emitterList != null) {
                                for (ObservableEmitter<DXTemplateItem> emitter : emitterList) {
                                    // Only emitters whose subscriber has not disposed receive the
                                    // error.
                                    if (emitter != null && !emitter.isDisposed()) {
                                        emitter.onError(new RuntimeException("template download failed: " + dxTemplateItem.getIdentifier()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The returned Observable emits one DXTemplateItem, either from the router at once or when the
     * listener above receives a matching notification.
     */
    public Observable<DXTemplateItem> getObservableForDownload(final TinyUITplManager.TemplateItem templateItem) {
        Log.d(TAG, "getObservableForDownload: " + templateItem.template.templateUrl + " " + templateItem.template.version);
        // When the router already returns an item for this template, it is emitted directly, with
        // no emitter registered and no download started.
        DXTemplateItem dxTemplateItem = mRouter.fetchTemplate(templateItem.template);
        if (dxTemplateItem != null) {
            Log.d(TAG, "getObservableForDownload fetchTemplate true");
            return Observable.just(dxTemplateItem);
        }
        // Observable.create is lazy: nothing is registered or downloaded until subscription. Each
        // subscriber adds its own emitter and issues its own download request, and subscribers for
        // the same identifier share one list, so all of them receive the result.
        return Observable.create(new ObservableOnSubscribe<DXTemplateItem>() {

            @Override
            public void subscribe(ObservableEmitter<DXTemplateItem> emitter) {
                synchronized (DXTemplateDownloader.this) {
                    String key = templateItem.template.getIdentifier();
                    List<ObservableEmitter<DXTemplateItem>> emitterList = mEmitterCache.get(key);
                    if (emitterList == null) {
                        emitterList = new ArrayList<>();
                        mEmitterCache.put(key, emitterList);
                    }

                    emitterList.add(emitter);
                    Log.d(TAG, "getObservableForDownload: key = " + key + " emitterList size: " + emitterList.size());
                    // The download is requested inside the lock, after the emitter is added. A
                    // notification for it takes the same lock, so it cannot be handled before the
                    // emitter is in the map.
                    mRouter.downLoadTemplates(Arrays.asList(templateItem.template));
                }
            }
        });
    }

}
