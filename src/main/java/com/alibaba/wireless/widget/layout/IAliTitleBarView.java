/*
 * Declares what a title bar implementation must offer: backgrounds for the bar and its return and
 * more buttons, a title given as text, image path or bitmap, a colour style for its UI elements,
 * custom views, and menus built from MenuInfo entries, either shown directly or kept in a more
 * list that can be cleared, extended at either end or pruned by an int tag.
 */
package com.alibaba.wireless.widget.layout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

public interface IAliTitleBarView {
	public final static int WHITE_UIElEMENT_COLOR_STYLE = 1;
	public final static int GRAY_UIElEMENT_COLOR_STYLE = 2;
	
	public final static int TITLE_TYPE_NORMAL = 1;

	
	public void setReturnBtnBackGround(int rid);
	public void setMoreBtnBackGround(int rid);
	
	public void setBarBackgroundColor(int color);
	public void setBarBackgroundAlpha(int alpha);
	public void setBarBackgroundImage(Bitmap backgroundbitmap);
	public void setBarBackgroundImage(int rid);
	public void setBarBackgroundImage(String path);
	

	public void setTitle(CharSequence titles);
	public void setBarTitlePath(String titlepath);
	public void setBarTitleImage(Bitmap  bitmap);
	
	public void setBarUIElementColorStyle(int style);
	
	public void setAllCustomView(View view);
	public void setCenterCustomView(View view);
	public void setBarMenuVisibility(MenuInfo menu, int visibiity);

	
	
	public void clearMoreMenu();
	
	/**
	 * Both menu setters take either one MenuInfo or an ArrayList, so the list from
	 * MenuInfo.createDefaultMenus fits the list forms as is.
	 */
	public void setBarMenu(MenuInfo menu);
	public void setBarMenu(ArrayList<MenuInfo> menu);
	public void setBarMoreMenu(MenuInfo menu);
	public void setBarMoreMenu(ArrayList<MenuInfo> menus);
	public void addMoreModel(MenuInfo menu);
	public void addMoreModelFront(MenuInfo menu);
	public void removeMoreModel(int tag);
	
}
