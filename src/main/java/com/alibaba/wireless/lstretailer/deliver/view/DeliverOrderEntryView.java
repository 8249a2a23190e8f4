/*
 * Renders a map of order entries as one flat column. For each non-empty list it adds a product
 * header built from the list's first item, then one spec row per item from
 * DeliverOrderEntryItemAdapter. setProductType must be called before init, because init rebuilds
 * everything at once using the current type, listener and select-all flag. Groups follow HashMap
 * iteration order, so their on-screen order is not tied to insertion order.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.listener.OnSelectStateChangedListener;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverOrderEntryView extends AlibabaViewStub {
    /**
     * Not-sent rows are selectable; sent rows are display-only.
     */
    public static final int PRODUCT_TYPE_NOT_SEND = 1;
    public static final int PRODUCT_TYPE_SENDED = 2;
    /**
     * Intent extra key for the boolean in the select-all broadcast.
     */
    public static final String SELECT_ALL = "select_all";

    private HashMap<String, List<OrderEntryItemModel>> mOrderEntriesMap;
    private OnSelectStateChangedListener mOnSelectStateChangedListener;
    private int mProductType = PRODUCT_TYPE_NOT_SEND; // 1:待发货，2:已发货
    private boolean mSelectAllMode;

    public DeliverOrderEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.deliver_order_entry_item_view;
    }

    private void initView() {
        LinearLayout container = (LinearLayout)findViewByID(R.id.deliver_order_entry_item_container);
        // Clearing first makes repeated init calls replace rows instead of appending to them.
        container.removeAllViews();

        if (mOrderEntriesMap != null) {
            for (Map.Entry<String, List<OrderEntryItemModel>> entry : mOrderEntriesMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    // Every list is shown under its first item's product image and name.
                    addProductInfoView(container, entry.getValue().get(0));
                    addOrderEntryItemView(container, entry.getValue());
                }
            }
        }
    }

    private void addProductInfoView(LinearLayout container, OrderEntryItemModel model) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.deliver_order_entry_item_product, null);
        ImageView productImg = (ImageView)view.findViewById(R.id.iv_deliver_order_entry_item_product_icon);
        final TextView productName = (TextView)view.findViewById(R.id.tv_deliver_order_entry_item_product_name);

        ImageService imageService = ServiceManager.get(ImageService.class);
        // The image is requested at 60 dp square.
        imageService.bindImage(productImg, model.getProductImg(), DisplayUtil.dipToPixel(60), DisplayUtil.dipToPixel(60));
        productName.setText(model.getProductName());
        container.addView(view);
    }

    private void addOrderEntryItemView(LinearLayout container, List<OrderEntryItemModel> list) {
        // A fresh adapter per group serves only as a row factory; every row is built now and added
        // to the container, with no recycling.
        DeliverOrderEntryItemAdapter OrderEntryItemListView = new DeliverOrderEntryItemAdapter(mContext, mProductType, mSelectAllMode);
        OrderEntryItemListView.setList(list);
        OrderEntryItemListView.setOnSelectStateChangedListener(mOnSelectStateChangedListener);
        for (int i = 0; i < OrderEntryItemListView.getCount(); ++i) {
            View view = OrderEntryItemListView.getView(i, null, container);
            container.addView(view);
        }
    }

    public void setProductType(int productType) {
        mProductType = productType;
    }

    /**
     * Stores the data, listener and mode, then rebuilds immediately; a null map leaves the
     * container empty.
     */
    public void init(HashMap<String, List<OrderEntryItemModel>> orderEntriesMap, OnSelectStateChangedListener selectedChangedListener, boolean selectAllMode) {
        mOrderEntriesMap = orderEntriesMap;
        mOnSelectStateChangedListener = selectedChangedListener;
        mSelectAllMode = selectAllMode;
        initView();
    }
}
