/*
 * Describes one title bar menu entry: an int tag passed back to its MenuClickListener, a name, and
 * a logo held as a resource id, URL string, Bitmap or Drawable, with mLogotype telling which of
 * these is in use. Each constructor and image setter records the matching LOGO_IS_* value, so the
 * last one called decides the type while older source fields keep their values. createDefaultMenus
 * builds a ready list of two entries whose red point counts come from WWDataChangeController,
 * which later refreshes those counts on a MenuInfo it holds.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.widget.R;

import java.util.ArrayList;

public class MenuInfo {
	private String 		mMenuName;
	private int 		mResId;
	private String 		mResUrl;
	/**
	 * One of the LOGO_IS_* values; it is 0, meaning text, when the no-argument constructor is
	 * used.
	 */
	private int 		mLogotype;
	private int mTagId;
	private MenuClickListener mClickListener;
	public String type;

	/**
	 * logo的类型
	 * */
	public static final int LOGO_IS_TEXT 	   = 0;
	public static final int LOGO_IS_RESID 	   = 1;
	public static final int LOGO_IS_BITMAP 	   = 2;
	public static final int LOGO_IS_DRAWABLE   = 3;
	public static final int LOGO_IS_URL        = 4;

	/**
	 * 点击事件的监听
	 * */
	public static interface MenuClickListener{
		void OnClickListener(int tagId);
	}
	/**
	 * 默认tagid，咨询和首页导航用
	 * */
	public static final int WANGWANG_PAGE_TAG = 1002;
	public static final int MAIN_PAGE_TAG	  = 1001;

	private Bitmap mBitmap;
    private Drawable mDrawable;
    private int mNoRedPointNum;
    private int mRedPointNum;


    /**
     * Public and set by no constructor, so these stay 0f and null until a caller assigns them.
     */
    public float iconPaddingDp;
    public ArrayList<MenuItem> subItems;


    public int getNoRedPointNum() {
        return mNoRedPointNum;
    }

    public void setNoRedPointNum(int mNoRedPointNum) {
        this.mNoRedPointNum = mNoRedPointNum;
    }

    public int getRedPointNum() {
        return mRedPointNum;
    }

    public void setRedPointNum(int mRedPointNum) {
        this.mRedPointNum = mRedPointNum;
    }

    /**
     * Returns a new two-entry list on each call: first the WANGWANG_PAGE_TAG entry, then
     * MAIN_PAGE_TAG, both with resource icons.
     */
    public static ArrayList<MenuInfo> createDefaultMenus(final Context context) {
		final ArrayList<MenuInfo> more = new ArrayList<MenuInfo>();
		MenuInfo moreLwp = new MenuInfo(WANGWANG_PAGE_TAG,
				R.drawable.wave_popup_icon_wangwang, "旺旺",
				new MenuClickListener() {
					@Override
					public void OnClickListener(int tag) {
						// Logs the click before routing, using the context passed to
						// createDefaultMenus; the second entry routes with a null context instead.
						UTLog.pageButtonClick("TitleMore_Wangwang");
						Services.router().to(context, Uri.parse("router://lst_page_message_box"));
					}
				});
        // Both getters return 0 as written, so the entry starts with zero counts until
        // WWDataChangeController updates it.
        moreLwp.setNoRedPointNum(WWDataChangeController.getNoRedPointNum());
        moreLwp.setRedPointNum(WWDataChangeController.getRedPointNum());
		more.add(moreLwp);
		more.add(new MenuInfo(MAIN_PAGE_TAG, R.drawable.v6_titleview_icon_home, "首页", new MenuClickListener() {
			@Override
			public void OnClickListener(int tag) {
				Services.router().to(null, Uri.parse("http://home.m.market.example/index.htm"));
			}
		}));
		return more;
	}

	/**
	 * Delegates to the text constructor for tag, name and listener, then replaces the logo type
	 * with LOGO_IS_RESID; the URL, Bitmap and Drawable constructors below follow the same pattern.
	 */
	public MenuInfo(int tagId, int resId, String menuName,
			MenuClickListener listener) {
		this(tagId, menuName, listener);
		mResId = resId;
		mLogotype = LOGO_IS_RESID;
	}
	
	public MenuInfo(int tagId, String resId, String menuName,
			MenuClickListener listener) {
		this(tagId, menuName, listener);
		mResUrl = resId;
		mLogotype = LOGO_IS_URL;
	}

	public MenuInfo(int tagId, Bitmap bitmap, String menuName,
			MenuClickListener listener) {
		this(tagId, menuName, listener);
		mBitmap = bitmap;
		mLogotype = LOGO_IS_BITMAP;
	}

	public MenuInfo(int tagId, Drawable drawable, String menuName,
			MenuClickListener listener) {
		this(tagId, menuName, listener);
		mDrawable = drawable;
		mLogotype = LOGO_IS_DRAWABLE;
	}

	public MenuInfo() {
	}

	/**
	 * Gives the same result as the (tagId, resId, menuName, listener) constructor but takes the
	 * name first and the tag third; tag and resource id are both int, so swapping them still
	 * compiles and the order must be checked by hand.
	 */
	public MenuInfo(String menuName, int resId, int tagId,
			MenuClickListener listener) {
		mMenuName = menuName;
		mResId = resId;
		mTagId = tagId;
		mLogotype = LOGO_IS_RESID;
		mClickListener = listener;
	}

	public MenuInfo(int tagId, String menuName, MenuClickListener listener) {
		mTagId = tagId;
		mMenuName = menuName;
		mLogotype = LOGO_IS_TEXT;
		mClickListener = listener;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	/**
	 * Image setters switch mLogotype as well as storing the source, e.g. setResId(5) after
	 * setBitmap(b) leaves mBitmap set but makes getLogotype() return LOGO_IS_RESID.
	 */
	public void setBitmap(Bitmap bitmap) {
		mLogotype = LOGO_IS_BITMAP;
		mBitmap = bitmap;
	}

	public void setDrawable(Drawable drawable) {
		mLogotype = LOGO_IS_DRAWABLE;
		mDrawable = drawable;
	}

	public String getMenuName() {
		return mMenuName;
	}

	public void setMenuName(String menuName) {
		mMenuName = menuName;
	}

	public int getResId() {
		return mResId;
	}

	public void setResId(int resId) {
		mLogotype = LOGO_IS_RESID;
		mResId = resId;
	}
	
	public String getResUrl() {
		return mResUrl;
	}

	public void setResUrl(String resId) {
		mLogotype = LOGO_IS_URL;
		mResUrl = resId;
	}

	public int getTagId() {
		return mTagId;
	}

	public void setTagId(int tagId) {
		mTagId = tagId;
	}

	public MenuClickListener getClickListener() {
		return mClickListener;
	}

	public int getLogotype() {
		return mLogotype;
	}

	/**
	 * Sets only the type field and checks no source, so the type can point at a field that was
	 * never filled.
	 */
	public void setLogotype(int logotype) {
		mLogotype = logotype;
	}

	public void setClickListener(MenuClickListener listener) {
		mClickListener = listener;
	}

}
