/*
 * Builds a fixed-height title bar from an inflated layout, made of a back button, a text or image
 * title, up to four menu views in a horizontal strip, and a "more" button that toggles a drop-down
 * popup list. Menu entries are MenuInfo objects: setBarMenu turns them into tagged views in
 * mCenterLayout, while mList backs the popup's adapter and is read live each time the list draws.
 * While attached, the bar listens on EasyRxBus for add-to-cart events and flies an animation
 * toward the menu view whose MenuInfo type is "cart". Image menus of type "message", and "more"
 * menus with a "message" sub-item, follow badge counts from the "msg_badge" bus. Opening and
 * closing the popup run paired in and out animations, and fade a dark overlay over the bar when
 * its background alpha is zero.
 */
package com.alibaba.wireless.widget.layout;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.R;
import com.alibaba.wireless.widget.view.RedDotImageView;
import com.alibaba.wireless.widget.view.RedDotTextView;

import java.util.ArrayList;

import lst.wireless.alibaba.com.cart.AddCartEvent;
import lst.wireless.alibaba.com.cart.ui.AddToCargoAnimHelp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 *         主页面自定义标题栏
 */
public class AlibabaTitleBarView extends RelativeLayout implements
        IAliTitleBarView {
    /**
     * Divider under the bar; the background setters show it only for an opaque pure-white colour
     * or a non-zero alpha, and hide it for any image background.
     */
    private View mLine;
    private ImageView mBackImage;
    private RedDotImageView mMoreBtn;
    private TextView mTitletext;
    private LstImageView mTitleImg;
    private View mTitleImginterval;
    private RelativeLayout mCenterBaseLayout;
    /**
     * Entries of the popup list; the adapter's getCount and getItem read this field on every call,
     * so replacing or mutating it is picked up once the adapter is notified.
     */
    protected ArrayList<MenuInfo> mList = new ArrayList<MenuInfo>();

    private ListView mPopList;
    private BaseAdapter mPopAdapter;
    /**
     * Created on the first showPopupWindow call and reused afterwards, together with mPopList,
     * mPopAdapter and mTransparentView.
     */
    private ProfilePopupWidow mPopupWindow;
    private LinearLayout mCenterLayout;
    private View mArrowView;
    private View mTransparentView;
    /**
     * Cleared by dismissPopupWindowWithAnimation itself, so a dismissal started from inside the
     * popup also resets the toggle state.
     */
    private boolean mIsPopwindowShow;

    private LstImageView mFullbackground;
    /**
     * Set only by setBarBackgroundAlpha when alpha is 0; while true, opening and closing the popup
     * also animate a translucent black overlay over the bar background.
     */
    private boolean mIsTitleTranspant;
    /**
     * Holds the add-cart bus subscription; it is rebuilt on every attach.
     */
    private CompositeSubscription compositeSubscription;

    public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView must run first, because setTitle below and every setter rely on the views it
        // looks up.
        initView();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AlibabaTitleBarView);
        String title = array.getString(R.styleable.AlibabaTitleBarView_title);
        array.recycle();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaTitleBarView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unsubscribing the previous set first keeps a detach and re-attach cycle from leaving two
        // listeners that would each start a cart animation.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(EasyRxBus.with(getContext()).subscribe(
                AddCartEvent.class, new SubscriberAdapter<AddCartEvent>() {
                    @Override
                    public void onNext(AddCartEvent event) {
                        // The event's start Y is shifted down by the bar's height, e.g. startY 300
                        // on a bar measured at 144 px gives 444, while X is used unchanged.
                        int[] position = new int[]{event.startX,
                                event.startY + AlibabaTitleBarView.this.getHeight()};

                        int[] endPosition = new int[2];
                        // Without a cart menu view there is no target, and the animation helper
                        // needs an Activity, so either case drops the event silently.
                        View mCartView = findCartView();
                        if (mCartView == null) {
                            return;
                        }
                        if (!(getContext() instanceof Activity)) {
                            return;
                        }
                        mCartView.getLocationInWindow(endPosition);
                        // The target is the centre of the cart view in window coordinates, e.g. a
                        // 120×120 view at (900, 30) yields (960, 90).
                        endPosition[0] += mCartView.getWidth() / 2;
                        endPosition[1] += mCartView.getHeight() / 2;
                        AddToCargoAnimHelp addToCargoAnimHelp = new AddToCargoAnimHelp();
                        addToCargoAnimHelp.addGoodsToCart((Activity) getContext(), position,
                                endPosition, null);
                    }
                }));
    }

    /**
     * Returns the first child of mCenterLayout whose R.id.tag holds a MenuInfo of type "cart". A
     * tag of another class throws ClassCastException; that and any other exception is reported to
     * LstTracker, and null is returned.
     */
    private View findCartView() {
        try {
            if (null == mCenterLayout) {
                return null;
            }
            for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
                View childView = mCenterLayout.getChildAt(i);
                if (childView.getTag(R.id.tag) != null &&
                        TextUtils.equals(((MenuInfo) childView.getTag(R.id.tag)).type, "cart")) {
                    return childView;
                }
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("AlibabaTitleBarView").control("findCartView").property("excep", Log.getStackTraceString(e)).send();
        }
        return null;
    }

    public OnClickListener getToggleMoreListener() {
        return mToggleMoreListener;
    }

    @Override
    public void setBarMenuVisibility(MenuInfo menuInfo, int visibility) {
        // Matches by reference, so only the same MenuInfo instance that was passed to setBarMenu
        // finds its view; every child holding that instance is changed.
        for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
            if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == menuInfo) {
                mCenterLayout.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public void setBarMoreMenu(ArrayList<MenuInfo> moreMenu) {
        // A null or empty list is ignored and leaves the current entries in place, so clearing
        // needs clearMoreMenu. Otherwise the caller's list becomes mList itself, and later changes
        // the caller makes to it show up in the popup.
        if (!isMenusExits(moreMenu)) {
            return;
        }
        mList = moreMenu;
        refreshMoreList();
    }

    /**
     * Wraps a single entry in a new list so it goes through the same replacement path as the list
     * overload, which removes the previous menu views.
     */
    public void setBarMenu(MenuInfo mMenu) {
        ArrayList<MenuInfo> menuArrayList = new ArrayList<MenuInfo>();
        menuArrayList.add(mMenu);
        setBarMenu(menuArrayList);
    }

    public void setBarMoreMenu(MenuInfo moreMenu) {
        ArrayList<MenuInfo> menuArrayList = new ArrayList<MenuInfo>();
        menuArrayList.add(moreMenu);
        setBarMoreMenu(menuArrayList);
    }

    @Override
    public void setBarBackgroundColor(int color) {
        this.setBackgroundColor(color);
        // Only the exact opaque white #FFFFFF shows the divider, so the near-white default set in
        // initView leaves it hidden.
        if (color == Color.parseColor("#FFFFFF")) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBarBackgroundAlpha(int alpha) {
        // Changes the alpha of whatever drawable is the current background; initView sets a
        // colour, so a background exists unless a later setter replaced it.
        this.getBackground().setAlpha(alpha);
        if (alpha == 0) {
            mLine.setVisibility(View.INVISIBLE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }

        if (alpha == 0) {
            mIsTitleTranspant = true;
        } else {
            mIsTitleTranspant = false;
        }
    }

    @Override
    public void setBarBackgroundImage(int resId) {
        this.setBackgroundResource(resId);
        // An image background always hides the divider, whatever the image shows.
        mLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBarBackgroundImage(Bitmap bitmap) {
        // Unlike the resource overload, this leaves the divider visibility as it was.
        Drawable d = new BitmapDrawable(bitmap);
        this.setBackgroundDrawable(d);
    }

    public void setBarBackgroundImage(String path) {
        ImageService imageService = ServiceManager.get(ImageService.class);
        // Loads the image into the full-size image view from the layout, not into the bar's own
        // background, and leaves the divider as it is.
        imageService.bindImage(mFullbackground, path);
    }

    @Override
    public void setBarUIElementColorStyle(int color) {
        // Only the values 1 and 2 change anything: 1 switches to the white return icon, white
        // title text and the matching more icon; 2 switches to the dark return icon, #333333 text
        // and the other more icon. Any other value is ignored.
        if (1 == color) {
            mBackImage.setImageResource(R.drawable.icon_return_button_white);
            mTitletext.setTextColor(Color.parseColor("#FFFFFF"));
            mMoreBtn.setImageResource(R.drawable.v6_huopin_home_more);
        } else if (2 == color) {
            mBackImage.setImageResource(R.drawable.icon_return_button);
            mTitletext.setTextColor(Color.parseColor("#333333"));
            mMoreBtn.setImageResource(R.drawable.icon_more_button);
        }
    }

    @Override
    public void setCenterCustomView(View v) {
        if (v != null) {
            // Views are added on top of whatever mCenterBaseLayout already holds; nothing is
            // removed first, and null is ignored.
            mCenterBaseLayout.addView(v, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setAllCustomView(View v) {
        if (v != null) {
            // Adds the view over the whole bar above the inflated children; repeated calls stack
            // views and null is ignored.
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the bar is always measured at exactly the screen width
        // and 48 dp high, the same figure getMeasureHeight reports.
        super.onMeasure(MeasureSpec.makeMeasureSpec(
                        DisplayUtil.getScreenWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(48),
                        MeasureSpec.EXACTLY));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Switches visibility back to the text title and hides the image title and its spacer.
        showTextTitle();
        mTitletext.setText(title);
    }

    @Override
    public void setBarTitlePath(String path) {
        // Shows the image title before the load starts, so an empty image view is visible until
        // the image service fills it.
        showImageTitle();
        ImageService imageService = ServiceManager.get(ImageService.class);
        imageService.bindImage(mTitleImg, path);
    }

    @Override
    public void setBarTitleImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        showImageTitle();
        // The title image is sized to the bitmap's pixel dimensions, e.g. a 200×60 bitmap gets a
        // 200×60 px view, and these new params replace any from the inflated layout.
        LayoutParams layoutParams = new LayoutParams(bitmap.getWidth(),
                bitmap.getHeight());
        mTitleImg.setLayoutParams(layoutParams);
        mTitleImg.setImageBitmap(bitmap);
    }

    @Override
    public void setBarMenu(ArrayList<MenuInfo> menus) {
        if (!isMenusExits(menus)) {
            return;
        }
        // A list of five or more entries is rejected as a whole, so the previous menu views stay
        // in place.
        if (menus.size() > 4) {
            // 超过4个的，暂不支持
            return;
        }

        // 先移除之前有的
        int size = mCenterLayout.getChildCount();
        // Children are walked from the end, so a removal does not shift the indices still to be
        // visited. Only ImageView and FrameLayout children and menu views tagged with a MenuInfo
        // are removed; other children are kept.
        for (int x = size; x >= 0; x--) {
            if (mCenterLayout.getChildAt(x) instanceof ImageView || mCenterLayout.getChildAt(x) instanceof FrameLayout
                    || (mCenterLayout.getChildAt(x) != null && mCenterLayout.getChildAt(x).getTag(R.id.tag) instanceof MenuInfo)) {
                mCenterLayout.removeView(mCenterLayout.getChildAt(x));
            }
        }
        for (int i = 0; i < menus.size(); i++) {
            MenuInfo ms = menus.get(i);
            View menuView;
            // A logotype of 0 makes a text menu with wrap-content size; any other value makes a
            // 40×40 dp image menu. Both get a 14 dp right margin.
            if (ms.getLogotype() == 0) {
                menuView = createTextView(ms);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DisplayUtil.dipToPixel(14);
                mCenterLayout.addView(menuView, layoutParams);
            } else {
                menuView = createImageMenu(ms);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DisplayUtil.dipToPixel(40), DisplayUtil.dipToPixel(40));
                layoutParams.rightMargin = DisplayUtil.dipToPixel(14);
                mCenterLayout.addView(menuView, layoutParams);
                // The icon and badge are filled only after the menu view is added, and they are
                // looked up inside the inflated frame by id.
                setMenuImageMenu(ms, (ViewGroup) menuView);
            }
        }
        // Kept only as a reference to the last accepted list; the views built above hold their own
        // MenuInfo in R.id.tag.
        mBarMenuList = menus;
    }

    public View getBackView() {
        return mBackImage;
    }

    private ArrayList<MenuInfo> mBarMenuList = new ArrayList<MenuInfo>();

    private void initView() {
        // Inflates ali_title_bar_layout into this view, then looks up every child the setters use;
        // each lookup assumes that layout holds the id with the cast type.
        inflate(getContext(), R.layout.ali_title_bar_layout, this);
        mLine = findViewById(R.id.line);
        mBackImage = (ImageView) this.findViewById(R.id.v5_common_return);
        mFullbackground = (LstImageView) findViewById(R.id.full_back_image);
        mFullbackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mMoreBtn = (RedDotImageView) findViewById(R.id.v5_common_more_btn);
        mCenterLayout = (LinearLayout) findViewById(R.id.layout_normal);
        mTitletext = (TextView) findViewById(R.id.v5_common_title);
        mTitleImg = (LstImageView) findViewById(R.id.image_title);
        mTitleImg.setVisibility(GONE);
        mTitleImginterval = findViewById(R.id.interverimage);
        mTitleImginterval.setVisibility(GONE);
        mCenterBaseLayout = (RelativeLayout) findViewById(R.id.centerbaselayout);
        mArrowView = findViewById(R.id.v5_favorite_arrow);
        // Uses a colour just off pure white, so the divider starts hidden, and it gives
        // setBarBackgroundAlpha a background drawable to act on.
        setBarBackgroundColor(Color.parseColor("#Fefefe"));
        setMoreBtnVisibility(View.GONE);
        // mToggleMoreListener is a field initializer, and these run before the constructor body,
        // so it is already set when this call wires it to the more button.
        registerClickListener();
    }

    private void registerClickListener() {
        mMoreBtn.setOnClickListener(mToggleMoreListener);
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports a page-back event and then finishes the hosting context,
                // which is cast to Activity.
                LstTracker.get().onPageBack();
                ((Activity) getContext()).finish();
            }
        });
    }

    private void showTextTitle() {
        mTitletext.setVisibility(View.VISIBLE);
        mTitleImg.setVisibility(GONE);
        mTitleImginterval.setVisibility(GONE);

    }

    private void showImageTitle() {
        mTitletext.setVisibility(View.GONE);
        mTitleImg.setVisibility(VISIBLE);
        mTitleImginterval.setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        mTitletext.setTextColor(color);
    }

    public TextView getTitle() {
        return mTitletext;
    }

    /**
     * Builds a plain image view tagged with its MenuInfo whose click forwards the entry's tag id
     * to the entry's own listener.
     */
    private View createImageView(final MenuInfo ms) {
        LstImageView imageView = (LstImageView) inflate(getContext(),
                R.layout.ali_title_imageview, null);
        imageView.setTag(R.id.tag, ms);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ms.getClickListener() != null) {
                    ms.getClickListener().OnClickListener(ms.getTagId());
                }
            }
        });
        return imageView;
    }

    private View createImageMenu(final MenuInfo ms) {
        FrameLayout imageView = (FrameLayout) inflate(getContext(),
                R.layout.dpl_image_menu, null);
        imageView.setTag(R.id.tag, ms);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ms.getClickListener() != null) {
                    ms.getClickListener().OnClickListener(ms.getTagId());
                }
            }
        });
        // Badge tracking is chosen from the entry type: "message" follows the count itself, and
        // "more" follows it when any sub-item has type "message".
        boolean monitorMessage = false;
        boolean monitorMessageSubItem = false;
        if (TextUtils.equals("message", ms.type)) {
            monitorMessage = true;
        } else if (TextUtils.equals("more", ms.type)) {
            for (int i = 0; i < CollectionUtils.sizeOf(ms.subItems); i++) {
                MenuItem item = ms.subItems.get(i);
                if (item != null && TextUtils.equals(item.type, "message")) {
                    monitorMessageSubItem = true;
                }
            }
        }

        // The badge sits inside the inflated dpl_image_menu frame and is looked up by id.
        final BadgeView badgeView = (BadgeView) imageView.findViewById(R.id.badge_view);

        // A one-element array holds the subscription, so the attach and detach callbacks can share
        // and reassign it.
        final Subscription[] subscription = new Subscription[]{null};
        if (monitorMessage || monitorMessageSubItem) {
            final boolean finalHasMessageChild = monitorMessageSubItem;
            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // A new subscription is made on every attach and undone on detach, so a reused
                    // view follows the badge only while it is on screen.
                    subscription[0] = EasyRxBus.with("msg_badge")
                            .subscribe(Integer.class,
                                    new SubscriberAdapter<Integer>() {
                                        @Override
                                        public void onNext(Integer num) {
                                            super.onNext(num);
                                            if (badgeView != null) {
                                                badgeView.setNum(num);
                                            }
                                            // For a "more" menu the count is also copied onto
                                            // every "message" entry of mList, so the popup row
                                            // shows the same number as the menu badge.
                                            if (finalHasMessageChild) {
                                                for (int i = 0; i < CollectionUtils.sizeOf(mList); i++) {
                                                    MenuInfo item = mList.get(i);
                                                    if (item != null && TextUtils.equals(item.type, "message")) {
                                                        item.setRedPointNum(num);
                                                        // the popup adapter only exists once the popup was opened
                                                        if (mPopAdapter != null) {
                                                            mPopAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Guarding on null and isUnsubscribed lets a detach before any attach, or a
                    // repeated detach, pass without error.
                    if (subscription[0] != null && !subscription[0].isUnsubscribed()) {
                        subscription[0].unsubscribe();
                    }
                }
            });

        }
        return imageView;
    }

    private View createTextView(final MenuInfo ms) {

        TextView textView = (TextView) inflate(getContext(),
                R.layout.ali_title_text, null);
        textView.setTag(R.id.tag, ms);
        // Text menus are always black at 16 sp, whatever the inflated layout sets and whatever
        // setBarUIElementColorStyle chooses.
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(ms.getMenuName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ms.getClickListener() != null) {
                    ms.getClickListener().OnClickListener(ms.getTagId());
                }
            }
        });

        return textView;
    }

    /**
     * Picks the icon from the first source present, in this order: resource id above 0, bitmap,
     * drawable, then a non-empty URL loaded by ImageService; with none set, the icon is left as
     * inflated. It then applies the entry's padding and badge count.
     */
    private void setMenuImageMenu(MenuInfo info, ViewGroup parent) {
        ImageView iconView = (ImageView) parent.findViewById(R.id.image_view);
        BadgeView badgeView = (BadgeView) parent.findViewById(R.id.badge_view);
        if (info == null || iconView == null) {
            return;
        }
        if (info.getResId() > 0) {
            iconView.setImageResource(info.getResId());
        } else if (info.getBitmap() != null) {
            iconView.setImageBitmap(info.getBitmap());
        } else if (info.getDrawable() != null) {
            iconView.setImageDrawable(info.getDrawable());
        } else if (!TextUtils.isEmpty(info.getResUrl())) {
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.bindImage(iconView, info.getResUrl());
        }
        // iconPaddingDp is converted to pixels and applied equally on all four sides.
        int padding = UIUtils.dp(getContext(), info.iconPaddingDp);
        iconView.setPadding(padding, padding, padding, padding);
        badgeView.setNum(info.getRedPointNum());
    }

    /**
     * Uses the same source order as setMenuImageMenu, but sets no padding and no badge; the popup
     * rows call it on each getView.
     */
    private void setMenuImageView(MenuInfo info, ImageView iconView) {
        if (info == null || iconView == null) {
            return;
        }
        if (info.getResId() > 0) {
            iconView.setImageResource(info.getResId());
        } else if (info.getBitmap() != null) {
            iconView.setImageBitmap(info.getBitmap());
        } else if (info.getDrawable() != null) {
            iconView.setImageDrawable(info.getDrawable());
        } else if (!TextUtils.isEmpty(info.getResUrl())) {
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.bindImage(iconView, info.getResUrl());
        }
    }

    @Override
    public void setReturnBtnBackGround(int resId) {
        // A zero or negative resource id leaves the current icon unchanged.
        if (resId <= 0) {
            return;
        }
        mBackImage.setImageResource(resId);
    }

    @Override
    public void setMoreBtnBackGround(int resId) {
        if (resId <= 0) {
            return;
        }
        mMoreBtn.setImageResource(resId);
    }

    protected void refreshMoreList() {
        // Nothing is redrawn while the popup is closed or not yet built; the next show reads mList
        // afresh through the adapter.
        if (mIsPopwindowShow && mPopAdapter != null) {
            mPopAdapter.notifyDataSetChanged();
        }
    }

    public void setMoreBtnVisibility(int visibility) {
        mMoreBtn.setVisibility(visibility);
    }

    public void addMoreModel(MenuInfo classModel) {
        if (classModel != null) {
            mList.add(classModel);
        }
        refreshMoreList();
    }

    /**
     * 添加菜单项到最前面
     */
    public void addMoreModelFront(MenuInfo classModel) {
        if (classModel != null) {
            mList.add(0, classModel);
        }
        refreshMoreList();
    }

    public void removeMoreModel(int i) {
        // An index at or past the end is ignored, but the refresh still runs.
        if (mList != null && mList.size() > i) {
            mList.remove(i);
        }
        refreshMoreList();
    }

    public void removeMoreModelByTag(int tag) {
        // When no entry has the tag, remove(null) is passed and changes the list only if it holds
        // a null entry.
        MenuInfo menuInfo = getMenuInfo(tag);
        mList.remove(menuInfo);
        refreshMoreList();
    }

    public void clearMoreMenu() {
        mList.clear();
        refreshMoreList();
    }

    private MenuInfo getMenuInfo(int tag) {
        if (mList == null) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            // The first entry with a matching tag id is returned, so later duplicates are never
            // found.
            if (mList.get(i).getTagId() == tag) {
                return mList.get(i);
            }
        }
        return null;
    }

    public int getMeasureHeight() {
        // This matches the height forced in onMeasure and must change along with it.
        return DisplayUtil.dipToPixel(48);
    }

    /**
     * Null and empty lists both count as missing, so the menu setters that use this ignore them.
     */
    protected boolean isMenusExits(ArrayList<MenuInfo> menus) {
        if (menus == null || menus.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 点击菜单按钮
     */
    private OnClickListener mToggleMoreListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Toggles on the flag: open builds and shows the popup, close runs the out animations.
            // The flag is set after the call, which only repeats what
            // dismissPopupWindowWithAnimation already set on close.
            if (mIsPopwindowShow) {
                dismissPopupWindowWithAnimation();
                mIsPopwindowShow = false;
            } else {
                showPopupWindow();
                mIsPopwindowShow = true;
            }
        }
    };

    /**
     * PopupWindow whose dismiss first runs a listener and then defers the real dismissal, so exit
     * animations can play while the window is still on screen.
     */
    class ProfilePopupWidow extends PopupWindow {
        private OnDismissListener listener;

        public ProfilePopupWidow(View contentView, int width, int height,
                                 boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void setBeforeDismissEvent(OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void dismiss() {
            // The listener is required, since a missing one throws here; showPopupWindow sets it
            // right after creating the window, before any dismiss can happen.
            listener.onDismiss();
            // 300 ms gives the exit animations time to play before the framework removes the
            // window.
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProfilePopupWidow.super.dismiss();
                }

            }, 300);

        }
    }

    interface MenuInfoChangeCallBack {
        void onMenuInfoChangeCallBack(MenuInfo menuInfo);
    }

    private void showPopupWindow() {
        mArrowView.setVisibility(View.VISIBLE);
        // The window, list, adapter and overlay are built once; later calls only rerun the
        // animations and show the existing window.
        if (mPopupWindow == null) {
            View popwindowView = LayoutInflater.from(getContext()).inflate(
                    R.layout.ali_title_more_layout, null);
            mPopupWindow = new ProfilePopupWidow(popwindowView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setAnimationStyle(1);
            mPopList = (ListView) popwindowView.findViewById(R.id.v6_pop_content);
            mPopList.setDivider(new ColorDrawable(getContext().getResources()
                    .getColor(R.color.color_e5e5e5)));
            mPopList.setDividerHeight(1);
            // The adapter reads mList each time rather than keeping a copy, so a replaced or
            // changed list shows after notifyDataSetChanged.
            mPopAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mList.size();
                }

                @Override
                public Object getItem(int arg0) {
                    return mList.get(arg0);
                }

                @Override
                public long getItemId(int arg0) {
                    return 0;
                }

                @Override
                public View getView(int arg0, View arg1, ViewGroup arg2) {
                    View convertView = arg1;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.dpl_menu_more_item, null);
                    }
                    LstImageView imageView = (LstImageView) convertView.findViewById(R.id.image_view);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RedDotTextView redDotTextView = (RedDotTextView) convertView.findViewById(R.id.red_dot_view);
                    // Each row is rebound from its MenuInfo, whether the row view is new or
                    // recycled: the icon, the red dot count and the label.
                    final MenuInfo info = (MenuInfo) getItem(arg0);
                    setMenuImageView(info,
                            imageView);
                    redDotTextView.setNum(info.getRedPointNum());
                    redDotTextView.setText(info.getMenuName());
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is dismissed before the entry's listener runs, so the exit
                            // animation starts before any work the listener triggers.
                            mPopupWindow.dismiss();
                            if (info.getClickListener() != null) {
                                info.getClickListener().OnClickListener(info.getTagId());
                            }
                        }
                    });
                    return convertView;
                }

            };
            mPopList.setAdapter(mPopAdapter);

            mTransparentView = popwindowView
                    .findViewById(R.id.v6_favorite_transparent_view);
            // Routes every dismiss through dismissPopupWindowWithAnimation, so the flag, arrow and
            // overlay are reset however the popup closes.
            mPopupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupWindowWithAnimation();
                }
            });

            // Tapping the translucent area below the list closes the popup through the same
            // delayed path as a row tap.
            mTransparentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow.setTouchable(true);
            // A background drawable is set here so the window is given a background, which touches
            // outside the popup can then close.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The in animations run on every show, including the first, before the window itself is
        // displayed.
        Animation popInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.pop_in_from_top);
        mPopList.startAnimation(popInAnimation);
        // ObjectAnimator, used by the overlay animation, exists only from Honeycomb, so the fade
        // and the bar overlay both run only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Animation popInAlphaAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.pop_in_alpha);
            popInAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    // The overlay becomes visible only when its fade begins, which undoes the GONE
                    // left by the previous dismissal.
                    mTransparentView.setVisibility(View.VISIBLE);
                }
            });
            mTransparentView.startAnimation(popInAlphaAnimation);
            if (mIsTitleTranspant) {
                showTitleBlackColorAnimator(true);
            }
        }
        // The popup is shown only while both the view's window token and the application window
        // token are alive; a BadTokenException during show is caught and ignored, leaving the
        // popup unshown.
        try {
            if (getWindowToken() != null
                    && getWindowToken().isBinderAlive()) {
                if (getApplicationWindowToken() != null
                        && getApplicationWindowToken().isBinderAlive()) {
                    mPopupWindow.showAsDropDown(this, 0, 0);
                }
            }
        } catch (WindowManager.BadTokenException exception) {
        }
    }

    private void dismissPopupWindowWithAnimation() {
        // Clearing the flag here keeps the toggle in step when the close starts from a row tap,
        // the overlay or the popup's dismiss.
        mIsPopwindowShow = false;
        mArrowView.setVisibility(View.INVISIBLE);
        Animation popOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.pop_out_from_bottom);
        mPopList.startAnimation(popOutAnimation);
        Animation popOutAlphaAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.pop_out_alpha);
        // The overlay fades out and is set GONE when its animation ends, so it stops catching
        // touches only after the fade.
        mTransparentView.startAnimation(popOutAlphaAnimation);
        popOutAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                mTransparentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        // Reverses the overlay from showPopupWindow and leaves the bar background at fully
        // transparent black.
        if (mIsTitleTranspant) {
            showTitleBlackColorAnimator(false);
        }
    }

    /**
     * Evaluator for "#AARRGGBB" strings; each call builds a fresh string for one animation frame.
     */
    private class AlphaColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            String endString = (String) endValue;
            String startString = (String) startValue;

            // The strings are read as "#" followed by four two-digit hex pairs; only the first
            // pair (alpha) is interpolated, and the other three are copied from the start
            // value. For "#00000000" to "#7F000000" at fraction 0.5, the first pair goes 0x00 +
            // 0.5 × 127 = 63.5, truncated to 63, giving "#3f000000".
            int startAlpha = Integer.parseInt(startString.substring(1, 3), 16);
            int startRed = Integer.parseInt(startString.substring(3, 5), 16);
            int startGreen = Integer.parseInt(startString.substring(5, 7), 16);
            int startBlue = Integer.parseInt(startString.substring(7, 9), 16);

            int endAlpha = Integer.parseInt(endString.substring(1, 3), 16);
            int alphaDif = Math.abs(startAlpha - endAlpha);

            int currentAlpha;
            // The difference is taken as an absolute value, so the sign is applied here; the
            // result moves from startAlpha toward endAlpha in either direction.
            if (startAlpha > endAlpha) {
                currentAlpha = (int) (startAlpha - fraction * alphaDif);
            } else {
                currentAlpha = (int) (startAlpha + fraction * alphaDif);
            }

            String currentAlphaString = getHexString(currentAlpha);
            String currentRedString = getHexString(startRed);
            String currentGreenString = getHexString(startGreen);
            String currentBlueString = getHexString(startBlue);

            return "#" + currentAlphaString + currentRedString
                    + currentGreenString + currentBlueString;
        }

        private String getHexString(int value) {
            // Pads single hex digits so every pair keeps two characters, e.g. 10 gives "a", then
            // "0a".
            String hexString = Integer.toHexString(value);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            return hexString;
        }
    }

    /**
     * ObjectAnimator finds this setter by name from the "BackgroundColorStr" property, so renaming
     * it stops the overlay animation.
     */
    public void setBackgroundColorStr(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    private void showTitleBlackColorAnimator(boolean isEnter) {
        ObjectAnimator colorAnimator;
        // Entering goes from fully transparent black to about half-opaque black; leaving runs the
        // same pair in reverse.
        if (isEnter) {
            colorAnimator = ObjectAnimator.ofObject(this, "BackgroundColorStr",
                    new AlphaColorEvaluator(), "#00000000", "#7F000000");
        } else {
            colorAnimator = ObjectAnimator.ofObject(this, "BackgroundColorStr",
                    new AlphaColorEvaluator(), "#7F000000", "#00000000");
        }

        // Each run takes 250 ms and starts slowly then speeds up; a new animator is created per
        // call, and nothing cancels one already running.
        colorAnimator.setInterpolator(new AccelerateInterpolator());
        colorAnimator.setDuration(250);
        colorAnimator.start();
    }
}
