/*
 * Renders one order group as a FlexibleAdapter row showing order time, status, a quantity and
 * discount summary, the buyer's total, operation buttons, a horizontal SKU strip, a paged
 * order-trace panel and a tip banner. The constructor and setModel both run init, which caches
 * values from the model and builds one detail click listener. bindViewHolder reads that cached
 * state on every bind to reconfigure the views that ChildViewHolder looked up once. The detail
 * listener is shared by the row, the SKU strip's parent and every SKU cell, and it opens the URI
 * that makeDetailUrl builds from the "order-detail" operation. Operations past the fourth go to a
 * popup window that is created on first use and then reused.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.TradeAnalysis;
import com.alibaba.wireless.lst.page.trade.TradeDateUtils;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupTipsModel;
import com.alibaba.wireless.lst.page.trade.model.ProductTagAdaptVO;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.operation.OperationViewHolder;
import com.alibaba.wireless.lst.page.trade.tracking.OrderTracePagerAdapter;
import com.alibaba.wireless.lst.page.trade.utils.OperationPopupWindow;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;
import rx.functions.Func1;

/**
 * A row item whose displayed values come from the model cached by init, so it needs a non-null
 * model before bindViewHolder runs.
 */
public class GroupSummaryItem extends AbstractFlexibleItem<GroupSummaryItem.ChildViewHolder> {

    /**
     * Copied from orderGroupPaymentVO.gmtOrder only when that object is non-null; otherwise it
     * keeps its previous value, which is 0 on first init or the earlier model's time after
     * setModel.
     */
    private long mGmtOrder;
    private String mStatusText;
    /**
     * Rebuilt by every init call; it reads mGroupOrderModel only at click time through
     * makeDetailUrl.
     */
    private View.OnClickListener mDetailOnClickListener;
    private GroupSummaryOrderModel mGroupOrderModel;

    /**
     * Maximum number of inline operation buttons; with six filtered operations, indices 0 to 3
     * stay inline and indices 4 and 5 go to the popup.
     */
    private static final int SHOW_OPERATION_COUNT = 4;

    /**
     * Created on the first tap of the more button and kept for later taps, including taps after
     * this item is rebound.
     */
    private OperationPopupWindow mPopupWindow;

    @Override
    public int getLayoutRes() {
        return R.layout.trade_recycle_item_group_summary;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    /**
     * Returns false for every argument, even this same instance, so any lookup that compares items
     * with equals never matches this item.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {
        holder.textTime.setText(TradeDateUtils.get().format(mGmtOrder));
        holder.textStatus.setText(mStatusText);
        holder.textOrderSummary.setText(generateOrderSummary(holder.itemView.getContext()));
        holder.textBuyerPay.setText(generateBuyerPay(holder.itemView.getContext()));

        holder.layoutOperationList.setTag(mGroupOrderModel.groupId);
        // The filtered list leaves out null entries and the "order-detail" operation, which is
        // reached instead through the detail listener and makeDetailUrl.
        List<OperationModel> operationModelList = getOperationModelList(mGroupOrderModel.orderOperationVOList);

        // With four or fewer operations the more button is hidden and its listener cleared, so a
        // recycled holder does not keep a popup listener from an earlier bind.
        if (CollectionUtils.sizeOf(operationModelList) <= SHOW_OPERATION_COUNT) {
            holder.operationMoreBtn.setOnClickListener(null);
            holder.operationMoreBtn.setVisibility(View.GONE);
        } else {
            holder.operationMoreBtn.setVisibility(View.VISIBLE);
            // hideList must be taken before operationModelList is cut to four; in the other order
            // it would be subList(4, 4) of the truncated list and the popup would get an empty
            // list.
            final List<OperationModel> hideList = operationModelList.subList(SHOW_OPERATION_COUNT, operationModelList.size());
            operationModelList = operationModelList.subList(0, SHOW_OPERATION_COUNT);
            holder.operationMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow == null) {
                        mPopupWindow = new OperationPopupWindow();
                    }

                    mPopupWindow.disPlayOperation(holder.itemView.getContext(), holder.operationMoreBtn, hideList);
                }
            });
        }

        // The inline operations are reversed before binding, so a list A, B, C, D reaches the
        // binder as D, C, B, A; each view holder is made on the shared operation layout.
        holder.operationLayoutBinder.bind(new Func0<OperationViewHolder>() {
            @Override
            public OperationViewHolder call() {

                return new OperationViewHolder(holder.layoutOperationList);
            }
        }, CollectionUtils.reverse(operationModelList));

        ((ViewGroup) holder.skuList.getParent()).setOnClickListener(mDetailOnClickListener);
        // Giving the SKU adapter the same listener makes taps on any SKU cell open the same detail
        // URI as the row.
        holder.skuListAdapter.setDetailOnClickListener(mDetailOnClickListener);
        holder.skuListAdapter.onSkuList(mGroupOrderModel.orderEntryVOList);
        holder.itemView.setOnClickListener(mDetailOnClickListener);

        //订单追踪入口
        int orderGroupTraceToolSize = CollectionUtils.sizeOf(mGroupOrderModel.orderGroupTraceToolList);
        // The trace panel shows only when the trace list has entries; the pager is sent back to
        // page 0 first so a recycled holder does not open on a page from an earlier group.
        if (orderGroupTraceToolSize > 0) {
            holder.orderTraceToolRl.setVisibility(View.VISIBLE);
            holder.traceViewPager.setCurrentItem(0);
            holder.orderTracePagerAdapter.setData(mGroupOrderModel.orderGroupTraceToolList);
            // The scene property comes from the first trace entry's bizType, or an empty string
            // when that entry is null; the exposure event is sent on every bind that shows the
            // panel.
            String bizType = mGroupOrderModel.orderGroupTraceToolList.get(0) == null ? "" : mGroupOrderModel.orderGroupTraceToolList.get(0).bizType;
            LstTracker.newExposeEvent("Page_LST_OrderManager").control("GZZJ").spm("a21b01.10296938.GZZJ.1").property("scene", bizType).send();
        } else {
            holder.orderTraceToolRl.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = holder.orderTraceToolRl.getLayoutParams();
        // Height is 60dp when there is more than one trace entry, which leaves room for the dots,
        // and 50dp otherwise, including the hidden case; for example 3 entries give three dots and
        // 60dp.
        if (orderGroupTraceToolSize > 1) {
            holder.orderTraceIndicator.setVisibility(View.VISIBLE);
            holder.initIndicator(orderGroupTraceToolSize);
            layoutParams.height = ScreenUtil.dpToPx(60);
        } else {
            holder.orderTraceIndicator.setVisibility(View.GONE);
            layoutParams.height = ScreenUtil.dpToPx(50);
        }
        holder.orderTraceToolRl.setLayoutParams(layoutParams);

        //全局提示
        OrderGroupTipsModel orderGroupTipsModel = null;
        // Only the first tip in the list is used; the banner shows only when that tip has a
        // non-empty desc.
        final List<OrderGroupTipsModel> orderGroupTipList = mGroupOrderModel.orderGroupTips;
        if (CollectionUtils.sizeOf(orderGroupTipList) > 0) {
            orderGroupTipsModel = orderGroupTipList.get(0);
        }

        if (orderGroupTipsModel != null && !TextUtils.isEmpty(orderGroupTipsModel.desc)) {
            holder.orderGroupTipsLl.setVisibility(View.VISIBLE);
            holder.orderGroupTipsTv.setText(orderGroupTipsModel.desc);
            // The URL is captured at bind time; a tap routes only when it is non-empty, so a tip
            // without a URL shows but does nothing when tapped.
            final String url = orderGroupTipsModel.url;
            holder.orderGroupTipsLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        Router.getInstance().route(v.getContext(), url);
                    }
                }
            });
        } else {
            // Clearing the listener keeps a hidden banner in a recycled holder from routing to a
            // previous group's tip URL.
            holder.orderGroupTipsLl.setVisibility(View.GONE);
            holder.orderGroupTipsLl.setOnClickListener(null);
        }
    }

    /**
     * Keeps entries that are non-null and whose operationCode is not "order-detail"; the order of
     * the kept entries is unchanged.
     */
    private List<OperationModel> getOperationModelList(List<OperationModel> list) {
        return CollectionUtils.filter(list, new Func1<OperationModel, Boolean>() {
            @Override
            public Boolean call(OperationModel operationModel) {
                return operationModel != null && !TextUtils.equals("order-detail", operationModel.operationCode);
            }
        });
    }

    /**
     * Returns an empty result when orderGroupFeeVO is null or buyerPayFee equals -1; otherwise the
     * prefix text is followed by the formatted price in a second style.
     */
    private CharSequence generateBuyerPay(Context context) {
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        if (mGroupOrderModel.orderGroupFeeVO != null && mGroupOrderModel.orderGroupFeeVO.buyerPayFee != -1) {
            builder.append(context.getResources().getString(R.string.trade_main_order_total_price_prefix), new TextAppearanceSpan(context, R.style.Text14_Color6));
            builder.append(PriceFormater.get().precise(mGroupOrderModel.orderGroupFeeVO.buyerPayFee, true), new TextAppearanceSpan(context, R.style.Text14_color_FF5000));
        }
        return builder.build();
    }

    /**
     * Joins up to three parts, and a separator goes before a part only when something came before
     * it. With quantity and fee data present and a non-zero paymentCouponFee, the output is the
     * quantity text, then a full-width comma, the discount label and the discount amount, then two
     * spaces and the coupon text. The discount is added whenever orderGroupFeeVO exists, even when
     * the discount is zero, while the coupon part is skipped at zero.
     */
    private CharSequence generateOrderSummary(Context context) {
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
        boolean hasAppend = false;
        if (mGroupOrderModel.orderGroupQuantityVO != null) {
            builder.append(context.getResources().getString(R.string.trade_main_order_quantity_format, mGroupOrderModel.orderGroupQuantityVO.skuTypeCount, mGroupOrderModel.orderGroupQuantityVO.skuTotalCount), new TextAppearanceSpan(context, R.style.Text14_Color6));
            hasAppend = true;
        }

        if (mGroupOrderModel.orderGroupFeeVO != null) {
            builder.append((hasAppend ? "，" : "") + context.getResources().getString(R.string.trade_main_order_discount_format), new TextAppearanceSpan(context, R.style.Text14_Color6));
            builder.append(PriceFormater.get().precise(mGroupOrderModel.orderGroupFeeVO.discount, true), new TextAppearanceSpan(context, R.style.Text14_Color3));
            hasAppend = true;
        }

        if (mGroupOrderModel.orderGroupFeeVO != null && mGroupOrderModel.orderGroupFeeVO.paymentCouponFee != 0) {
            builder.append((hasAppend ? "  " : "") + context.getResources().getString(R.string.trade_main_order_payment_coupon_format, PriceFormater.get().precise(mGroupOrderModel.orderGroupFeeVO.paymentCouponFee, true)), new TextAppearanceSpan(context, R.style.Text14_Color6));
        }

        return builder.build();
    }

    public GroupSummaryOrderModel getModel() {
        return mGroupOrderModel;
    }

    /**
     * Re-runs init on the same item; the views change only when bindViewHolder runs again, because
     * binding reads the cached fields.
     */
    public void setModel(GroupSummaryOrderModel model) {
        init(model);
    }

    private void init(GroupSummaryOrderModel model) {
        // Later lines dereference model, so it goes through Preconditions.checkNotNull before any
        // field is read.
        mGroupOrderModel = Preconditions.checkNotNull(model);
        if (model.orderGroupPaymentVO != null) {
            mGmtOrder = model.orderGroupPaymentVO.gmtOrder;
        }
        mStatusText = model.statusText;
        mDetailOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no detail operation exists the URI is null and the tap does nothing, and no
                // analytics event is recorded either.
                Uri uri = makeDetailUrl();
                if (uri != null) {
                    TradeAnalysis.get().onOrderListClickDetail();
                    Services.router().to(v.getContext(), uri);
                }
            }
        };
    }

    public GroupSummaryItem(GroupSummaryOrderModel model) {
        init(model);
    }

    /**
     * Uses the first non-null operation whose code is "order-detail", parses its operationWapUrl
     * and appends every operationParam entry as a query parameter. For example, a base URL with
     * query a=1 and params {id: 9} gives a URI with query a=1&id=9. It returns null when there is
     * no such operation or the operation list is null.
     */
    private Uri makeDetailUrl() {
        OperationModel detailOperationModel = null;
        if (mGroupOrderModel.orderOperationVOList != null) {
            for (OperationModel operationModel : mGroupOrderModel.orderOperationVOList) {
                if (operationModel != null && TextUtils.equals(operationModel.operationCode, "order-detail")) {
                    detailOperationModel = operationModel;
                    break;
                }
            }
        }

        if (detailOperationModel != null) {

            Uri.Builder uriBuilder = Uri.parse(detailOperationModel.operationWapUrl).buildUpon();

            if (detailOperationModel.operationParam != null) {
                for (String key : detailOperationModel.operationParam.keySet()) {
                    uriBuilder.appendQueryParameter(key, detailOperationModel.operationParam.get(key));
                }
            }

            return uriBuilder.build();
        }
        return null;
    }

    /**
     * Looks up views and creates the operation binder, the SKU adapter and the trace pager adapter
     * once per holder; bindViewHolder only refills them.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {
        TextView textTime;
        TextView textStatus;
        RecyclerView skuList;
        TextView textOrderSummary;
        TextView textBuyerPay;
        LinearLayout layoutOperationList;
        FrameLayout operationMoreBtn;
        LayoutBinder<OperationViewHolder, OperationModel> operationLayoutBinder;
        SkuListAdapter skuListAdapter;
        //订单追踪
        RelativeLayout orderTraceToolRl;
        ViewPager traceViewPager;
        LinearLayout orderTraceIndicator;
        OrderTracePagerAdapter orderTracePagerAdapter;
        //全局提示
        TextView orderGroupTipsTv;
        LinearLayout orderGroupTipsLl;

        public ChildViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            textTime = itemView.findViewById(R.id.text_time);
            textStatus = itemView.findViewById(R.id.text_status);
            skuList = itemView.findViewById(R.id.rv_sku_list);
            textOrderSummary = itemView.findViewById(R.id.text_order_summery);
            textBuyerPay = itemView.findViewById(R.id.text_buyer_pay);
            layoutOperationList = itemView.findViewById(R.id.layout_operation_list);
            operationMoreBtn = itemView.findViewById(R.id.layout_operation_more);
            // The binder is tied to layoutOperationList, so every bind of this holder replaces the
            // same container's operation views.
            operationLayoutBinder = new LayoutBinder<>(layoutOperationList);
            skuListAdapter = new SkuListAdapter();
            // The SKU strip is laid out horizontally with the holder's own adapter, which
            // onSkuList refills on each bind.
            new RecyclerViewSetuper(skuList)
                    .oriention(RecyclerView.HORIZONTAL)
                    .adapter(skuListAdapter)
                    .setup();

            //订单追踪入口
            orderTraceToolRl = itemView.findViewById(R.id.order_trace_tool_rl);
            traceViewPager = itemView.findViewById(R.id.order_trace_view_pager);
            orderTraceIndicator = itemView.findViewById(R.id.order_trace_indicator);
            orderTracePagerAdapter = new OrderTracePagerAdapter();
            traceViewPager.setAdapter(orderTracePagerAdapter);
            // Only page selection is handled: it moves the highlighted dot to match the visible
            // trace page.
            traceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    setIndicatorSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            //全局提示
            orderGroupTipsTv = itemView.findViewById(R.id.order_group_tips_tv);
            orderGroupTipsLl = itemView.findViewById(R.id.order_group_tips_fl);

        }

        /**
         * Removes existing dots and then adds size new 6dp dots, each with 4dp side margins, with
         * only dot 0 selected; for example size 3 gives three dots with the first one highlighted.
         */
        private void initIndicator(int size) {
            if (orderTraceIndicator == null) {
                return;
            }
            orderTraceIndicator.removeAllViews();
            for (int i = 0; i < size; i++) {
                View view = new View(orderTraceIndicator.getContext());
                view.setBackgroundResource(R.drawable.order_trace_indicator_item_bg);
                view.setSelected(false);
                ViewGroup.LayoutParams laycoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(6), ScreenUtil.dpToPx(6));
                ((LinearLayout.LayoutParams) laycoutParams).setMargins(ScreenUtil.dpToPx(4), 0, ScreenUtil.dpToPx(4), 0);
                view.setLayoutParams(laycoutParams);

                view.setSelected(i == 0);
                orderTraceIndicator.addView(view);
            }
        }

        /**
         * Marks only the dot at position as selected; a position outside the child range leaves no
         * dot selected.
         */
        private void setIndicatorSelected(int position) {
            if (orderTraceIndicator == null) {
                return;
            }
            for (int i = 0; i < orderTraceIndicator.getChildCount(); i++) {
                View indicatorChildView = orderTraceIndicator.getChildAt(i);
                indicatorChildView.setSelected(i == position);
            }
        }
    }

    /**
     * Adapter for the horizontal SKU strip; bindViewHolder replaces both its list and its click
     * listener on every row bind.
     */
    static class SkuListAdapter extends RecyclerView.Adapter<SkuViewHolder> {
        ArrayList<SubOrderModel> subOrderModels;
        View.OnClickListener detailOnclickListener;

        /**
         * Quantities of 1000 or more display as 999+; the first '+' in the text is raised as
         * superscript. For example, quantity 1500 with unit box gives x999+box with a raised plus,
         * while 12 gives x12box with no superscript. The parcel is obtained and recycled inside
         * this call.
         */
        private CharSequence makeQuantity(Context context, SubOrderModel model) {
            Parcel parcel = Parcel.obtain();
            parcel.writeString("+");
            SpannableString spannableString = new SpannableString("x" + (model.quantity >= 1000 ? "999+" : String.valueOf(model.quantity)) + model.unit);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.Text12_ColorWhite), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int index = spannableString.toString().indexOf("+");
            if (index != -1) {
                spannableString.setSpan(new SuperscriptSpan(parcel), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            parcel.recycle();
            return spannableString;
        }

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_recycle_item_sku, parent, false));
        }

        @Override
        public void onBindViewHolder(SkuViewHolder holder, int position) {
            // Safe to index only while subOrderModels is non-null, because getItemCount is the
            // list's size, so positions exist only for a non-empty list.
            SubOrderModel model = subOrderModels.get(position);
            holder.icon.setImageUrl(model.imageSrc);
            holder.textQuantity.setText(makeQuantity(holder.itemView.getContext(), model));
            if (!TextUtils.isEmpty(model.refundStatusText)) {
                holder.textRefundStatus.setVisibility(View.VISIBLE);
                holder.textRefundStatus.setText(model.refundStatusText);
            } else {
                holder.textRefundStatus.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(detailOnclickListener);
            int padding12 = UIUtils.dp(holder.itemView.getContext(), 12);
            // Every cell gets 12dp left padding, and only the last cell also gets 12dp right
            // padding; with three items, cells 0 and 1 have right padding 0 and cell 2 has 12dp.
            holder.itemView.setPadding(padding12, 0, position == this.getItemCount() - 1 ? padding12 : 0, 0);

            // The gift badge shows only when giftIconUrl is non-empty, and it is hidden otherwise
            // so a recycled cell drops an earlier badge.
            if (TextUtils.isEmpty(model.giftIconUrl)) {
                holder.giftView.setVisibility(View.GONE);
            } else {
                holder.giftView.setVisibility(View.VISIBLE);
                holder.giftView.setImageUrl(model.giftIconUrl);
            }
            //子订单标签 商品标签
            if (model.productTagAdaptModel == null || model.productTagAdaptModel.isEmpty()) {
                holder.textViewTag.setVisibility(View.GONE);
            } else {
                ProductTagAdaptVO productTagAdaptVO = model.productTagAdaptModel.get(0);
                if (productTagAdaptVO != null) {
                    holder.textViewTag.setVisibility(View.VISIBLE);
                    holder.textViewTag.setText(productTagAdaptVO.tagName);
                } else {
                    holder.textViewTag.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(subOrderModels);
        }

        /**
         * Stores the list reference directly and redraws the whole strip with
         * notifyDataSetChanged.
         */
        public void onSkuList(ArrayList<SubOrderModel> subOrderModels) {
            this.subOrderModels = subOrderModels;
            notifyDataSetChanged();
        }

        public void setDetailOnClickListener(View.OnClickListener detailOnclickListener) {
            this.detailOnclickListener = detailOnclickListener;
        }
    }

    /**
     * Holds lookups for one SKU cell, made once when the cell is inflated.
     */
    static class SkuViewHolder extends RecyclerView.ViewHolder {
        LstImageView icon;
        TextView textQuantity;
        LstImageView giftView;
        TextView textViewTag;
        TextView textRefundStatus;

        public SkuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            textQuantity = itemView.findViewById(R.id.tv_quantity);
            textRefundStatus = itemView.findViewById(R.id.tv_refund_status);
            giftView = itemView.findViewById(R.id.tag_gift);
            textViewTag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
