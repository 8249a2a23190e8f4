/*
 * Pager adapter for the fullscreen gallery, where each page is a zoomable image view loaded from
 * its URL. A tap on an image sends its page index to the item click listener inherited from
 * ImageGalleryAdapter. The back key removes the whole gallery root view from its parent.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.widget.R;
import com.taobao.uikit.extend.feature.view.TZoomImageView;

import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;

public class FullscreenImageAdapter extends ImageGalleryAdapter implements OnPhotoTapListener, View.OnKeyListener {

	/**
	 * Read only in getItemView. getCount still comes from the base class, so bind must also be
	 * called with the same list, as OverlayImageHelper does.
	 */
	private final List<String> mImages;
	private View mFullscreenImageGallery;
	
	public FullscreenImageAdapter(List<String> images, 
									   View root){
		mImages = images;
		// The root of the fullscreen layout, which the back-key handler detaches.
		mFullscreenImageGallery = root;
	}
	
	@Override
	public View getItemView(ViewGroup container, int position) {
		View itemView = LayoutInflater.from(container.getContext())
									  .inflate(R.layout.layout_fullscreen_image, container, false);
        TZoomImageView extensionView = (TZoomImageView)itemView.findViewById(R.id.photo_view);
        itemView.setLayoutParams(
        		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String imageUrl = mImages.get(position);
        // A null URL leaves the page empty instead of trying to load it.
        if(imageUrl != null){
        	extensionView.setImageUrl(imageUrl);
        }
        extensionView.setAutoRelease(true);
       
        // The page index is stored on the view so that onPhotoTap can recover it.
        extensionView.setTag(position);
        extensionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plain clicks go through the photo-tap path with dummy coordinates, so both kinds
				// of tap behave the same.
				onPhotoTap(v, 0, 0);
			}
		});
        extensionView.setOnKeyListener(this);
        return itemView;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if(getItemClickListener() != null){
			// Relies on the Integer tag set in getItemView.
			int index = (Integer) view.getTag();
			getItemClickListener().onItemClick(index);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed, returning true, even when the root is already detached; other keys
		// return false and pass on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ViewGroup parent = (ViewGroup) mFullscreenImageGallery.getParent();
			if (parent != null) {
				parent.removeView(mFullscreenImageGallery);
			}
			return true;
		}
		return false;
	}


}
