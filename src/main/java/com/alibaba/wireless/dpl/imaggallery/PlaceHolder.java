/*
 * Singleton that hands out light grey placeholder drawables built from the lst_place_holder font
 * icon. The two fixed sizes are kept with strong references, and any other pixel size is kept
 * weakly, keyed by that size. Each drawable is built from the application context.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.mikepenz.iconics.IconicsDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PlaceHolder {

	private static PlaceHolder sInstance;
	
	private IconicsDrawable mPlaceHolderBig;
	private IconicsDrawable mPlaceHolderSmall;
	private HashMap<Integer, WeakReference<IconicsDrawable>> mPlaceHolderMap;
	
	public static PlaceHolder get(){
		if(sInstance == null){
			sInstance = new PlaceHolder();
		}
		return sInstance;
	}
	

	public Drawable getBig(Context context){
		Context c = context.getApplicationContext();
		if(mPlaceHolderBig == null){
			// 200dp with 62dp of padding on each side leaves about 76dp for the glyph.
			mPlaceHolderBig = new IconicsDrawable(c)
									.icon(LstIconFont.Icon.lst_place_holder)
									.color(0xfff1f1f1)
									.sizeDp(200)
									.paddingDp(62)
									;
		}
		// Every caller gets the same instance, so a change made to it shows up everywhere it is
		// used.
		return mPlaceHolderBig;
	}
	
	public Drawable getSmall(Context context){
		Context c = context.getApplicationContext();
		if(mPlaceHolderSmall == null){
			 mPlaceHolderSmall = new IconicsDrawable(c)
					 					.icon(LstIconFont.Icon.lst_place_holder)
					 					.sizeDp(100)
					 					.color(0xfff1f1f1)
					 					.paddingDp(10)
					 					;
		}
		return mPlaceHolderSmall;
	}
	
	public Drawable getBySize(Context context, final int size){
		Context c = context.getApplicationContext();
		if(mPlaceHolderMap == null){
			mPlaceHolderMap = new HashMap<Integer, WeakReference<IconicsDrawable>>();
		}
		IconicsDrawable placeHolder = null;
		// Looked up by pixel size, so each size has its own drawable.
		final WeakReference<IconicsDrawable> ref = mPlaceHolderMap.get(size);
		// A missing entry or one cleared by garbage collection is rebuilt, and the map entry is
		// replaced.
		if(ref == null || (placeHolder = ref.get()) == null){
			 placeHolder = new IconicsDrawable(c)
												 .icon(LstIconFont.Icon.lst_place_holder)
												 .sizePx(size)
												 .color(0xfff1f1f1)
												 ;
			 mPlaceHolderMap.put(size, new WeakReference<IconicsDrawable>(placeHolder));
		}
		return placeHolder;
	}
}
