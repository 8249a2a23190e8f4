/*
 * Registers custom widget builders, data parsers and event handlers with TurboX, then hooks the
 * activity lifecycle and initialises TurboX. Each group is built into a map keyed by a long id and
 * handed over in its own block. All three hand-offs come before TurboX.init, which runs last. Some
 * keys are computed with DXHashUtil.hash from a name, others are literal longs or constants on the
 * registered class. A HashMap keeps only the last value put under a key, so two entries sharing an
 * id would leave the earlier one unregistered.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.lst.business.dxparser.DXDataParserLst_global_recommend_off;
import com.alibaba.lst.business.dxview.DXMarkLabelWidgetNode;
import com.alibaba.lst.components.cart.DXLstAddCartLayoutWidgetNode;
import com.alibaba.lst.components.common.DXIconLabelWidgetNode;
import com.alibaba.lst.components.common.DXLSTQuantityInputViewWidgetNode;
import com.alibaba.lst.components.common.DXTagsViewWidgetNode;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.page.detail.events.DXDetailCouponApplyEventHandler;
import com.alibaba.wireless.lst.page.newcargo.dx.parser.DXDataParserLstArrayTextFormat;
import com.alibaba.wireless.lst.page.newcargo.eventhandler.DXCargoEventHandler;
import com.alibaba.wireless.lst.page.search.result.dinamic.DXDataParserLstHasPermission;
import com.alibaba.wireless.lst.page.search.result.dinamic.DXLstArrivalReminderEventHandler;
import com.alibaba.wireless.lst.page.sku.dataparse.DXDataParserGetOfferDiscountPrice;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXAddCargoEventHandler;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXPropertySelectedEventHandler;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXQuantityChangedEventHandler;
import com.alibaba.wireless.lst.page.trade.exchange.DXGuaranteeSubmitApplyEventHandler;
import com.alibaba.wireless.lst.tinyui.dinamic.DXEventHandlerTSCall;
import com.alibaba.wireless.lst.tinyui.dinamic.DXEventHandlerTSEvent;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerSet;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.task.DXDataParserEnableBCSwitcher;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserGet;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;
import java.util.Map;

public class TurboXJob implements IJob {

    @Override
    public void start(Application application) {

        {
            // 2.添加自定义布局
            Map<Long, IDXBuilderWidgetNode> widgetMap = new HashMap<>();
            //IconLabel
            widgetMap.put(DXHashUtil.hash("IconLabel"), new DXIconLabelWidgetNode.Builder());
            // 标签
            widgetMap.put(DXHashUtil.hash("TagsView"), new DXTagsViewWidgetNode.Builder());
            // 添加步进器
            widgetMap.put(DXHashUtil.hash("LSTQuantityInputView"), new DXLSTQuantityInputViewWidgetNode.Builder());
            //LstAddCartLayout
            widgetMap.put(DXHashUtil.hash("LstAddCartLayout"), new DXLstAddCartLayoutWidgetNode.Builder());
            // Registered under a literal key with no name in the code to hash. It must stay
            // distinct from every other key in this map.
            widgetMap.put(-3783228133656720780L, new DXMarkLabelWidgetNode.Builder());
            // The key is taken from a constant on the builder's own class, so the id is kept next
            // to the widget it selects.
            widgetMap.put(com.alibaba.wireless.lst.page.detail.dinamic.DXLSTDetailGalleryWidgetNode.DXLSTDETAILGALLERY_LSTDETAILGALLERY, new com.alibaba.wireless.lst.page.detail.dinamic.DXLSTDetailGalleryWidgetNode.Builder());
            // The builders are handed to TurboX before init runs at the end of start.
            TurboX.addWidgetNode(widgetMap);
        }

        {
            // 3.添加自定义数据解析器
            Map<Long, IDXDataParser> dataParsers = new HashMap<>();

            // 用于对sku价格处理
            dataParsers.put(-2144662156359149693L, new DXDataParserGetOfferDiscountPrice());
            // DXDataParserGet comes from the dinamicx library itself and is registered here
            // alongside the app's own parsers.
            dataParsers.put(10225042528938380L, new DXDataParserGet());
            dataParsers.put(-5220867232907417432L, new DXDataParserLstHasPermission());
            dataParsers.put(1837410704715657042L, new DXDataParserLstArrayTextFormat());
            dataParsers.put(7826078978739880430L, new DXDataParserLst_global_recommend_off());
            dataParsers.put(-1564970245883902907L, new DXDataParserEnableBCSwitcher());
            // The parser map goes to TurboX in the same way as the widget map, before init.
            TurboX.addDataParser(dataParsers);
        }

        {
            // 4.添加交互事件
            Map<Long, IDXEventHandler> eventHandlers = new HashMap<>();

            // 购物车添加商品
            eventHandlers.put(1154643769454939421L, new DXAddCargoEventHandler());
            eventHandlers.put(8441398989320889790L, new DXPropertySelectedEventHandler());
            eventHandlers.put(4122891166890725176L, new DXQuantityChangedEventHandler());
            // the data update both hand their changes to: merged into the panel's data
            eventHandlers.put(6454351963276986773L, new DXEventHandlerSet());
            // The key is read from the handler class's own constant instead of being written here.
            eventHandlers.put(DXGuaranteeSubmitApplyEventHandler.DX_EVENT_GUARANTEESUBMITAPPLY, new DXGuaranteeSubmitApplyEventHandler());
            // 交互事件
            eventHandlers.put(5363056673641001577L, new DXEventHandlerTSCall());
            eventHandlers.put(6766935377353808496L, new DXEventHandlerTSEvent());

            // 到货提醒
            eventHandlers.put(-1002549438472600756L, new DXLstArrivalReminderEventHandler());
            eventHandlers.put(-6582381871465660949L, new DXCargoEventHandler());
            eventHandlers.put(8560998549818447028L, new DXDetailCouponApplyEventHandler());
            // The last registration group. Handlers added after TurboX.init would miss the
            // initialisation below.
            TurboX.addEventHandler(eventHandlers);
        }


        // Lifecycle callbacks only see activity events that happen after registration. The
        // provider is therefore hooked in here at start, ahead of TurboX.init.
        application.registerActivityLifecycleCallbacks(ActivityInfoProvider.getInstance());
        // Runs after all three maps have been handed to TurboX.
        TurboX.init(application);

    }
}
