/*
 * Flies an item image from a start point to an end point over the activity's window as a visual
 * cue. Each public entry point builds a TUrlImageView from a bitmap or an image URL and passes it
 * to startAnimation. That method adds the view to the decor view, moves it along a quadratic curve
 * for 400 ms by changing its margins, optionally shrinks it, then removes it and calls the
 * listener. Points are int pairs of x then y, used directly as margins within the decor view.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import lst.wireless.alibaba.com.cart.R;
import lst.wireless.alibaba.com.cart.Utils;

public class AddToCargoAnimHelp {

    private static final String TAG = "AddToCargoAnimaHelp";

    /**
     * Fallback image decoded once from resources, cached for the process and reused by every
     * instance when no bitmap is given.
     */
    private static Bitmap defaultAddToCartBitmap;


    /**
     *
     * @param activity
     * @param begin  动画开始位置
     * @param parableCenter 动画结束位置
     * @param listener 动画完成后回调
     */
    public void addGoodsToCart(Activity activity,
                               int[] begin, int[] parableCenter, AddToCargoAnimationListener listener) {
        // 使用默认的动画图片
        addGoodsToCartAnimByBitmap(activity, begin, parableCenter, null, listener,false);
    }

    /**
     *  根据传入的bitmap 对象获取相应的动画。
     *
     *
     * @param activity
     * @param begin  动画开始位置
     * @param parableCenter 动画结束位置
     * @param goodsBitmap 动画bitmap 对象
     * @param listener 动画完成后回调
     * @param showAlpha 是否在动画过程中缩小
     */

    public void addGoodsToCartAnimByBitmap(Activity activity,
                                           int[] begin, int[] parableCenter, Bitmap goodsBitmap, AddToCargoAnimationListener listener,boolean showAlpha) {
        // activity must be non-null when no bitmap is passed and the cache is empty, because the
        // default is decoded before the argument checks below.
        if(goodsBitmap == null){
            if(defaultAddToCartBitmap == null){
                defaultAddToCartBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.addanim_marker);
            }
            goodsBitmap = defaultAddToCartBitmap;
        }
        // A missing point or activity ends the call with no animation and no listener callback.
        if (begin == null || parableCenter == null || activity==null) return;
        TUrlImageView goods = new TUrlImageView(activity);
        goods.setImageBitmap(goodsBitmap);
        startAnimation(activity,begin,parableCenter,listener,goods,showAlpha);
    }

    /**
     *
     * @param activity
     * @param begin 动画开始位置
     * @param parableCenter 动画结束位置
     * @param imagUrl 商品图标
     * @param listener
     */
    public void addGoodsToCartAnimByUrl(Activity activity,
                                        int[] begin, int[] parableCenter, String imagUrl, AddToCargoAnimationListener listener) {
        // Unlike the bitmap path, an empty URL also aborts; this path always shrinks the image
        // during the flight.
        if (begin == null || parableCenter == null || TextUtils.isEmpty(imagUrl) || activity==null) return;
        TUrlImageView goods = new TUrlImageView(activity);
        goods.setImageUrl(imagUrl);
        startAnimation(activity,begin,parableCenter,listener,goods,true);
    }

    public void addOfferToFavorite(Activity activity, int[] begin, int[] end, String imagUrl, final AddToCargoAnimationListener listener){
        // Same flight as the URL path but without shrinking, so the image keeps its size to the
        // end.
        if(begin == null || end == null || TextUtils.isEmpty(imagUrl) || activity == null) return;
        TUrlImageView goods = new TUrlImageView(activity);
        goods.setImageUrl(imagUrl);
        startAnimation(activity, begin, end, listener, goods, false);
    }


    /**
     *
     * @param activity
     * @param begin   商品Icon 动画开始位置
     * @param parableCenter 动画结束位置
     * @param listener 动画完成后回调
     * @param goods  商品icon view
     */
    private void startAnimation(final Activity activity, int[] begin, int[] parableCenter, final AddToCargoAnimationListener listener, final TUrlImageView goods) {
        // Convenience overload that always scales the view down during the flight.
        startAnimation(activity, begin, parableCenter, listener, goods, true);
    }

    private void startAnimation(final Activity activity, int[] begin, int[] parableCenter, final AddToCargoAnimationListener listener, final TUrlImageView goods, boolean isNeedScale) {
        // Activities whose class name is on the blacklist get no animation; the view is not added
        // and the listener is never called.
        if(Utils.isInAddCartAnimBlackList(activity.getClass().getName())) return;

        goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is attached to the window's decor view so it can fly over any content; its
        // first margins put its top-left corner at begin.
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = begin[0];
        params.topMargin = begin[1];
        rootView.addView(goods, params);
        float startX = begin[0];
        float startY = begin[1];
        float endX = parableCenter[0];
        float endY = parableCenter[1];
        Path path = new Path();
        path.moveTo(startX, startY);

        // When the horizontal distance is at most 30 dp, the control point equals the start, which
        // gives a straight line. Otherwise the control point sits midway in x and 50 dp below the
        // start when the end is higher, or 50 dp above it when the end is lower or level. For
        // example, start (100, 800) and end (600, 200) give control (350, 800 + 50 dp).
        int halfDelta = ScreenUtil.dpToPx(30);
        if(Math.abs(startX - endX) <= halfDelta){
            path.quadTo(startX, startY, endX, endY);
        } else {
            if(startY > endY){
                path.quadTo((startX + endX) / 2, startY + ScreenUtil.dpToPx(50), endX, endY);
            } else {
                path.quadTo((startX + endX) / 2, startY - ScreenUtil.dpToPx(50), endX, endY);
            }
        }
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // The animator runs over the path length in pixels rather than 0 to 1, so each animated
        // value is a distance along the curve passed straight to getPosTan. With the linear
        // interpolator the view moves at constant speed.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(400);
        // Buffer reused across frames; getPosTan fills it with the x and y at the current
        // distance.
        final float[] currentPosition = new float[2];
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator modeAnimation) {
                float value = (Float) modeAnimation.getAnimatedValue();
                pathMeasure.getPosTan(value, currentPosition, null);
                // Position is applied through margins, so each frame requests a new layout. The
                // params are the MarginLayoutParams set when the view was added.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) goods.getLayoutParams();
                layoutParams.leftMargin = (int)currentPosition[0];
                layoutParams.topMargin = (int)currentPosition[1];
                goods.setLayoutParams(layoutParams);
                // A zero-length path (start equals end) skips scaling, which avoids dividing by
                // zero.
                if(pathMeasure.getLength() != 0) {
                    if(isNeedScale) {
                        // Scale falls linearly from 1 at the start to 0 at the end; 300 px along a
                        // 600 px path gives a scale of 0.5.
                        float alpha = (1 - value / pathMeasure.getLength());
                        goods.setScaleX(alpha);
                        goods.setScaleY(alpha);
                    }
                }
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flying view is removed first, then the optional listener is called; the
                // listener may be null.
                rootView.removeView(goods);
                if(listener != null){
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Called once the flight finishes and the image has been removed; not called when a method
     * returns early.
     */
    public interface AddToCargoAnimationListener {
        public void onAnimationEnd();
    }

}
