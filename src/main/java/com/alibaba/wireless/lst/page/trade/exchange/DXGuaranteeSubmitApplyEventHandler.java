/*
 * Handles the submit event on the guarantee exchange page. It finds the rendered page template in
 * the activity's view tree and reads the quantity, reason, comment, photos, seller and first offer
 * from its data. It then checks them and sends a GuaranteeExchangeMtop request through NetService
 * inside an RxTop observable. On success it refreshes the data source, shows a toast and, after a
 * pause, passes the event to a second handler. On failure it toasts the error.
 */
package com.alibaba.wireless.lst.page.trade.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.RefreshDataSourceEvent;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import rx.Observable;
import rx.Subscriber;

public class DXGuaranteeSubmitApplyEventHandler extends DXAbsEventHandler {

  public static final long DX_EVENT_GUARANTEESUBMITAPPLY = 3022338352974819914L;

  @Override
  public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    super.prepareBindEventWithArgs(args, runtimeContext);

  }

  /**
   * Depth-first search for the first DXRootView whose template name equals cellId. Children are
   * visited in index order, and each ViewGroup child is searched fully before its next sibling.
   * Returns null for a null or childless group, or when nothing matches.
   */
  private DXRootView findRootView(ViewGroup group,String cellId) {
    if(group == null) {
      return null;
    }
    if(group.getChildCount() == 0) {
      return null;
    }
    for (int index = 0, count = group.getChildCount();index <count;index ++) {
      View view = group.getChildAt(index);
      if(view instanceof DXRootView) {
        DXRootView rootView = (DXRootView)view;
        DXTemplateItem item = rootView.getDxTemplateItem();
        if(item!=null && item.name!=null && item.name.equals(cellId)) {
          return rootView;
        }
      }

      if(view instanceof ViewGroup) {
        DXRootView result = findRootView((ViewGroup) view,cellId);
        if(result!=null) {
          return result;
        }
      }
    }

    return null;


  }

  @Override
  public void handleEvent(DXEvent event, Object[] objArgs, DXRuntimeContext runtimeContext) {

    // The search starts at the decor view, so the page template is found even when it does not
    // contain the view that fired the event. With a context that is not an Activity, view stays
    // null and the handler returns.
    Context context = ((runtimeContext.getRootView()).getContext());
    DXRootView view = null;
    if(context instanceof Activity) {
    Activity activity = (Activity)context;
   view = findRootView((ViewGroup) activity.getWindow().getDecorView(),"lst_exchange_page");
    }
    JSONObject pageData = null;
    if(view!=null) {
      pageData = view.getData();
    }

    if(pageData == null) {
      return;
    }

    String quantity = null;
    String exchangeComment = null;
   // Quantity and comment sit in the nested data object, while reason, seller and the offer list
   // sit at the top level of the page data.
   JSONObject jsonObject = pageData.getJSONObject("data");

   if(jsonObject != null) {
    quantity = jsonObject.getString("currentQuantity");
     exchangeComment = jsonObject.getString("exchangeComment");
  }

    String reason = pageData.getString("reason");
    String sellerUserId = pageData.getString("sellerUserId");
  String offerId = null;
    JSONArray offerList = pageData.getJSONArray("offerList");
    // Only the first offer is submitted. With a missing or empty list, offerId stays null and is
    // still sent.
    if(offerList!=null&&offerList.size()>0) {
      JSONObject firstOffer = offerList.getJSONObject(0);
      offerId = firstOffer.getString("offerId");

    }

    // A missing, zero or non-numeric quantity, such as "abc" making parseInt throw, all end in the
    // same toast and return before any request.
    try {
      if(quantity == null || Integer.parseInt(quantity) == 0) {
        Toast.makeText(runtimeContext.getRootView().getContext(), "请选择数量", Toast.LENGTH_SHORT).show();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(runtimeContext.getRootView().getContext(), "请选择数量", Toast.LENGTH_SHORT).show();
      return;

    }

    if(TextUtils.isEmpty(reason)) {
      Toast.makeText(runtimeContext.getRootView().getContext(), "请选择原因", Toast.LENGTH_SHORT).show();
      return;
     }

    JSONArray uploadedPhoto = jsonObject.getJSONArray("uploadedPhoto");
    // Builds a one-element offerModels array from the offer id, the quantity string as read and
    // the uploaded photos as proofs. It is serialized to a JSON string for the request.
    JSONObject offerModel = new JSONObject();
    offerModel.put("offerId",offerId);
    offerModel.put("quantity",quantity);
    offerModel.put("proofs",uploadedPhoto);

    JSONArray offerModels = new JSONArray();
    offerModels.add(offerModel);
    Dialog dialog = LstDialog.showProgress(runtimeContext.getContext());
    // Copied into an effectively final local because the anonymous class can only capture
    // effectively final variables, and exchangeComment is reassigned above.
    String finalExchangeComment = exchangeComment;
      RxTop.from(new Observable.OnSubscribe<Void>() {
        @Override
        public void call(Subscriber<? super Void> subscriber) {

          GuaranteeExchangeMtop request = new GuaranteeExchangeMtop();
          request.sellerUserId = sellerUserId;
          request.reason =reason;
          request.remark =finalExchangeComment;
          request.offerModels =offerModels.toJSONString();
          NetService service = ServiceManager.get(NetService.class);
          NetRequest netRequest = new NetRequest(request, null);
          NetResult netResult = service.syncConnect(netRequest);

          // Success is judged by isApiSuccess. Otherwise errDescription becomes the error message
          // that onError shows as a toast.
          if(netResult!=null && netResult.isApiSuccess()) {
            try {
              subscriber.onNext(null);
              subscriber.onCompleted();
            } catch (JSONException e) {
              LstTracker.newCustomEvent("contract")
                  .control("convert userContractModel exception")
                  .property("stacktrace", Log.getStackTraceString(e))
                  .send();
              subscriber.onError(new Exception("convert userContractModel exception"));
            }
          }else {
            subscriber.onError(new Exception(netResult.errDescription));
          }

        }
      }).subscribe(new SubscriberAdapter<Void>() {
        @Override
        public void onNext(Void aVoid) {
          try {
            dialog.dismiss();
            EasyRxBus.getDefault().publish(RefreshDataSourceEvent.class,new RefreshDataSourceEvent(null) );
            Toast.makeText(runtimeContext.getRootView().getContext(),"申请成功",Toast.LENGTH_LONG).show();
            // Pauses the current thread for 1000 ms before the follow-up. If interrupted, the
            // follow-up is skipped and the stack trace is printed.
            Thread.sleep(1000);
            // Looks up another handler in the same runtime context by a fixed id and passes it the
            // original event with no arguments. Nothing happens if no handler has that id.
            IDXEventHandler eventHandler=runtimeContext.getEventHandlerWithId(3882981494769417913L);
            if(eventHandler!= null){
              eventHandler.handleEvent(event,null,runtimeContext);
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        @Override public void onError(Throwable throwable) {
          super.onError(throwable);
          dialog.dismiss();
          Toast.makeText(runtimeContext.getRootView().getContext(),throwable.getMessage(),Toast.LENGTH_LONG).show();
        }
      });


  }

}
