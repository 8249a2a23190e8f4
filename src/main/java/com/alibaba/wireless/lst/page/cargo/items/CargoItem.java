/*
 * Renders one shopping-cart row in a FlexibleAdapter list and turns taps on it into bus events and
 * page tracking calls. The caller fills the public fields, and bindViewHolder then reads them to
 * set every view on a recycled ViewHolder. The item is itself the listener for row taps, the
 * delete button and the header check box. In normal mode it passes its limits to a
 * CargoNumPickerHandler that drives the quantity picker. Delete and check actions are posted as
 * DeleteCargoItemEvent and CheckCargoItemEvent on EasyRxBus, and a tap on the row opens the offer
 * details through Router.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.CargoItemHeaderView;
import com.alibaba.wireless.lst.page.cargo.CargoNumPickerHandler;
import com.alibaba.wireless.lst.page.cargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.cargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.cargo.events.DeleteCargoItemEvent;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;
import com.alibaba.wireless.widget.SkuNumPicker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 购物车商品Item
 */
public class CargoItem
		extends AbstractSectionableItem<CargoItem.ViewHolder, CargoGroupHeaderItem>
		implements View.OnClickListener, CargoItemHeaderView.OnSelect, Groupable {

	/**
	 * Divider widths are the screen width minus a left indent. If the screen width is 1080 and
	 * dpToPx(40) returns 120, then WIDTH_OFFER_DIVIDER is 960.
	 */
	public static final int PADDINGLEFT_OFFER_DIVIDER = ScreenUtil.dpToPx(40);
	public static final int PADDINGLEFT_SKU_DIVIDER = ScreenUtil.dpToPx(110);
	/**
	 * Computed once when the class loads, so every divider width below is based on the screen
	 * width at that moment.
	 */
	public static final int SCREEN_WIDTH = ScreenUtil.getScreenWidth(AppUtil.getApplication());
	public static final int WIDTH_OFFER_DIVIDER = SCREEN_WIDTH - PADDINGLEFT_OFFER_DIVIDER;
	public static final int WIDTH_SKU_DIVIDER = SCREEN_WIDTH - PADDINGLEFT_SKU_DIVIDER;
	public static final int CORNER_RADIUS = ScreenUtil.dpToPx(1);
	public static final int IMG_WIDTH = ScreenUtil.dpToPx(60);

	/**
	 * bindViewHolder compares mode only with EDIT_MODE, so any other value, including the default
	 * 0, renders as normal mode.
	 */
	public static final int EDIT_MODE = 1;
	public static final int NORMAL_MODE = 2;

	/**
	 * Only HEADLINE_ALL and HEADLINE_TOP change the header line type in bindViewHolder;
	 * HEADLINE_BOTTOM and HEADLINE_NONE both map to NONE_HEADLINE_TYPE.
	 */
	public static final int HEADLINE_TOP = 0;// 商品item顶行
	public static final int HEADLINE_BOTTOM = 1;// 商品item底行
	public static final int HEADLINE_ALL = 2;// 商品item顶行和底行
	public static final int HEADLINE_NONE = -1;// 不是顶行也不是底行

	/**
	 * A dividerType outside these four values leaves the divider visible but with a width of 0.
	 */
	public static final int DIVIDER_TYPE_NONE = 0; // 无分割线
	public static final int DIVIDER_TYPE_OFFER = 1; // offer级别分割线
	public static final int DIVIDER_TYPE_SKU = 2; // sku级别分割线
	public static final int DIVIDER_TYPE_WHOLE = 3; // 商铺级别的整个一条线

	public long offerId;
	public long skuId;
	public long activityId;
	/**
	 * The picker shows curNum, and falls back to quantity only while curNum is 0.
	 */
	public int quantity;
	public int moq;
	public String specId;
	public String cartId;
	public int mode;
	public boolean checked;
	public boolean editModeChecked;
	public String imgUrl;
	public List<OfferCargo.TitleTag> titleTags;
	public String title;
	//价格
	public CharSequence price;
	//原价
	public String originPrice;
	//到手价
	public CharSequence buyPrice;
	/**
	 * Used only when error is shown for a checked row. It chooses between the orange-text style
	 * and the white-filled picker style.
	 */
	public boolean isErrorTip;
	public String error;//商品item顶行显示的异常操作，有选中才展示
	public int dividerType;
	public boolean sku;
	public String groupId;
	public String unit;
	public String specName;
	public List<Offer.TagsList> tagsList;
	public int headLine;// 0顶行，1底行，2既是顶行又是底行
	public int minNum;
	public int stock;
	public int curNum;
	/**
	 * Passed to the picker handler as the step for valid quantities. Its default of 1 allows any
	 * count.
	 */
	public int multiple = 1;
	public int maxNum;
	/**
	 * Created in the constructor and created again in bindViewHolder if it has been set to null.
	 */
	public CargoNumPickerHandler cargoNumPickerHandler;
	/**
	 * 阶梯价1字段
	 */
	public CharSequence stepPriceOne;
	/**
	 * 阶梯价2字段
	 */
	public CharSequence stepPriceTwo;

	/**
	 * Passed to the picker handler together with stock, minNum and maxNum.
	 */
	public int limit;

	/**
	 * Unlike error, an offer error is shown even when the row is not checked.
	 */
	public boolean hasOfferError;
	public String offerError;
	public String manFanDesc;

	/**
	 * cartId becomes the key for equals and hashCode. super(null) means the item starts without a
	 * section header.
	 */
	public CargoItem(String groupId, String id) {
		super(null);

		cargoNumPickerHandler = new CargoNumPickerHandler();
		this.groupId = groupId;
		this.cartId = id;
		checked = false;
		editModeChecked = false;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof CargoItem) {
			CargoItem item = (CargoItem) o;
			// Identity rests on cartId alone, which must not be null or this throws.
			return this.cartId.equals(item.cartId);
		} else {
			return false;
		}
	}

	/**
	 * Consistent with equals: both use cartId only, so items with equal cartIds land in the same
	 * hash bucket.
	 */
	@Override
	public int hashCode() {
		return cartId.hashCode();
	}

	@Override
	public String groupId() {
		return groupId;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.p_cargo_item;
	}

	@Override
	public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
		return new ViewHolder(inflated, adapter);
	}

	/**
	 * Each visual state is set in both branches of every condition, because a recycled holder
	 * still shows the previous item's values.
	 */
	@Override
	public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
		((LeadingImgTextView) holder.mTitleTv).setTextAndImageUrls(title, convertToListImageUrls(titleTags));
		// When imgUrl is null, the image view is left untouched.
		if (imgUrl != null) {
			holder.mImgTv.setImageUrl(imgUrl);
		}

		int dividerWidth = 0;
		int dividerVisibility = View.VISIBLE;
		if (dividerType == DIVIDER_TYPE_NONE) {
			dividerVisibility = View.INVISIBLE;
		} else if (dividerType == DIVIDER_TYPE_OFFER) {
			dividerWidth = WIDTH_OFFER_DIVIDER;
		} else if (dividerType == DIVIDER_TYPE_SKU) {
			dividerWidth = WIDTH_SKU_DIVIDER;
		} else if (dividerType == DIVIDER_TYPE_WHOLE) {
			dividerWidth = SCREEN_WIDTH;
		}
		// The cast requires the divider's parent to be a RelativeLayout; with any other parent it
		// throws ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
		layoutParams.width = dividerWidth;
		holder.mDivider.setLayoutParams(layoutParams);
		holder.mDivider.setVisibility(dividerVisibility);
		if (CollectionUtils.isEmpty(tagsList)) {
			holder.tagsLayout.setVisibility(View.GONE);
		} else {
			holder.tagsLayout.setVisibility(View.VISIBLE);
			holder.tagsLayout.bind(tagsList);
		}

		if (TextUtils.isEmpty(manFanDesc)) {
			holder.mManFanView.setVisibility(View.GONE);
		} else {
			holder.mManFanView.setVisibility(View.VISIBLE);
			holder.mManFanDesc.setText(manFanDesc);
		}

		// Branches are taken in priority order: checked with a non-null error, then checked with
		// an offer error, then an unchecked offer error, otherwise cleared. For example,
		// checked=false, error="x" and hasOfferError=false fall through to the last branch, which
		// hides the text.
		if (checked && error != null) {
			// An empty error hides the text but keeps its space (INVISIBLE), and the background
			// styling below still applies.
			if (!error.isEmpty()) {
				holder.mErrorTv.setVisibility(View.VISIBLE);
				holder.mErrorTv.setText(error);
			} else {
				holder.mErrorTv.setText(null);
				holder.mErrorTv.setVisibility(View.INVISIBLE);
			}

			if (isErrorTip) {
				holder.itemView.setBackgroundDrawable(Utils.getDrawable(R.drawable.cargo_item_bg));
				holder.mErrorTv.setTextColor(0xffd97621);
				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(ScreenUtil.dpToPx(2));
				drawable.setStroke(1, 0xffd3d3d3);
				holder.mSkuNumPicker.setBackgroundDrawable(drawable);
			} else {
				holder.itemView.setBackgroundColor(Utils.getColor(R.color.header_hl_bg));
				holder.mErrorTv.setTextColor(0xffff5000);
				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(ScreenUtil.dpToPx(2));
				drawable.setColor(0xffffffff);
				drawable.setStroke(1, 0xffd3d3d3);
				holder.mSkuNumPicker.setBackgroundDrawable(drawable);
			}

		} else if (checked && hasOfferError) {
			// A null offerError hides the text but still applies the highlight background.
			if (offerError != null) {
				holder.mErrorTv.setVisibility(View.VISIBLE);
				holder.mErrorTv.setTextColor(0xffff5000);
				holder.mErrorTv.setText(offerError);
			} else {
				holder.mErrorTv.setText(null);
				holder.mErrorTv.setVisibility(View.INVISIBLE);
			}
			holder.itemView.setBackgroundColor(Utils.getColor(R.color.header_hl_bg));
		} else if (hasOfferError) {
			// Unchecked offer errors use a fixed light blue background instead of the highlight
			// color.
			if (offerError != null) {
				holder.mErrorTv.setVisibility(View.VISIBLE);
				holder.mErrorTv.setTextColor(0xffff5000);
				holder.mErrorTv.setText(offerError);
			} else {
				holder.mErrorTv.setText(null);
				holder.mErrorTv.setVisibility(View.INVISIBLE);
			}
			holder.itemView.setBackgroundColor(0xffedf5fa);
		} else {
			holder.mErrorTv.setText(null);
			holder.mErrorTv.setVisibility(View.INVISIBLE);
			holder.itemView.setBackgroundDrawable(Utils.getDrawable(R.drawable.cargo_item_bg));
		}

		holder.mSpecNameTv.setText(specName);
		// A max height of 0 collapses the view. It is restored to Integer.MAX_VALUE because a
		// recycled holder may have been collapsed.
		if(TextUtils.isEmpty(specName)){
			//设置mSpecNameTv不占空间
			holder.mSpecNameTv.setMaxHeight(0);
		}else{
			holder.mSpecNameTv.setMaxHeight(Integer.MAX_VALUE);
		}

		// The four branches cover every combination of the two step prices, and the plain price
		// row appears only when both are empty. For example, stepPriceOne="x" with stepPriceTwo
		// empty shows only the first step price.
		if (TextUtils.isEmpty(stepPriceOne) && TextUtils.isEmpty(stepPriceTwo)) {
			holder.mPriceLl.setVisibility(View.VISIBLE);
			holder.mPriceTv.setText(price);
			holder.mStepPriceOne.setVisibility(View.GONE);
			holder.mStepPriceTwo.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(stepPriceOne) && TextUtils.isEmpty(stepPriceTwo)) {
			holder.mPriceLl.setVisibility(View.GONE);
			holder.mStepPriceOne.setVisibility(View.VISIBLE);
			holder.mStepPriceTwo.setVisibility(View.GONE);
			holder.mStepPriceOne.setText(stepPriceOne);
		} else if (TextUtils.isEmpty(stepPriceOne) && !TextUtils.isEmpty(stepPriceTwo)) {
			holder.mPriceLl.setVisibility(View.GONE);
			holder.mStepPriceOne.setVisibility(View.GONE);
			holder.mStepPriceTwo.setVisibility(View.VISIBLE);
			holder.mStepPriceTwo.setText(stepPriceTwo);
		} else if (!TextUtils.isEmpty(stepPriceOne) && !TextUtils.isEmpty(stepPriceTwo)) {
			holder.mPriceLl.setVisibility(View.GONE);
			holder.mStepPriceOne.setVisibility(View.VISIBLE);
			holder.mStepPriceTwo.setVisibility(View.VISIBLE);
			holder.mStepPriceOne.setText(stepPriceOne);
			holder.mStepPriceTwo.setText(stepPriceTwo);
		}

		// A non-blank originPrice shows the promotion label mCu and sets strike-through text on
		// mOriginPriceTv.
		if (Utils.isNotBlank(originPrice)) {
			holder.mOriginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.mOriginPriceTv.setText(originPrice);
			holder.mOriginPriceTv.setVisibility(View.GONE);
			holder.mCu.setVisibility(View.VISIBLE);
		} else {
			holder.mOriginPriceTv.setText(null);
			holder.mOriginPriceTv.setVisibility(View.GONE);
			holder.mCu.setVisibility(View.GONE);
		}

		// The buy price appears only for checked rows with a non-empty value. In that case the
		// main price turns gray; otherwise it is orange.
		if (!TextUtils.isEmpty(buyPrice) && checked) {
			holder.mBuyPrice.setText(buyPrice);
			holder.mBuyPrice.setVisibility(View.VISIBLE);
			holder.mPriceTv.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.mBuyPrice.setText("");
			holder.mBuyPrice.setVisibility(View.GONE);
			holder.mPriceTv.setTextColor(Color.parseColor("#FF5000"));
		}

		// 通过业务传过来的类型区分这一行是头，尾还是全选
		int lineType = CargoItemHeaderView.ALL_HEADLINE_TYPE;
		// Trace: HEADLINE_ALL gives ALL_HEADLINE_TYPE, HEADLINE_TOP gives TOP_HEADLINE_TYPE
		// (through the next block), and any other value gives NONE_HEADLINE_TYPE.
		if (headLine != HEADLINE_ALL) {
			lineType = CargoItemHeaderView.NONE_HEADLINE_TYPE;
		}

		int currentShowHeaderLine = lineType;
		if (headLine == HEADLINE_TOP) {
			currentShowHeaderLine = CargoItemHeaderView.TOP_HEADLINE_TYPE;
		}

		// In edit mode the check box shows editModeChecked, so the delete selection is kept apart
		// from the purchase selection in checked.
		boolean checkHeaderView = checked;
		if (mode == EDIT_MODE) {
			// 编辑模式: 显示删除按钮, 隐藏数量选择器
			holder.mSingleDelete.setVisibility(View.VISIBLE);
			holder.mSkuNumPicker.setVisibility(View.GONE);
			holder.mSingleDelete.setOnClickListener(this);
			checkHeaderView = editModeChecked;
		} else {
			// 普通模式: 隐藏删除按钮, 显示数量选择器
			holder.mSingleDelete.setVisibility(View.GONE);
			holder.mSkuNumPicker.setVisibility(View.VISIBLE);

			if(cargoNumPickerHandler == null){
				cargoNumPickerHandler = new CargoNumPickerHandler();
			}
			// The handler must receive its limits before it is attached as the listener and before
			// show() sets the initial value.
			cargoNumPickerHandler.setPicker(holder.mSkuNumPicker, this, multiple, stock, minNum, limit, maxNum);
			holder.mSkuNumPicker.setOnNumChanged(cargoNumPickerHandler);

			// For example, curNum=0 with quantity=3 shows 3, while curNum=5 shows 5.
			int n = (curNum == 0) ? quantity : curNum;
			holder.mSkuNumPicker.show(n, 0, minNum, false);
		}

		// Clears any click listener on the picker's parent container.
		View vSkuNum = (View) holder.mSkuNumPicker.getParent();
		vSkuNum.setOnClickListener(null);

		// The title's parent becomes the tappable row. onClick opens details only if this view's
		// id is p_cargo_item_right, and it reads the spm tag set here.
		View itemView = (View) holder.mTitleTv.getParent();
		itemView.setTag(R.id.tag_spm, "a21b01.8275594.godetail.1");
		itemView.setOnClickListener(CargoItem.this);

		// The check state is passed to the header as a string produced by Boolean.toString.
		holder.mHeaderView.rendView(CargoItemHeaderView.CHECK_TYPE, Boolean.toString(checkHeaderView), currentShowHeaderLine);
		holder.mHeaderView.setOnSelect(CargoItem.this);

		// A new listener is set on every bind and replaces the one from the previous item.
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new LstAlertDialog.Builder(v.getContext())
						.setMessage(R.string.cargo_are_you_sure_to_remove_product)
						.setCancelable(true)
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UTPage.clickDeleteItem();
								UTPage.onOfferDeleteClick();
								EasyRxBus.get(DeleteCargoItemEvent.class).onNext(new DeleteCargoItemEvent(groupId, cartId));
							}
						}).create().show();

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/**
	 * Skips null tags and tags with an empty imageUrl. A null or empty list gives an empty list,
	 * never null.
	 */
	private List<String> convertToListImageUrls(List<OfferCargo.TitleTag> tags) {
		List<String> imageUrls = new LinkedList<>();
		if (!CollectionUtils.isEmpty(tags)) {
			for (OfferCargo.TitleTag tag : tags) {
				if (tag != null && !TextUtils.isEmpty(tag.imageUrl)) {
					imageUrls.add(tag.imageUrl);
				}
			}
		}
		return imageUrls;
	}

	/**
	 * Codes 1 to 6 map to tip texts, and any other code returns null. Code 2 concatenates moq and
	 * unit: moq=10 with unit "箱" gives "最小起批量10箱", and a null unit appears as "null".
	 */
	public String getEventTip(int event) {
		String msg = null;
		switch (event) {
			case 1:
				msg = "请选择商品数量";
				break;
			case 2:
				msg = "最小起批量" + moq + unit;
				break;
			case 3:
				msg = "需按倍数购买，已帮您修正";
				break;
			case 4:
				msg = "数量超出库存，已帮您修正";
				break;
			case 5:
				msg = "超出限购量或活动库存不足";
				break;
			case 6:
				msg = "商品已售罄";
				break;
		}
		return msg;
	}

	/**
	 * Handles both the single-delete button and the row container, which bindViewHolder point at
	 * this item. The two cases are told apart by view id.
	 */
	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}

		if (view.getId() == R.id.p_cargo_item_single_delete) {
			new LstAlertDialog.Builder(view.getContext())
					.setMessage(R.string.cargo_are_you_sure_to_remove_product)
					.setCancelable(true)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.common_remove, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete event carries both groupId and cartId so that the receiver
							// can find the row within its group.
							EasyRxBus.get(DeleteCargoItemEvent.class).onNext(new DeleteCargoItemEvent(groupId, cartId));

							// Tracking is recorded after the event is posted, with the same
							// groupId and cartId.
							UTPage.deleteCargoItem(groupId, cartId);
						}
					}).create().show();
		}

		if (view.getId() == R.id.p_cargo_item_right) {
			// The spm string is the tag set in bindViewHolder, and offerId is passed as its
			// decimal string.
			String spm = (String) view.getTag(R.id.tag_spm);
			Router router = ServiceManager.require(Router.class);
			router.gotoDetails(view.getContext(), String.valueOf(offerId), null, spm);
			UTPage.cargoNavToDetail(spm);
		}
	}

	/**
	 * Called by the header view. The local checked shadows the field, so this method does not
	 * change the item's own state. It only reports the choice.
	 */
	@Override
	public void select(int event) {
		boolean checked = event == LstRadioButton.SELECTED;
		// The event carries a one-element cartId list and the current mode, so the receiver can
		// tell an edit-mode selection from a purchase selection.
		EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(Arrays.asList(cartId), mode, checked));

		if (checked) {
			UTPage.clickCargoItemChecked(offerId, quantity);
		} else {
			UTPage.clickCargoItemUnchecked(offerId);
		}
	}

	/**
	 * Looks up each child view once, so rebinding does not search the layout again.
	 */
	public static class ViewHolder extends FlexibleViewHolder {
		public CargoItemHeaderView mHeaderView;
		public TextView mTitleTv;
		public SkuNumPicker mSkuNumPicker;
		public TextView mSpecNameTv;
		public TextView mPriceTv;
		public TextView mOriginPriceTv;
		public LstImageView mImgTv;
		public TextView mErrorTv;
		public View mDivider;
		private TextView mSingleDelete;
		private TagsLayout tagsLayout;
		private TextView mCu;
		private LinearLayout mManFanView;
		private TextView mManFanDesc;


		/**
		 * 阶梯最低价和最高价父容器
		 */
		private LinearLayout mPriceRoot;
		/**
		 * 价格父容器
		 */
		private LinearLayout mPriceLl;
		/**
		 * 阶梯价
		 */
		private TextView mStepPriceOne;
		/**
		 * 阶梯最高价
		 */
		private TextView mStepPriceTwo;

		/**
		 * 到手价
		 */
		private TextView mBuyPrice;

		/**
		 * Every id must exist in p_cargo_item. A missing one leaves its field null, and
		 * bindViewHolder would then throw when it uses that field.
		 */
		public ViewHolder(View itemView, FlexibleAdapter adapter) {
			super(itemView, adapter);
			mImgTv = (LstImageView) itemView.findViewById(R.id.p_cargo_item_img);
			mTitleTv = (TextView) itemView.findViewById(R.id.p_cargo_item_title_tv);
			mDivider = itemView.findViewById(R.id.p_cargo_item_divider);
			mErrorTv = (TextView) itemView.findViewById(R.id.p_cargo_item_error_tv);
			mHeaderView = (CargoItemHeaderView) itemView.findViewById(R.id.p_cargo_item_header);
			mSkuNumPicker = (SkuNumPicker) itemView.findViewById(R.id.p_cargo_item_sku_picker);
			mSpecNameTv = (TextView) itemView.findViewById(R.id.p_cargo_item_spec_tv);
			mPriceTv = (TextView) itemView.findViewById(R.id.p_cargo_item_price_tv);
			mOriginPriceTv = (TextView) itemView.findViewById(R.id.p_cargo_item_org_price_tv);
			mSingleDelete = (TextView) itemView.findViewById(R.id.p_cargo_item_single_delete);
			tagsLayout = (TagsLayout) itemView.findViewById(R.id.p_cargo_tags);
			mCu = (TextView) itemView.findViewById(R.id.p_cargo_promotion);
			mManFanView = (LinearLayout)itemView.findViewById(R.id.p_cargo_manfan_ll);
			mManFanDesc = (TextView)itemView.findViewById(R.id.p_cargo_back_desc);
			mPriceRoot = (LinearLayout) itemView.findViewById(R.id.ll);
			mPriceLl = (LinearLayout) itemView.findViewById(R.id.p_cargo_price_ll);
			mStepPriceOne = (TextView) itemView.findViewById(R.id.p_cargo_step_price_one);
			mStepPriceTwo = (TextView) itemView.findViewById(R.id.p_cargo_step_price_two);
			mBuyPrice = (TextView) itemView.findViewById(R.id.p_cargo_daoshou_price);
		}
	}
}
