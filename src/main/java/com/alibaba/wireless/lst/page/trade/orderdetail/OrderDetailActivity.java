/*
 * Shows the detail page for one order group, read from the "groupId" query parameter of the
 * launching Intent. A model already held by OrderPipeline is drawn at once, then the presenter is
 * always asked for fresh data. The presenter answers through the View callbacks: onOrderDetail
 * rebuilds the list, the bottom operation bar and the promotion row with its dialog. Event-bus
 * subscriptions refetch on group changes and "refreshPage" actions, and submit feedback commits.
 * mExtraView shows loading before each request and success or error when a callback arrives.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.LayoutInflaterCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.DinamicView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.OrderPipeline;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.events.AddFeedbackCommitEvent;
import com.alibaba.wireless.lst.page.trade.events.GroupMayChangeEvent;
import com.alibaba.wireless.lst.page.trade.events.PromotionDialogEvent;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionActivity;
import com.alibaba.wireless.lst.page.trade.orderlist.operation.OperationViewHolder;
import com.alibaba.wireless.lst.page.trade.utils.OperationPopupWindow;
import com.alibaba.wireless.lst.page.trade.view.PromotionDialogView;
import com.alibaba.wireless.lst.page.trade.view.promotionArrowView;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.lst.turbox.ext.actions.ActionEvent;
import com.alibaba.wireless.lst.turbox.ext.actions.ActionHandler;
import com.alibaba.wireless.lst.turbox.ext.dinamic.utils.TextFormatUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PermissionUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailActivity extends BaseActivity implements OrderDetailContract.View, View.OnClickListener {

    /**
     * Operations past this many go behind the "more" button: with 6 operations, indices 0–3 are
     * shown in the bar and 4–5 in the popup.
     */
    private static final int SHOW_OPERATION_COUNT = 4;

    /**
     * Loading, error and success overlay; a click on it retries the request only when clickRetry()
     * allows it.
     */
    private NetResultView mExtraView;
    private LinearLayout mLayoutOperations;
    private RecyclerView mRecyclerView;

    private OrderDetailItemsHelper mItemsHelper;
    private OrderDetailPresenter mPresenter;

    /**
     * Set once in onCreate; when it is empty the activity finishes. Every detail request uses it,
     * and getProperties reports it.
     */
    private String mGroupId;

    /**
     * Binds operation models into mLayoutOperations, getting new holders from mBottomObtainer.
     */
    private LayoutBinder<OperationViewHolder,OperationModel> mBottomLayoutBinder;
    private Func0<OperationViewHolder> mBottomObtainer;
    /**
     * Holds the two bus subscriptions made in onCreate and is released in onDestroy. It stays null
     * when onCreate finishes early.
     */
    private CompositeSubscription mCompositeSubscription;

    private FrameLayout mOperationMoreBtn;
    private OperationPopupWindow mPopupWindow;
    private GroupOrderModel mGroupOrderModel;
    //promotion
    private LinearLayout mPromotionLayout;
    private RelativeLayout mPromotionAbstract;
    private TextView mPromotionButton;
    private promotionArrowView mPromotionArrow;
    private PromotionDialogView mPromotionDialogView;
    private DinamicView mDinamicView;

    private ActionHandler mActionHandler = new ActionHandler();
    /**
     * Lives only between onStart and onStop; null means not subscribed, which keeps onStart from
     * subscribing twice.
     */
    private Subscription mActionSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The icon-font inflater factory is set before super.onCreate and setContentView, because
        // a LayoutInflater takes only one factory and it must be in place before any inflation.
        // Passing the AppCompat delegate keeps the usual AppCompat view creation.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);

        StatusBarSwitcher.setActivityStatusBar(this, true, 0xFFF5F5F5);

        setContentView(R.layout.activity_order_detail);

        TurboX.init(AppUtil.getApplication());
        mExtraView = findViewById(R.id.extra_view);
        mLayoutOperations = findViewById(R.id.trade_orderdetail_operations);
        mOperationMoreBtn = findViewById(R.id.layout_operation_more);

        mExtraView.setOnClickListener(this);

        mItemsHelper = new OrderDetailItemsHelper();
        mPresenter = new OrderDetailPresenter(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        new RecyclerViewSetuper(mRecyclerView)
                .oriention(LinearLayoutManager.VERTICAL)
                .adapter(mItemsHelper.mAdapter)
                .setup();

        GroupOrderModel model = null;
        // Any exception here, for example a launching Intent with no data URI, is swallowed;
        // mGroupId then stays empty and the check below ends the activity.
        try {
            mGroupId = getIntent().getData().getQueryParameter("groupId");
            // A model handed over for this groupId lets the page render before the network answer
            // arrives.
            model = OrderPipeline.get().consume(mGroupId);
        } catch (Exception e) {

        }

        // Returning here skips the subscriptions and the view setup below, so later code must cope
        // with their fields being null.
        if (TextUtils.isEmpty(mGroupId)) {
            finish();
            return;
        }

        if (model != null) {
            mPresenter.onTransformOrderDetail(model);
        }

        // Always fetches, so a model drawn from the pipeline is replaced by the server copy.
        request();

        mCompositeSubscription = new CompositeSubscription();
        // Any GroupMayChangeEvent on the default bus triggers a full refetch.
        mCompositeSubscription.add(
                EasyRxBus.getDefault().subscribe(GroupMayChangeEvent.class, new SubscriberAdapter<GroupMayChangeEvent>() {
                    @Override
                    public void onNext(GroupMayChangeEvent event) {
                        super.onNext(event);

                        OrderDetailActivity.this.request();
                    }
                }));

        // This subscription is tied to the activity's context on the bus, and onDestroy releases
        // it through EasyRxBus.removeContext.
        mCompositeSubscription.add(
                EasyRxBus.with(this).subscribe(AddFeedbackCommitEvent.class, new SubscriberAdapter<AddFeedbackCommitEvent>() {
                    @Override
                    public void onNext(AddFeedbackCommitEvent event) {
                        super.onNext(event);

                        addFeedbackCommit(event.orderId, event.feedback);
                    }
                })
        );

        // Makes a new OperationViewHolder attached to the operations bar whenever the binder needs
        // one.
        mBottomObtainer = new Func0<OperationViewHolder>() {
            @Override
            public OperationViewHolder call() {
                return new OperationViewHolder(mLayoutOperations);
            }
        };

        mBottomLayoutBinder = new LayoutBinder<>(mLayoutOperations);

        setMaxNumOfPageInstance(OrderCollectionActivity.class.getName(), 3);

        // Each scroll-state change publishes a PromotionDialogEvent on this context's bus; onStop
        // publishes the same event.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                final PromotionDialogEvent promotionDialogEvent = new PromotionDialogEvent();
                EasyRxBus.with(recyclerView.getContext()).publish(PromotionDialogEvent.class, promotionDialogEvent);
            }
        });

        //活动
        mPromotionDialogView = new PromotionDialogView(this);
        // The promotion template is created once here, and each onOrderDetail binds new discount
        // data into it; the dialog view shows it.
        mDinamicView = new DinamicView(this);
        mDinamicView.create("template_order_promotion_detail");
        mPromotionDialogView.setDinamicView(mDinamicView);

        mPromotionAbstract = findViewById(R.id.order_promotion_abstract);
        mPromotionButton = findViewById(R.id.order_promotion_button);
        mPromotionArrow = findViewById(R.id.order_promotion_arrow);
        mPromotionLayout = findViewById(R.id.order_promotion_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionSubscription == null) {
            mActionSubscription = EasyRxBus.getDefault().subscribe(ActionEvent.class, new SubscriberAdapter<ActionEvent>() {
                @Override
                public void onNext(ActionEvent s) {
                    super.onNext(s);
                    // Only the "refreshPage" action refetches; every other action goes to
                    // mActionHandler with this activity as context.
                    String mEventType = s.data.getString("action");
                    if ("refreshPage".equals(mEventType)) {
                        OrderDetailActivity.this.request();
                    } else {
                        mActionHandler.handle(OrderDetailActivity.this, s);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unsubscribes and clears the field, so actions are handled only while the activity is
        // started and the next onStart subscribes anew.
        if (mActionSubscription != null) {
            if (!mActionSubscription.isUnsubscribed()) {
                mActionSubscription.unsubscribe();
            }
        }
        mActionSubscription = null;

        final PromotionDialogEvent promotionDialogEvent = new PromotionDialogEvent();
        EasyRxBus.with(this).publish(PromotionDialogEvent.class, promotionDialogEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        GroupMayChangeEvent.dispatch();
    }


    @Override
    public String getSpm() {
        return "a21b01.10297006";
    }

    @Override
    public String getPageName() {
        return "Page_LST_OrderDetail";
    }

    /**
     * Tracking properties: the group id, plus the message permission as the string "true" or
     * "false".
     */
    @Override
    public Map<String, String> getProperties() {
        final Map<String, String> val = new HashMap<>(1);
        val.put("groupId", mGroupId);
        val.put("isMsgAllowed", Boolean.toString(PermissionUtil.isMsgAllowed(AppUtil.getApplication())));

        return val;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null-checked because onCreate may finish before creating it.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

        // Pairs with the EasyRxBus.with(this) calls above, dropping what the bus holds for this
        // context.
        EasyRxBus.removeContext(this);
    }

    /**
     * The outcome comes back through onOrderDetail or onError, which replace the loading state set
     * here.
     */
    private void request() {
        mPresenter.onRetriveOrderDetail(mGroupId);
        mExtraView.onLoading();
    }

    /**
     * The presenter answers through onFeedbackChanged or onFeedbackError; both clear the loading
     * state.
     */
    private void addFeedbackCommit(String id, String feedback) {
        mPresenter.onAddFeedBackCommit(id, feedback);
        mExtraView.onLoading();
    }

    @Override
    public void onError(Throwable error) {
        // Only InfoException messages reach the user; any other error passes null to the error
        // view.
        String message = null;
        if (error instanceof InfoException) {
            message = error.getMessage();
        }
        mExtraView.onError(message);
    }

    @Override
    public void onFeedbackError(Throwable error) {
        // A failed feedback submission keeps the loaded page visible and shows the message as a
        // toast instead of the error view.
        mExtraView.onSuccess();
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderDetail(final GroupOrderModel model, ArrayList<AbstractFlexibleItem> items) {
        mExtraView.onSuccess();
        mGroupOrderModel = model;

        // The list is rebuilt from the model; the items argument is not used here.
        mItemsHelper.updateItems(model);
        if(model.orderOperationVOList.size() > 0){
            mLayoutOperations.setVisibility(View.VISIBLE);
            mLayoutOperations.setTag(model.groupId);
            List<OperationModel> operations = model.orderOperationVOList;
            // With four or fewer operations the listener is cleared too, so an earlier, longer
            // list cannot still open its popup.
            if(CollectionUtils.sizeOf(operations) <= SHOW_OPERATION_COUNT){
                mOperationMoreBtn.setOnClickListener(null);
                mOperationMoreBtn.setVisibility(View.GONE);
            } else {
                mOperationMoreBtn.setVisibility(View.VISIBLE);
                // Both lists are views over the model's list: for operations [A,B,C,D,E,F],
                // hideList is [E,F] and the bar gets [A,B,C,D].
                final List<OperationModel> hideList = operations.subList(SHOW_OPERATION_COUNT,operations.size());
                operations = operations.subList(0,SHOW_OPERATION_COUNT);
                mOperationMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mPopupWindow == null){
                            mPopupWindow = new OperationPopupWindow();
                        }
                        mPopupWindow.disPlayOperation(OrderDetailActivity.this,mOperationMoreBtn,hideList);
                    }
                });
            }
            // Bound in reverse, so [A,B,C,D] goes to the binder as [D,C,B,A].
            mBottomLayoutBinder.bind(mBottomObtainer, CollectionUtils.reverse(operations));
        } else {
            mLayoutOperations.setVisibility(View.GONE);
        }

        // A missing promotion info or discount detail hides the whole promotion row.
        final JSONObject discountInfo = model.orderGroupPromotionInfo == null ? null : model.orderGroupPromotionInfo.discountDetail;
        if (discountInfo != null) {
            mPromotionAbstract.setVisibility(View.VISIBLE);

            final String button = discountInfo.getString("button");
            mPromotionButton.setText(button);
            JSONArray promotionTitles = discountInfo.getJSONArray("title");
            if (promotionTitles != null) {
                // Cleared first so that repeated onOrderDetail calls do not pile up duplicate
                // title views.
                mPromotionLayout.removeAllViews();
                mPromotionLayout.setVisibility(View.VISIBLE);
                JSONObject promotionTitle;
                for (int index = 0; index < promotionTitles.size(); index++) {
                    promotionTitle = (JSONObject) promotionTitles.get(index);
                    if (promotionTitle != null) {
                        String promotionApi = promotionTitle.getString("format");
                        JSONArray promotionParams = promotionTitle.getJSONArray("params");
                        Context context = mPromotionLayout.getContext();
                        // Formats the title's "format" string with its "params", giving one size
                        // and color for the base text and another for the parameter text.
                        SpannableStringBuilder builder = TextFormatUtil.textFormat(context, promotionApi, "12", "#333333", promotionParams, "12", "#FF4D00");
                        TextView textView = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Each title is a single line, cut off with an ellipsis, with a 15dp gap
                        // to its right.
                        params.rightMargin = ScreenUtil.dpToPx(15);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setText(builder);
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        mPromotionLayout.addView(textView, params);
                    }
                }
            } else {
                mPromotionLayout.setVisibility(View.GONE);
            }
            // A one-element array lets the anonymous listener below store the root view it looks
            // up.
            FrameLayout[] rootView = new FrameLayout[1];
            // Rebound on each update so the dialog shows the current discount detail.
            mDinamicView.bindData(discountInfo, 0);
            mPromotionAbstract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's screen y is passed as startTop to place the dialog.
                    final int[] location = UIUtils.getLocationOnScreen(v);
                    int startTop = location[1];
                    View listView = v.getRootView();
                    rootView[0] = listView.findViewById(R.id.order_detail_root);
                    // Toggles the dialog: an open one is removed and the arrow points up;
                    // otherwise the dialog is shown and the arrow points down.
                    if (mPromotionDialogView.isHasShowDialog()) {
                        mPromotionDialogView.removePromotionView(rootView[0]);
                        mPromotionArrow.setIcon(LstIconFont.Icon.lst_arrow_up);
                    } else {
                        mPromotionDialogView.showPromotionDialog(startTop, rootView[0]);
                        mPromotionArrow.setIcon(LstIconFont.Icon.lst_arrow_down);
                    }
                }
            });
        } else {
            mPromotionAbstract.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFeedbackChanged(String id, String feedbackId, String feedback) {
        mExtraView.onSuccess();
        // Updates only the matching order's item in place instead of refetching the whole group.
        mItemsHelper.setFeedbackByOrderId(id, feedbackId, feedback);
    }

    @Override
    public void onClick(View v) {
        if (v == mExtraView) {
            if (mExtraView.clickRetry()) {
                request();
            }
        }
    }
}
