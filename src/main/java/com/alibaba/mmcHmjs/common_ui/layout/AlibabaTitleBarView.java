/*
 * Draws a title bar that is always 48dp tall and screen-wide, with a back button, a text or image
 * title, up to four inline menu items and a "more" button that opens a drop-down list of further
 * entries. setBarMenu rebuilds the inline items in mCenterLayout and tags each child with its
 * MenuInfo, so clicks and visibility changes can find it. The drop-down entries live in mList,
 * which the lazily built popup adapter reads directly. List edits therefore appear after
 * refreshMoreList or the next time the popup opens. Opening and closing the popup run paired
 * animations, and while the bar is transparent they also fade a black tint in and out. Image menus
 * of type "message" or "more" listen on the "msg_badge" bus while attached and push counts into
 * their badge and into the "message" entries of mList.
 */
package com.alibaba.mmcHmjs.common_ui.layout;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.mmcHmjs.common_ui.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.widget.view.RedDotImageView;
import com.alibaba.wireless.widget.view.RedDotTextView;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.widget.layout.IAliTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.layout.MenuItem;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AlibabaTitleBarView extends RelativeLayout implements IAliTitleBarView {
    private RelativeLayout mCenterBaseLayout;
    private LinearLayout mCenterLayout;
    private TextView mTitletext;
    private LstImageView mTitleImg;
    private View mTitleImginterval;
    private ImageView mBackImage;
    private RedDotImageView mMoreBtn;
    private View mArrowView;
    /**
     * Entries of the drop-down list; the popup adapter reads this field on every call, so
     * replacing it in setBarMoreMenu switches the list the adapter shows.
     */
    protected ArrayList<MenuInfo> mList = new ArrayList<MenuInfo>();
    private ArrayList<MenuInfo> mBarMenuList = new ArrayList<MenuInfo>();
    private ProfilePopupWidow mPopupWindow;
    /**
     * True between a toggle that opens the popup and the next dismissPopupWindowWithAnimation;
     * mToggleMoreListener uses it to choose between open and close.
     */
    private boolean mIsPopwindowShow;
    private ListView mPopList;
    private View mTransparentView;
    /**
     * Set by setBarBackgroundAlpha when alpha is 0; when true, opening and closing the popup also
     * animate a black tint on this bar's background.
     */
    private boolean mIsTitleTranspant;
    private CompositeSubscription compositeSubscription;
    private BaseAdapter mPopAdapter;
    private View mLine;
    private LstImageView mFullbackground;

    /**
     * initView runs first so the title views exist before setTitle; the TypedArray is recycled as
     * soon as the title string is read, and an empty or missing attribute leaves the title unset.
     */
    public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlibabaTitleBarView);
        String title = a.getString(R.styleable.AlibabaTitleBarView_title);
        a.recycle();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    public AlibabaTitleBarView(Context context) {
        this(context, null);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach replaces the composite with a fresh one, after unsubscribing any left from
        // an earlier attachment.
        super.onAttachedToWindow();
        if(compositeSubscription != null){
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();
    }

    public OnClickListener getToggleMoreListener() {
        return mToggleMoreListener;
    }

    /**
     * set imagemenu visible or invisibility
     */
    @Override
    public void setBarMenuVisibility(MenuInfo info, int visible) {
        // Matches children by reference to the MenuInfo stored under R.id.tag by the create*View
        // methods, so only the exact instance passed to setBarMenu is affected.
        for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
            if (((MenuInfo) mCenterLayout.getChildAt(i).getTag(R.id.tag)) == info) {
                mCenterLayout.getChildAt(i).setVisibility(visible);
            }
        }
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> moreMenu) {
        // A null or empty list is ignored and keeps the current entries; a non-empty one replaces
        // mList outright rather than merging.
        if (!isMenusExits(moreMenu)) {
            return;
        }
        mList = moreMenu;
        refreshMoreList();
    }

    @Override
    public void setBarMenu(MenuInfo menu) {
        ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();
        list.add(menu);
        setBarMenu(list);
    }

    @Override
    public void setBarMoreMenu(MenuInfo menu) {
        ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();
        list.add(menu);
        setBarMoreMenu(list);
    }

    @Override
    public void setBarBackgroundColor(int Color) {
        setBackgroundColor(Color);
        if (Color == android.graphics.Color.parseColor("#FFFFFF")) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBarBackgroundAlpha(int alpha) {
        // The alpha is applied to the current background drawable (0 to 255); 0 hides the divider
        // and marks the bar transparent, and any other value shows the divider and clears that
        // mark.
        getBackground().setAlpha(alpha);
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
    public void setBarBackgroundImage(int res) {
        setBackgroundResource(res);
        mLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBarBackgroundImage(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * Loads the image into the full-size background view through the image service, rather than
     * setting this view's own background as the other overloads do.
     */
    @Override
    public void setBarBackgroundImage(String path) {
        ((ImageService) ServiceManager.get(ImageService.class)).bindImage(mFullbackground, path);
    }

    @Override
    public void setBarUIElementColorStyle(int style) {
        // Style 1 switches the back icon, title text and more icon to white variants, style 2 to
        // dark ones; any other value changes nothing.
        if (1 == style) {
            mBackImage.setImageResource(R.drawable.icon_return_button_white);
            mTitletext.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
            mMoreBtn.setImageResource(R.drawable.v6_huopin_home_more);

        } else if (2 == style) {
            mBackImage.setImageResource(R.drawable.icon_return_button);
            mTitletext.setTextColor(android.graphics.Color.parseColor("#333333"));
            mMoreBtn.setImageResource(R.drawable.icon_more_button);
        }
    }

    @Override
    public void setCenterCustomView(View customView) {
        if (customView != null) {
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            mCenterBaseLayout.addView(customView, params);
        }
    }

    @Override
    public void setAllCustomView(View v) {
        if (v != null) {
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(v, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: width is forced to the screen width and height
        // to exactly 48dp, the same value getMeasureHeight reports.
        int widthSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(48), MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void setTitle(CharSequence title) {
        showTextTitle();
        mTitletext.setText(title);
    }

    /**
     * Switches to image mode before the load starts, so the text title is hidden even if the image
     * never arrives.
     */
    @Override
    public void setBarTitlePath(String path) {
        showImageTitle();

        ((ImageService) ServiceManager.get(ImageService.class)).bindImage(mTitleImg, path);
    }

    @Override
    public void setBarTitleImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        showImageTitle();
        // Sizes the image view to the bitmap's pixel dimensions, so a 200x60 bitmap takes 200x60
        // px in the bar.
        mTitleImg.setLayoutParams(new LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        mTitleImg.setImageBitmap(bitmap);
    }

    @Override
    public void setBarMenu(ArrayList<MenuInfo> menu) {
        // Null or empty lists, and lists with more than four entries, are ignored and leave the
        // current menu untouched.
        if (!isMenusExits(menu)) {
            return;
        }

        if (menu.size() > 4) {
            return;
        }

        // Walks backwards so removals do not shift the indices still to visit; only ImageView and
        // FrameLayout children are removed, so other children stay in place.
        for (int i = mCenterLayout.getChildCount(); i >= 0; i--) {
            if (mCenterLayout.getChildAt(i) instanceof ImageView
                    || mCenterLayout.getChildAt(i) instanceof FrameLayout) {
                mCenterLayout.removeView(mCenterLayout.getChildAt(i));
            }
        }

        for (int i = 0; i < menu.size(); i++) {
            MenuInfo menuInfo = menu.get(i);
            // Logotype 0 makes a wrap-content text item; any other value makes a 40x40dp image
            // item; both get a 14dp right margin.
            if (menuInfo.getLogotype() == 0) {
                View textView = createTextView(menuInfo);
                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                txtParams.rightMargin = DisplayUtil.dipToPixel(14);
                mCenterLayout.addView(textView, txtParams);
            } else {
                View imageView = createImageMenu(menuInfo);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        DisplayUtil.dipToPixel(40), DisplayUtil.dipToPixel(40));
                imgParams.rightMargin = DisplayUtil.dipToPixel(14);
                mCenterLayout.addView(imageView, imgParams);
                // The icon and badge are filled only after the view is inflated and added, because
                // setMenuImageMenu looks them up inside the inflated container.
                setMenuImageMenu(menuInfo, (ViewGroup) imageView);
            }
        }
        mBarMenuList = menu;
    }

    public View getBackView() {
        return mBackImage;
    }

    /**
     * Looks up every child view the other methods rely on, hides the image title and the more
     * button, and wires the click listeners; all of this must run before any setter is used.
     */
    private void initView() {
        inflate(getContext(), R.layout.ali_title_bar_layout, this);
        mLine = findViewById(R.id.line);
        mBackImage = findViewById(R.id.v5_common_return);
        mFullbackground = findViewById(R.id.full_back_image);
        mFullbackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mMoreBtn = findViewById(R.id.v5_common_more_btn);
        mCenterLayout = findViewById(R.id.layout_normal);
        mTitletext = findViewById(R.id.v5_common_title);
        mTitleImg = findViewById(R.id.image_title);
        mTitleImg.setVisibility(View.GONE);
        mTitleImginterval = findViewById(R.id.interverimage);
        mTitleImginterval.setVisibility(View.GONE);
        mCenterBaseLayout = findViewById(R.id.centerbaselayout);
        mArrowView = findViewById(R.id.v5_favorite_arrow);
        setBarBackgroundColor(android.graphics.Color.parseColor("#Fefefe"));
        setMoreBtnVisibility(GONE);
        registerClickListener();
    }

    private void registerClickListener() {
        mMoreBtn.setOnClickListener(mToggleMoreListener);
        // The back button records a page-back event with the tracker and then finishes the host,
        // which requires this view's context to be an Activity.
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.get().onPageBack();
                ((Activity) getContext()).finish();
            }
        });
    }

    private void showTextTitle() {
        mTitletext.setVisibility(View.VISIBLE);
        mTitleImg.setVisibility(View.GONE);
        mTitleImginterval.setVisibility(View.GONE);
    }

    private void showImageTitle() {
        mTitletext.setVisibility(View.GONE);
        mTitleImg.setVisibility(View.VISIBLE);
        mTitleImginterval.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        mTitletext.setTextColor(color);
    }

    /**
     * Inflates a single image button tagged with its MenuInfo; a click forwards the menu's tag id
     * to its listener when one is set.
     */
    private View createImageView(MenuInfo menu) {
        LstImageView btnView = (LstImageView) inflate(getContext(),
                R.layout.ali_title_imageview, null);
        btnView.setTag(R.id.tag, menu);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.getClickListener() != null) {
                    menu.getClickListener().OnClickListener(menu.getTagId());
                }
            }
        });
        return btnView;
    }

    /**
     * Builds a FrameLayout menu item holding an icon and a badge; the badge is wired to the
     * message count bus only for these menu types.
     */
    private View createImageMenu(final MenuInfo menu) {
        FrameLayout menuView = (FrameLayout) inflate(getContext(), R.layout.dpl_image_menu, null);
        menuView.setTag(R.id.tag, menu);
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.getClickListener() != null) {
                    menu.getClickListener().OnClickListener(menu.getTagId());
                }
            }
        });
        boolean hasRedDot = false;
        boolean hasRedPoint = false;
        // A "message" menu shows the count on its own badge; a "more" menu qualifies only if any
        // sub-item has type "message", and then it also copies the count into mList.
        if (TextUtils.equals("message", menu.type)) {
            hasRedDot = true;
        } else if (TextUtils.equals("more", menu.type)) {
            boolean hasRed = false;
            for (int i = 0; i < CollectionUtils.sizeOf(menu.subItems); i++) {
                MenuItem item = menu.subItems.get(i);
                if (item != null) {
                    if (TextUtils.equals(item.type, "message")) {
                        hasRed = true;
                    }
                }
            }
            hasRedPoint = hasRed;
        }

        final BadgeView badgeView = (BadgeView) menuView.findViewById(R.id.badge_view);
        // A one-element array lets the anonymous listeners store and read the current
        // subscription, since captured locals must be effectively final.
        final Subscription[] subscription = new Subscription[]{null};
        if (hasRedDot || hasRedPoint) {
            final boolean finalHasRedPoint = hasRedPoint;
            // Subscribe to the message badge count only while the menu is attached
            menuView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Subscribes on attach and unsubscribes on detach, so a menu view that is
                    // removed and re-added resubscribes and stops receiving counts while off
                    // screen.
                    subscription[0] = EasyRxBus.with("msg_badge").subscribe(Integer.class, new SubscriberAdapter<Integer>() {
                        @Override
                        public void onNext(Integer value) {
                            super.onNext(value);
                            if (badgeView != null) {
                                badgeView.setNum(value);
                            }
                            if (finalHasRedPoint) {
                                // Every "message" entry in mList gets the new count, and the
                                // adapter is refreshed so an open popup shows it.
                                for (int i = 0; i < CollectionUtils.sizeOf(mList); i++) {
                                    MenuInfo info = mList.get(i);
                                    if (info != null) {
                                        if (TextUtils.equals(info.type, "message")) {
                                            info.setRedPointNum(value);
                                            if (mPopAdapter != null) {
                                                mPopAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (subscription[0] != null && !subscription[0].isUnsubscribed()) {
                        subscription[0].unsubscribe();
                    }
                }
            });
        }

        return menuView;
    }

    private View createTextView(MenuInfo menu) {
        TextView btnView = (TextView) inflate(getContext(), R.layout.ali_title_text, null);
        btnView.setTag(R.id.tag, menu);
        btnView.setTextColor(Color.BLACK);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnView.setText(menu.getMenuName());
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.getClickListener() != null) {
                    menu.getClickListener().OnClickListener(menu.getTagId());
                }
            }
        });
        return btnView;
    }

    /**
     * Fills an image menu's icon and badge from its MenuInfo and returns early when the menu or
     * the icon view is missing.
     */
    private void setMenuImageMenu(MenuInfo menu, ViewGroup container) {
        ImageView imageView = container.findViewById(R.id.image_view);
        final BadgeView badgeView = (BadgeView) container.findViewById(R.id.badge_view);
        if (menu == null || imageView == null) {
            return;
        }
        // The icon source is chosen by precedence: a positive resource id first, then a bitmap,
        // then a drawable, then a non-empty URL loaded through the image service; if none is set,
        // the icon is left as inflated.
        if (menu.getResId() > 0) {
            imageView.setImageResource(menu.getResId());
        } else if (menu.getBitmap() != null) {
            imageView.setImageBitmap(menu.getBitmap());
        } else if (menu.getDrawable() != null) {
            imageView.setImageDrawable(menu.getDrawable());
        } else if (!TextUtils.isEmpty(menu.getResUrl())) {
            ((ImageService) ServiceManager.get(ImageService.class)).bindImage(imageView, menu.getResUrl());
        }
        // The padding is given in dp on the MenuInfo and converted to pixels, then applied equally
        // on all four sides.
        final int iconPadding = UIUtils.dp(getContext(), menu.iconPaddingDp);
        imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        badgeView.setNum(menu.getRedPointNum());
    }

    /**
     * Uses the same icon-source order as setMenuImageMenu, without padding or badge; the popup
     * list uses it for each row.
     */
    private void setMenuImageView(MenuInfo menu, ImageView imageView) {
        if (menu == null || imageView == null) {
            return;
        }
        if (menu.getResId() > 0) {
            imageView.setImageResource(menu.getResId());
        } else if (menu.getBitmap() != null) {
            imageView.setImageBitmap(menu.getBitmap());
        } else if (menu.getDrawable() != null) {
            imageView.setImageDrawable(menu.getDrawable());
        } else if (!TextUtils.isEmpty(menu.getResUrl())) {
            ((ImageService) ServiceManager.get(ImageService.class)).bindImage(imageView, menu.getResUrl());
        }
    }

    /**
     * Toggles the popup according to mIsPopwindowShow; closing here runs only the exit animations
     * and flag reset, without calling the popup's dismiss.
     */
    private OnClickListener mToggleMoreListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsPopwindowShow) {
                dismissPopupWindowWithAnimation();
                mIsPopwindowShow = false;
            } else {
                showPopupWindow();
                mIsPopwindowShow = true;
            }
        }
    };

    @Override
    public void setReturnBtnBackGround(int resId) {
        // Zero or negative resource ids are ignored and keep the current icon.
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
        // Only notifies while the popup is open; when it is closed, the adapter simply reads the
        // current mList the next time it is shown.
        if (mIsPopwindowShow && mPopAdapter != null) {
            mPopAdapter.notifyDataSetChanged();
        }
    }

    public void setMoreBtnVisibility(int shown) {
        mMoreBtn.setVisibility(shown);
    }

    @Override
    public void addMoreModel(MenuInfo info) {
        // A null entry is not added, but the refresh still runs.
        if (info != null) {
            mList.add(info);
        }
        refreshMoreList();
    }

    @Override
    public void addMoreModelFront(MenuInfo info) {
        if (info != null) {
            mList.add(0, info);
        }
        refreshMoreList();
    }

    @Override
    public void removeMoreModel(int index) {
        // Out-of-range indices at or past the size are ignored.
        if (mList != null && mList.size() > index) {
            mList.remove(index);
        }
        refreshMoreList();
    }

    public void removeMoreModelByTag(int menuId) {
        // Removes the first entry whose tag id matches; if none matches, info is null and the list
        // loses nothing unless it holds a null entry.
        MenuInfo info = getMenuInfo(menuId);
        mList.remove(info);
        refreshMoreList();
    }

    @Override
    public void clearMoreMenu() {
        mList.clear();
        refreshMoreList();
    }

    /**
     * Linear scan that returns the first entry with the given tag id, or null.
     */
    private MenuInfo getMenuInfo(int menuId) {
        if (mList == null) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTagId() == menuId) {
                return mList.get(i);
            }
        }
        return null;
    }

    /**
     * Keep this in step with the 48dp height forced in onMeasure.
     */
    public int getMeasureHeight() {
        return DisplayUtil.dipToPixel(48);
    }

    protected boolean isMenusExits(ArrayList<MenuInfo> menus) {
        if (menus == null || menus.size() == 0) {
            return false;
        }
        return true;
    }

    private void showPopupWindow() {
        // The arrow is shown on every open, while the popup, its list, adapter and dismiss hooks
        // are built only on the first call and reused afterwards.
        mArrowView.setVisibility(View.VISIBLE);
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ali_title_more_layout,
                    null);
            mPopupWindow = new ProfilePopupWidow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setAnimationStyle(1);
            mPopList = view.findViewById(R.id.v6_pop_content);

            mPopList.setDivider(new ColorDrawable(getContext().getResources().getColor(
                    R.color.color_e5e5e5)));
            mPopList.setDividerHeight(1);
            mPopAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    // Reads mList at call time, so whichever list setBarMoreMenu last installed is
                    // what the list displays.
                    return mList.size();
                }

                @Override
                public Object getItem(int position) {
                    return mList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused as is; its icon, badge count, text and click
                    // listener are reset below for the new position.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.dpl_menu_more_item, null);

                    }
                    LstImageView iconView = (LstImageView) convertView
                            .findViewById(R.id.image_view);
                    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RedDotTextView textView = convertView.findViewById(R.id.red_dot_view);
                    final MenuInfo info = (MenuInfo) getItem(position);
                    setMenuImageView(info, iconView);
                    textView.setNum(info.getRedPointNum());
                    textView.setText(info.getMenuName());
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dismisses before calling the entry's listener, which starts the exit
                            // animation through the dismiss hook.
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

            mTransparentView = view.findViewById(R.id.v6_favorite_transparent_view);
            // Routes every dismiss, including the one from a tap on the transparent backdrop,
            // through the exit animation before the window itself closes.
            mPopupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dismissPopupWindowWithAnimation();
                }
            });
            mTransparentView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in_from_top);
        mPopList.startAnimation(anim);

        // The backdrop fade and the black tint run only on HONEYCOMB or later, which is also the
        // level the property animator used for the tint needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in_alpha);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mTransparentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            mTransparentView.startAnimation(anim);
            if (mIsTitleTranspant) {
                showTitleBlackColorAnimator(true);
            }
        }
        try {
            // Only shows the popup while both window tokens are present and their binders alive; a
            // BadTokenException is caught so a token that dies in between does not crash the call.
            if (getWindowToken() != null && getWindowToken().isBinderAlive()
                    && getApplicationWindowToken() != null
                    && getApplicationWindowToken().isBinderAlive()) {
                mPopupWindow.showAsDropDown(this, 0, 0);
            }
        } catch (WindowManager.BadTokenException e) {

        }
    }

    private void dismissPopupWindowWithAnimation() {
        // Resets the shown flag here because this runs both from the toggle and from every popup
        // dismiss.
        mIsPopwindowShow = false;
        mArrowView.setVisibility(View.INVISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out_from_bottom);
        mPopList.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out_alpha);
        mTransparentView.startAnimation(anim);
        // The listener is attached after starting the animation, which still works because it is
        // consulted when the animation ends; at that point the backdrop is set to GONE.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTransparentView.setVisibility(View.GONE);
            }
        });
        if (mIsTitleTranspant) {
            showTitleBlackColorAnimator(false);
        }
    }

    /**
     * Animates the "BackgroundColorStr" property, which the animator resolves to
     * setBackgroundColorStr, over 250ms from clear to half-opaque black when isblack is true and
     * the reverse otherwise.
     */
    private void showTitleBlackColorAnimator(boolean isblack) {
        ObjectAnimator anim;
        if (isblack) {
            anim = ObjectAnimator.ofObject(this, "BackgroundColorStr", new AlphaColorEvaluator(),
                    "#00000000", "#7F000000");
        } else {
            anim = ObjectAnimator.ofObject(this, "BackgroundColorStr", new AlphaColorEvaluator(),
                    "#7F000000", "#00000000");
        }

        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(250);
        anim.start();
    }

    /**
     * Setter for the animated string property: it parses "#AARRGGBB" strings into the background
     * color.
     */
    public void setBackgroundColorStr(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Interpolates only the alpha byte of two "#AARRGGBB" strings and keeps red, green and blue
     * from the start value. For example, from "#00000000" to "#7F000000" at fraction 0.5, the gap
     * is 127 * 0.5 = 63.5, the alpha becomes (int)(0 + 63.5) = 63, and the result is "#3f000000".
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class AlphaColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            String endColor = (String) endValue;
            String startColor = (String) startValue;
            int alphaStart = Integer.parseInt(startColor.substring(1, 3), 16);
            int redStart = Integer.parseInt(startColor.substring(3, 5), 16);
            int greenStart = Integer.parseInt(startColor.substring(5, 7), 16);
            int blueStart = Integer.parseInt(startColor.substring(7, 9), 16);

            int alphaEnd = Integer.parseInt(endColor.substring(1, 3), 16);

            float alphaGap = Math.abs(alphaStart - alphaEnd) * fraction;

            return "#"
                    + getHexString(alphaStart > alphaEnd ? (int) (alphaStart - alphaGap) : (int) (alphaStart + alphaGap))
                    + getHexString(redStart) + getHexString(greenStart) + getHexString(blueStart);
        }

        /**
         * Pads to two digits so each channel keeps its position in the string, for example 15
         * becomes "0f"; values of 256 or more would yield three digits.
         */
        private String getHexString(int number) {
            String ans;
            ans = Integer.toHexString(number);
            if (ans.length() == 1) {
                ans = "0" + ans;
            }
            return ans;
        }

    }

    /**
     * Runs the before-dismiss listener first, then performs the real dismiss 300ms later, leaving
     * time for the exit animations. setBeforeDismissEvent must be called before any dismiss, since
     * dismiss invokes the listener without a null check.
     */
    class ProfilePopupWidow extends PopupWindow {
        private OnDismissListener listener;

        public ProfilePopupWidow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void setBeforeDismissEvent(OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void dismiss() {
            listener.onDismiss();
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProfilePopupWidow.super.dismiss();
                }
            }, 300);
        }
    }

    interface MenuInfoChangeCallBack {
        void onMenuInfoChangeCallBack(MenuInfo info);
    }
}
