/*
 * Shows an image list fullscreen in a PopupWindow over the window of the given Activity. It
 * inflates the gallery layout, backs its pager with a FullscreenImageAdapter, opens at the
 * requested page and keeps a page indicator in sync. Tapping an image dismisses the popup, and
 * each page change is reported back through the caller's callback.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.widget.R;
import com.rd.PageIndicatorView;

import java.util.List;

import rx.functions.Action1;

public class OverlayImageHelper {

	public static void showOverlayImage(Context context, final List<String> images, 
										final int position, final Action1<Integer> onPageSelected) {
		// Nothing is shown for a null list or a null URL at the position. The position must lie
		// inside the list, or List.get throws.
		if(images == null) {
			return;
		}
        String image = images.get(position);
        if(image == null){
        	return;
        }
        final View root = LayoutInflater.from(
        		context).inflate(R.layout.layout_fullscreen_gallery, null, false);
        final PopupWindow popupWindow = 
        		PopupWindowBuilder.from(root)
        						  .build();

        final ViewPager fullscreenViewPager = (ViewPager) root.findViewById(R.id.fullscreen_viewpager);
        final PageIndicatorView pageIndicator = 
        		(PageIndicatorView) root.findViewById(R.id.indicator);
        
        ImageGalleryAdapter adapter = 
        		new FullscreenImageAdapter(images, root);
        adapter.setItemClickListener(new ImageGalleryAdapter.ItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
        
        fullscreenViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			    if(onPageSelected != null){
			        // Lets the caller follow the fullscreen page, for example to move a small
			        // pager to the same index.
			        onPageSelected.call(position);
                }
				pageIndicator.onPageSelected(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        // Needed because getCount in the base class reads the list set by bind, not the copy held
        // by the subclass.
        adapter.bind(images);
        pageIndicator.setCount(images.size());
        fullscreenViewPager.setAdapter(adapter);
        // Opens on the tapped image instead of the first one.
        fullscreenViewPager.setCurrentItem(position);

		// The content view of a PopupWindow must not already have a parent.
		if (root.getParent() != null) {
			((ViewGroup)root.getParent()).removeView(root);
		}
		
		root.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Fills the area behind the images with black.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // The context must be an Activity, since getDectorView casts it to one.
        popupWindow.showAtLocation(getDectorView(context), Gravity.NO_GRAVITY, 0, 0);
	}
	
	
	private static ViewGroup getDectorView(Context context) {
		Activity activity = (Activity) context;
		Window window = activity.getWindow();
		View decorView = window.getDecorView();
		return (ViewGroup) decorView;
	}
}
