/*
 * Provides the request-interception strategy table as a stream. On subscription it reads the
 * "strategy" entry of the "addcartComponent" Orange config group, or the bundled
 * strategyTable.json asset when that entry is empty. It parses the text into
 * InterceptorMtopRequestStrategyTable and emits it. It then registers a listener that parses and
 * emits a new table on every non-cached config update. The stream never completes, and each new
 * subscription reads again and registers another listener.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * mtop请求相关策略配置
 */
public class StrategyConfigCenter {
    private static final String TAG = "StrategyConfigCenter";

    /**
     * 注册更新mtop请求或者响应相关处理配置
     *
     * 利用rx的特性， create只订阅一次，之后配置更新 只需要再发射下
     */
    public static Observable<InterceptorMtopRequestStrategyTable> updateMtopRequestStrategyTable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<InterceptorMtopRequestStrategyTable>() {
            @Override
            public void subscribe(final ObservableEmitter<InterceptorMtopRequestStrategyTable> emitter) throws Exception {
                //初始化获取配置
                String strategy = OrangeConfig.getInstance().getConfig("addcartComponent",
                        "strategy", "");
                // TextUtils.isEmpty treats both null and "" as missing, so either falls back to
                // the asset.
                if (TextUtils.isEmpty(strategy)) {//如果没有配置就取assets目录文件的
                    // If the asset cannot be opened, the exception leaves subscribe,
                    // Observable.create turns it into onError, and no update listener is
                    // registered.
                    InputStream inputStream = context.getAssets().open("strategyTable.json");
                    try {
                        ByteArrayOutputStream builder = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int length = -1;
                        // read returns -1 only at end of stream, so the asset is copied in 1 KB
                        // chunks until then.
                        while ((length = inputStream.read(buffer)) > -1) {
                            builder.write(buffer, 0, length);
                        }
                        // The bytes are decoded with the platform default charset.
                        strategy = builder.toString();
                    } finally {
                        inputStream.close();
                    }
                }
                // A parse failure here is not caught locally. It ends the stream with an error
                // before the listener is registered.
                InterceptorMtopRequestStrategyTable table = JSON.parseObject(strategy, InterceptorMtopRequestStrategyTable.class);

                try {
                    // A failure while delivering the first table is reported and does not stop the
                    // listener registration that follows.
                    emitter.onNext(table);
                } catch (Exception e) {
                    LstTracker.newCustomEvent("AddCartComponent").control("diaptchStrategyTable").property("excep", Log.getStackTraceString(e)).send();
                }
                //监听变更
                OrangeConfig.getInstance().registerListener(new String[]{"addcartComponent"}, new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String group, boolean fromCache) {
                        // Updates served from cache are ignored, so only freshly fetched config is
                        // emitted again.
                        if (!fromCache) {
                            String strategyTable = OrangeConfig.getInstance().getConfig("addcartComponent",
                                    "strategy", "");
                            try {
                                Log.i("AddCartComponent", "接收到策略变更:" + strategyTable);
                                // No asset fallback applies to updates. Parse and delivery errors
                                // are reported together with the config text that caused them.
                                InterceptorMtopRequestStrategyTable table = JSON.parseObject(strategyTable, InterceptorMtopRequestStrategyTable.class);
                                emitter.onNext(table);
                            } catch (Exception e) {
                                LstTracker.newCustomEvent("StrategyConfigCenter").control("updateConfig")
                                        .property("strategy", strategyTable)
                                        .property("excep", Log.getStackTraceString(e)).send();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 配置表
     */
    public static class InterceptorMtopRequestStrategyTable {
        /**
         * Filled by fastjson from the JSON keys of the same names.
         */
        public List<InterceptorMtopRequestStrategy> config;
        public boolean failRetry;
    }


}
