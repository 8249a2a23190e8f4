/*
 * Base ViewPager adapter that shows one image per page from a list of URLs. bind stores the list
 * and a display flag, then refreshes the pager. getCount, instantiateItem and getItemView all read
 * that list, so nothing shows until bind has been called. Each page view is tagged with its
 * position, and clicks report that position to an optional ItemClickListener. Subclasses override
 * getItemView to supply a different page layout.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class ImageGalleryAdapter extends PagerAdapter implements View.OnClickListener {

	private List<String> mImages;
	private ItemClickListener mItemClickListener;
	/**
	 * 1 selects the width-stretched, top-anchored scaling in getItemView; any other value uses
	 * FIT_CENTER.
	 */
	private int mFlag;

	/**
	 * 必须要绑定数据，才能显示
	 * @param images
	 */
	public void bind(List<String> images){
		bind(images, 0);
	}
	public void bind(List<String> images, int flag){
	    mFlag = flag;
		this.mImages = images;
		// Makes ViewPager ask for the count and pages again, so a new list shows up.
		this.notifyDataSetChanged();
	}
	
	
	public String getImageAt(int position){
	    // Returns null before bind. An out-of-range position still throws from List.get.
	    return mImages == null ? null : mImages.get(position);
    }

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}
	
	public ItemClickListener getItemClickListener() {
		return this.mItemClickListener;
	}



	@Override
	public int getCount() {
		return CollectionUtils.sizeOf(mImages);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageItem = getItemView(container, position);
		// The view must be attached to the container before it is returned as the page key.
		container.addView(imageItem);
		return imageItem;
	}
	
	public View getItemView(ViewGroup container, int position){
		final LstImageView extensionView = new LstImageView(container.getContext());
		extensionView.setImageUrl(mImages.get(position));
		extensionView.setTag(position);
		extensionView.setAutoRelease(true);
		extensionView.setOnClickListener(this);
		// Every page shares the same big placeholder drawable from the PlaceHolder singleton.
		extensionView.setPlaceHoldForeground(PlaceHolder.get().getBig(container.getContext()));
		
		// flag 1: stretch the image to the screen width, anchored at the top
		if(mFlag == 1){
			
			// Deferred to the view's message queue, so the check below sees whatever drawable has
			// been set by then; if there is none yet, the page falls back to FIT_CENTER.
			extensionView.post(new Runnable() {
				
				@Override
				public void run() {
					if(extensionView.getDrawable() == null){
						extensionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						extensionView.setScaleType(ImageView.ScaleType.MATRIX);
						Matrix matrix = extensionView.getImageMatrix();
						
						
						// Both rectangles have a 2:1 shape, so FILL scales both axes equally and
						// keeps the top-left corner at the origin. For example, an intrinsic width
						// of 700px plus 15dp (45px at density 3) gives w = 745. A 1080px screen
						// then scales by 1080/745, about 1.45.
						float w = extensionView.getDrawable().getIntrinsicWidth() + ScreenUtil.dpToPx(15);
						float screenWidth = ScreenUtil.getScreenWidth(AppUtil.getApplication());
						
						
						matrix.setRectToRect(
								new RectF(0, 0, w, w * 0.5f), 
								new RectF(0, 
										0, 
										screenWidth, 
										0.5f * screenWidth),
								Matrix.ScaleToFit.FILL);
						
						
						extensionView.setImageMatrix(matrix);
					}
					
				}
			});
		} else {
			extensionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		return extensionView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the position set in getItemView.
		int position = (Integer) v.getTag();
		if(mItemClickListener != null){
			mItemClickListener.onItemClick(position);
		}
	}
	
	
	public interface ItemClickListener{
		
		public void onItemClick(int position);
		
	}

}
