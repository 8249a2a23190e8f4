/*
 * Keeps an in-memory table of add-to-cart quantities per offer id, plus the cart's total kinds
 * text. After init subscribes to refresh events, each event either overwrites the whole table or
 * merges its offers in. Changed or touched offers are published on that offer's own bus. When any
 * count changed, an OfferCountChangeEvent carrying the event's activity id goes to the default
 * bus. A change in total kinds publishes a sticky CartTotalKindsChangeEvent. Reads, setTotalKinds
 * and the overwrite path hold the instance lock.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OfferDataStorageManager {

    public static final OfferDataStorageManager instance = new OfferDataStorageManager();

    /**
     * Merge mutates the stored objects in place, and those same objects are published, so holders
     * of one see later changes.
     */
    private Hashtable<String, OfferIdCount> map = new Hashtable<>();

    private String totalKinds;

    public static OfferDataStorageManager getInstance() {
        return instance;
    }

    public void init(Context context) {

        // Each call adds another subscriber, and each subscriber applies every event.
        EasyRxBus.with(OfferCountRefreshEvent.class).subscribe(OfferCountRefreshEvent.class, new SubscriberAdapter<OfferCountRefreshEvent>() {
            @Override
            public void onNext(OfferCountRefreshEvent countRefreshEvent) {
                try {
                    if (Global.isDebug()) {
                        Log.i(Constant.TAG, "接收到事件:" + JSON.toJSONString(countRefreshEvent));
                    }

                    if (countRefreshEvent.overWrittenLocalCache) {
                        OfferDataStorageManager.this.handleDataOverWritten(countRefreshEvent.offerIdCounts, countRefreshEvent.activityId);
                    } else {
                        OfferDataStorageManager.this.handleDataMerge(countRefreshEvent, countRefreshEvent.activityId);
                    }
                } catch (Exception e) {
                    // Failures are only logged so the subscriber keeps receiving events.
                    Log.i(Constant.TAG, Log.getStackTraceString(e));
                }
            }
        });
    }

    public synchronized String getTotalKinds() {
        return totalKinds;
    }

    public synchronized void setTotalKinds(String inputTotalKinds) {

        // Compared before assigning; the sticky publish lets late subscribers still get the latest
        // total.
        boolean totalKindChanged = isTotalKindsChange(this.totalKinds, inputTotalKinds);
        this.totalKinds = inputTotalKinds;
        if (totalKindChanged) {
            EasyRxBus.getDefault().publishSticky(CartTotalKindsChangeEvent.class, new CartTotalKindsChangeEvent(this.totalKinds));
        }
    }

    /**
     * 购物车总数是否变化
     */
    private boolean isTotalKindsChange(String originKinds, String newKinds) {
        // Null and empty count as equal; empty to "3" is a change, and so is "3" to null, because
        // equals is false.
        if (TextUtils.isEmpty(originKinds) && TextUtils.isEmpty(newKinds)) {
            return false;
        } else if (TextUtils.isEmpty(originKinds) && !TextUtils.isEmpty(newKinds)) {
            return true;
        } else {
            return !originKinds.equals(newKinds);
        }
    }

    /**
     * 普通意义上的数据更新,也就是不做整表覆盖
     */
    private void handleDataMerge(OfferCountRefreshEvent countRefreshEvent, String activityId) {

        // Set when any offer is added or its count altered; drives the single change event at the
        // end.
        boolean dispatchDataChange = false;

        if (!CollectionUtils.isEmpty(countRefreshEvent.offerIdCounts)) {
            for (OfferIdCount offerIdCount : countRefreshEvent.offerIdCounts) {
                if (map.containsKey(offerIdCount.offerId)) {
                    OfferIdCount storedCount = map.get(offerIdCount.offerId);

                    // 如果是delta模式,将传入的值加到attach的值上，并且修改完后，完全没有将原来的OfferIdCount置换，只是针对出参属性值做了改变
                    if (countRefreshEvent.delta && (storedCount != null)) {
                        // A quantity of -1 leaves the stored value alone yet still flags a change;
                        // otherwise it is added, e.g. stored 2 with 3 gives 5.
                        if (offerIdCount.quantity != -1) {
                            storedCount.quantity = storedCount.quantity + offerIdCount.quantity;
                        }
                        dispatchDataChange = true;
                    } else {
                        // 满足条件的分发加购数变化事件
                        if ((storedCount != null) && !storedCount.equals(offerIdCount)) {
                            // Outside delta mode, -1 also keeps the stored value; otherwise the
                            // stored object takes the new quantity, flagging a change only if the
                            // number differs.
                            if ((offerIdCount.quantity != -1)) {
                                if (storedCount.quantity != offerIdCount.quantity) {
                                    storedCount.quantity = offerIdCount.quantity;
                                    dispatchDataChange = true;
                                }
                            }
                        }
                    }
                    // Every incoming offer that already exists is published, changed or not.
                    sendDataBindMessage(storedCount);
                } else {
                    // A new offer is stored as the incoming object, even in delta mode, so a first
                    // delta of 3 is stored as 3.
                    map.put(offerIdCount.offerId, offerIdCount);
                    dispatchDataChange = true;
                    sendDataBindMessage(offerIdCount);
                }
            }
        }

        if (dispatchDataChange) {
            sendDataNotifyChangeMessage(activityId);
        }
    }

    /**
     * 整表覆盖本地的加购数据，申明为同步锁
     */
    private synchronized void handleDataOverWritten(List<OfferIdCount> offerIdCounts, String activityId) {
        HashMap<String, OfferIdCount> tmpMap = new HashMap<>();

        // A null list acts as empty: every stored offer is zeroed and published, and the table
        // ends empty.
        if (offerIdCounts == null) {
            offerIdCounts = new ArrayList<>();
        }

        boolean dispatchDataChange = false;

        for (OfferIdCount offerIdCount : offerIdCounts) {
            // 本地没有或者数量不同，即为变化
            if (map.containsKey(offerIdCount.offerId)) {
                OfferIdCount local = map.get(offerIdCount.offerId);
                if (local != null && local.quantity != offerIdCount.quantity) {
                    dispatchDataChange = true;
                }
            } else {
                dispatchDataChange = true;
            }
            tmpMap.put(offerIdCount.offerId, offerIdCount);
        }

        // List size catches offers that vanished, e.g. stored {A:1, B:2} against incoming {A:1}
        // gives 1 != 2; duplicate ids in the list also make the sizes differ.
        dispatchDataChange = (dispatchDataChange || offerIdCounts.size() != map.keySet().size());

        if (dispatchDataChange) {
            for (String key : tmpMap.keySet()) {
                OfferIdCount oldValue = map.get(key);
                OfferIdCount newValue = tmpMap.get(key);
                if (newValue != null && !newValue.equals(oldValue)) {
                    sendDataBindMessage(newValue);
                }
            }
        }

        // Offers absent from the new list are set to 0 in place and published, whether or not a
        // change was flagged.
        for (String key : map.keySet()) {
            if (!tmpMap.containsKey(key)) {
                OfferIdCount oldObj = map.get(key);

                if (oldObj != null) {
                    oldObj.quantity = 0;

                    // 按照现在没有的和现在等于0的维度来分发
                    sendDataBindMessage(oldObj);
                }
            }
        }

        // 去除原来的引用
        map.clear();

        // The new table holds the incoming objects themselves, keyed by offer id, with the last
        // duplicate winning.
        map = new Hashtable<>(tmpMap);

        if (dispatchDataChange) {
            sendDataNotifyChangeMessage(activityId);
        }
    }

    private void sendDataNotifyChangeMessage(String seqId) {
        EasyRxBus.getDefault().publish(OfferCountChangeEvent.class, new OfferCountChangeEvent(seqId));
    }

    public synchronized int getOfferCount(String offerId) {
        OfferIdCount offerIdCount = map.get(offerId);

        if (offerIdCount == null) {
            return 0;
        } else {
            return offerIdCount.quantity;
        }
    }

    /**
     * A new list on each call, so editing it leaves the table alone, but its elements are the
     * stored objects.
     */
    public synchronized List<OfferIdCount> getOffers() {

        List<OfferIdCount> result = new ArrayList<>();

        for (String offerId : map.keySet()) {
            result.add(map.get(offerId));
        }

        return result;
    }

    // 按照offerId维度往外抛信息，offerId相同，订阅者看到的就一样
    private void sendDataBindMessage(OfferIdCount offerIdCount) {
        if (offerIdCount == null) {
            return;
        }

        if (Global.isDebug()) {
            Log.i(Constant.TAG, "sendDataBindMessage:" + JSON.toJSONString(offerIdCount));
        }
        AddCartComponentEasyRxBus.getAddCartEasyRxBus(offerIdCount.offerId).publish(OfferIdCount.class, offerIdCount);
    }

}
