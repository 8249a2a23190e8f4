/*
 * Shows an offer's optional video and its images in a horizontal gallery inside a product-detail
 * header, with a page counter and an optional rank badge, and opens a full-screen pager over the
 * same items when one is tapped. create inflates the header and wires the gallery layout manager,
 * adapter and listeners. bind then refills the shared mItems list with the video first and the
 * images after it, and registers a connectivity receiver and a foreground listener, which unbind
 * removes. With three or more items the gallery reports Integer.MAX_VALUE positions and maps each
 * one back to a real index with modulo, so it scrolls endlessly. In the overlay,
 * OverlayPageAdapter reuses PlayerLayout views, lets only the selected page's player run, and each
 * player reports watch time to the tracker when it pauses or is released.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.imaggallery.multiscreen.GalleryLayoutManager;
import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.NetWorkUtils;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TextureRenderView;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.extend.feature.view.TZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 图片浏览器
 */
public class SlideImageComponent implements Component<OfferDetail> {

    /**
     * Created in create and used by bind for scrollToPosition, so create must run before bind.
     */
    private GalleryLayoutManager mGalleryLayoutManager;
    private RecyclerView mImagePager;
    private TextView mImagePageIndexer;
    private GalleryAdapter mGalleryAdapter;
    /**
     * Business code passed to VideoViewManager.createVideoView for every PlayerLayout.
     */
    private static String BIZ_CODE = "RETAIL";

    /**
     * One list instance shared by reference: GalleryAdapter.setData keeps it and showOverlayImage
     * hands it to the overlay pager, so bind clears and refills it in place rather than replacing
     * it.
     */
    private ArrayList<Item> mItems = new ArrayList<>();

    /**
     * Non-null exactly while registered; bind registers it once and unbind unregisters it and
     * nulls it, so a later bind registers again.
     */
    private NetWorkStateReceiver mNetWorkStateReceiver = null;
    /**
     * Passed unchanged to the switch and click analytics calls; stays null if setDxArgs is never
     * called.
     */
    private JSONObject mDxArgs = null;

    /**
     * Replaced each time the overlay opens and left set after it closes; read by the network
     * receiver and the foreground listener.
     */
    private OverlayPageAdapter mOverlayPageAdapter;

    /**
     * Rank badge views, looked up in create and filled by bindSlideRankData.
     */
    private View mRankView;
    private TUrlImageView mRankIcon;
    private TextView mRankText;
    private View mRankArrow;

    public void setDxArgs(JSONObject dxArgs) {
        this.mDxArgs = dxArgs;
    }

    /**
     * Handles connectivity broadcasts, but only warns while an overlay video is actually playing.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOverlayPageAdapter != null && mOverlayPageAdapter.isPlaying()) {
                String netWorkState = NetWorkUtils.getNetWork();
                // "none" shows the no-network toast, any other value except "wifi" shows the
                // not-on-wifi toast, and wifi shows nothing.
                if ("none".equals(netWorkState)) {
                    Toast.makeText(context, R.string.net_state_none, Toast.LENGTH_SHORT).show();
                } else if (!"wifi".equals(netWorkState)) {
                    Toast.makeText(context, R.string.net_state_no_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only the "lstmz" scene gets the gift wording; every other scene, listed or not, uses the
     * reduction pattern with amount. Example: threshold "100", conditionType "元", amount "10"
     * gives "满100元减10".
     */
    private String getDescTextByScene(PredictPriceModel.PredictPriceActivity activity) {
        String desc = "";
        switch (activity.scene) {
            case "lstmz":
                desc =
                        String.format("满%s%s送赠品",
                                activity.threshold,
                                activity.conditionType);
                break;
            case "lstcoupon":
            case "lstmj":
            default:
                desc = String.format("满%s%s减%s", activity.threshold, activity.conditionType, activity.amount);
        }

        return desc;
    }

    /**
     * Rebuilds the item list from the offer, pushes it to the gallery, and sets up receivers and
     * the rank badge.
     */
    @Override
    public void bind(View view, OfferDetail detail) {
        // Cleared first so rebinding the same component does not append duplicates.
        mItems.clear();

        // 视频
        if (detail.videoInfoModel != null &&
                !TextUtils.isEmpty(detail.videoInfoModel.url) &&
                !TextUtils.isEmpty(detail.videoInfoModel.thumbnailUrl)) {
            // A video item is added only when both its URL and thumbnail are non-empty, and always
            // at index 0; the overlay's hasVideo check relies on this order.
            mItems.add(new Item(detail.offerId, detail.videoInfoModel.thumbnailUrl, detail.videoInfoModel.url, detail.videoInfoModel.aspectRatio));
        }
        // 图片
        ArrayList<String> images = detail.imageList;
        // A null image list adds nothing, so mItems can end up empty or hold only the video.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                mItems.add(new Item(detail.offerId, images.get(i)));
            }
        }

        // The adapter is null only if create has not run.
        if (mGalleryAdapter != null) {
            mGalleryAdapter.setData(mItems);
        }

        int sizeOfItems = CollectionUtils.sizeOf(mItems);
        // Worked example with 5 items: Integer.MAX_VALUE / 2 = 1073741823, / 5 = 214748364, × 5 =
        // 1073741820, and 1073741820 % 5 = 0, so the gallery starts near the middle of the virtual
        // range on the first item, with room to scroll either way.
        if (sizeOfItems >= 3) {
            // 从列表中间开始，并对齐到第一项
            int pivot = Integer.MAX_VALUE / 2 / sizeOfItems;
            mGalleryLayoutManager.scrollToPosition(pivot * sizeOfItems);
        }

        // The counter is hidden for zero or one item.
        mImagePageIndexer.setVisibility(sizeOfItems < 2 ? View.GONE : View.VISIBLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The null check keeps repeated bind calls from registering a second receiver.
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
            view.getContext().registerReceiver(mNetWorkStateReceiver, filter);
        }

        // Lets an open overlay pause its video when the app goes to the background and resume it
        // on return; removed again in unbind.
        ActivityInfoProvider.getInstance().addForegroundListener(mForegroundListener);

        // Without primaryAttrs the rank badge keeps whatever visibility it had before.
        if(detail.primaryAttrs!=null){
            bindSlideRankData(detail.primaryAttrs.rank,detail.offerId);
        }
    }

    /**
     * Only the first rank entry is shown; an empty list or a null first entry hides the badge.
     */
    private void bindSlideRankData(List<OfferDetail.PrimaryAttrs.Rank> rank,String offerId) {
        if(CollectionUtils.isEmpty(rank) || rank.get(0)==null){
            mRankView.setVisibility(View.GONE);
            return;
        }
        mRankView.setVisibility(View.VISIBLE);
        // Exposure is reported on every bind that shows the badge.
        DetailAnalysis.get().onSlideRankExpose(offerId,rank.get(0).scm,rank.get(0).pvid);
        if(TextUtils.isEmpty(rank.get(0).url)){
            mRankIcon.setVisibility(View.GONE);
        }else{
            mRankIcon.setVisibility(View.VISIBLE);
            mRankIcon.setImageUrl(rank.get(0).url);
        }
        mRankText.setText(rank.get(0).value);

        // With no link the arrow is hidden and the click listener cleared, so a listener from an
        // earlier binding does not remain.
        if(TextUtils.isEmpty(rank.get(0).link)){
            mRankArrow.setVisibility(View.GONE);
            mRankView.setOnClickListener(null);
        }else{
            mRankArrow.setVisibility(View.VISIBLE);
            mRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes to the rank link first, then logs the click.
                    Services.router().to(mRankView.getContext(), Uri.parse(rank.get(0).link));
                    DetailAnalysis.get().onSlideRankClick(offerId,rank.get(0).scm,rank.get(0).pvid);
                }
            });
        }

    }

    /**
     * Reverses bind's registrations, unregistering through the given view's context, just as bind
     * registers through its view's context.
     */
    @Override
    public void unbind(View view, OfferDetail detail) {
        if (mNetWorkStateReceiver != null) {
            view.getContext().unregisterReceiver(mNetWorkStateReceiver);
            mNetWorkStateReceiver = null;
        }
        ActivityInfoProvider.getInstance().removeForegroundListener(mForegroundListener);
    }

    /**
     * Inflates the header, forces it to full width and 175dp height, and wires the gallery and its
     * listeners.
     */
    @Override
    public View create(Context context, ComponentModel model) {
        // Inflated with a null parent, so layout params are usually absent and the first branch
        // creates them.
        View view = LayoutInflater.from(context).inflate(R.layout.product_header, null);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(175));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtil.dpToPx(175);
        }
        view.setLayoutParams(layoutParams);

        mImagePageIndexer = view.findViewById(R.id.image_page_indexer);
        mImagePager = view.findViewById(R.id.product_images);

        mGalleryLayoutManager = new GalleryLayoutManager(0);
        mGalleryLayoutManager.attach(mImagePager);
        // fraction is the item's offset from the centre. Alpha is 1 - |f|×0.2 and elevation is
        // 20×(1 - |f|); for example, f = 0.5 gives alpha 0.9 and elevation 10. Every item root
        // must be a CardView for the cast.
        mGalleryLayoutManager.setItemTransformer(new GalleryLayoutManager.ItemTransformer() {
            @Override
            public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
                // 少于2个时，什么都不处理
                if (CollectionUtils.sizeOf(mItems) >= 2) {
                    item.setAlpha(1 - Math.abs(fraction) * 0.2f);
                    ((CardView) item).setCardElevation(20 * (1 - Math.abs(fraction)));
                }
            }
        });
        mGalleryAdapter = new GalleryAdapter();
        mImagePager.setAdapter(mGalleryAdapter);

        // position is a virtual index, so modulo maps it back. Example: position 1073741822 with 5
        // items gives index 2, shown as "3/5".
        mGalleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                if (mImagePageIndexer != null) {
                    mImagePageIndexer.setText((position % CollectionUtils.sizeOf(mItems) + 1) + "/" + CollectionUtils.sizeOf(mItems));
                }

                DetailAnalysis.get().onSlideImageSwitch(
                        mItems.get(position % CollectionUtils.sizeOf(mItems)).offerId,
                        mDxArgs);
            }
        });

        // index comes from the item view's tag, which onBindViewHolder sets to the real index, so
        // it can index mItems directly.
        mGalleryAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int index) {
                showOverlayImage(view.getContext(), mItems, index);

                DetailAnalysis.get().onSlideImageClick(mItems.get(index).offerId, mDxArgs);
            }
        });

        mRankView=view.findViewById(R.id.slide_rank);
        mRankIcon=view.findViewById(R.id.slide_rank_icon);
        mRankText=view.findViewById(R.id.slide_rank_text);
        mRankArrow=view.findViewById(R.id.slide_rank_arrow);

        return view;
    }

    /**
     * One gallery entry. VIDEO items carry a thumbnail, video URL and ratio; IMG items carry only
     * imageUrl and leave the rest null.
     */
    public static class Item {
        public enum Type {
            IMG,
            VIDEO
        }

        public Type type;

        public String videoUrl;
        public String imageUrl;

        public String ratio;
        public String offerId;

        public Item(String offerId, String imageUrl, String videoUrl, String ratio) {
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
            this.ratio = ratio;
            this.offerId = offerId;
            this.type = Type.VIDEO;
        }

        public Item(String offerId, String imageUrl) {
            this.imageUrl = imageUrl;
            this.offerId = offerId;
            this.type = Type.IMG;
        }
    }

    /**
     * Binds Item thumbnails into the gallery, repeating the list endlessly when it has three or
     * more entries.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        private ArrayList<Item> mItems;
        private OnItemClickListener mOnItemClickListener;

        /**
         * Keeps the caller's list reference rather than a copy, then redraws.
         */
        public void setData(ArrayList<Item> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dpl_recycle_item_multi_video, parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the real item index set in onBindViewHolder.
                    int index = (int) view.getTag();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(index);
                    }
                }
            });

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GalleryAdapter.ViewHolder holder, int position) {
            // Maps the virtual position to a real index, for example 1073741822 % 5 = 2, and
            // stores it as the tag the click handler reads.
            int index = position % mItems.size();
            holder.bind(mItems.get(index));
            holder.itemView.setTag(index);
        }

        @Override
        public int getItemCount() {
            // Three or more items report Integer.MAX_VALUE so scrolling never reaches an end;
            // fewer items report their real count.
            int sizeOfItems = CollectionUtils.sizeOf(mItems);

            // 3个及以上时无限循环
            return sizeOfItems >= 3 ? Integer.MAX_VALUE : sizeOfItems;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every position its own view type, so RecyclerView only
            // reuses a holder for that same position.
            return position;
        }

        protected static class ViewHolder extends RecyclerView.ViewHolder {

            private TUrlImageView mImageView;
            private ImageView mIvPlay;

            public ViewHolder(View itemView) {
                super(itemView);

                mImageView = itemView.findViewById(R.id.image_view);
                mIvPlay = itemView.findViewById(R.id.iv_play);
            }

            /**
             * The play icon is shown only for video items.
             */
            public void bind(Item item) {
                mImageView.setImageUrl(item.imageUrl);
                mIvPlay.setVisibility(item.type == Item.Type.IMG ? View.GONE : View.VISIBLE);
            }
        }

        public interface OnItemClickListener {
            void onItemClicked(int index);
        }
    }

    /**
     * Opens a full-screen popup pager over items, starting at position; a null or empty list or a
     * null item returns without showing anything.
     */
    void showOverlayImage(final Context context, ArrayList<Item> items, final int position) {
        if (items == null || items.isEmpty() || items.get(position) == null) {
            return;
        }
        View view =
                LayoutInflater.from(context).inflate(R.layout.layout_detail_video_gallery, null, false);
        final PopupWindow popupWindow = PopupWindowBuilder.from(view).build();

        // Only the first item is checked, relying on bind putting the video first.
        final boolean hasVideo = items.get(0).type == Item.Type.VIDEO;
        final View viewTagVideo = view.findViewById(R.id.tv_video);
        final View viewTagImg = view.findViewById(R.id.tv_img);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.fullscreen_viewpager);
        // A new adapter is made on each open and replaces the field that the receivers read.
        mOverlayPageAdapter = new OverlayPageAdapter();
        mOverlayPageAdapter.setOnItemClickListener(new OverlayPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int index) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resumes the player on the newly selected page and pauses all others, then keeps
                // the video and image tabs in sync.
                mOverlayPageAdapter.setCurrentPosition(position);

                if (hasVideo) {
                    viewTagVideo.setSelected(position == 0);
                    viewTagImg.setSelected(position != 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing releases every tracked player and then destroys the shared video view
                // manager.
                mOverlayPageAdapter.release();
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        mOverlayPageAdapter.setData(items);
        // Data is set before the adapter is attached so the pager knows the page count, and only
        // then is the start page selected.
        viewPager.setAdapter(mOverlayPageAdapter);
        viewPager.setCurrentItem(position);

        if (hasVideo) {
            viewTagVideo.setSelected(position == 0);
            viewTagImg.setSelected(position != 0);
        } else {
            viewTagImg.setVisibility(View.GONE);
            viewTagVideo.setVisibility(View.GONE);
        }

        // The video tab jumps to page 0; the image tab jumps to page 1, which is the first image
        // when the video is page 0.
        viewTagVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(true);
                viewTagImg.setSelected(false);
                viewPager.setCurrentItem(0, true);
            }
        });
        viewTagImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(true);
                viewTagVideo.setSelected(false);
                viewPager.setCurrentItem(1, true);
            }
        });

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Semi-transparent black behind the pager (alpha 200 of 255).
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        // The popup is anchored to the activity's decor view at the top-left corner.
        popupWindow.showAtLocation(getDectorView(context), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The context must be an Activity, or the cast throws.
     */
    private static ViewGroup getDectorView(final Context context) {
        final Activity activity = (Activity) context;
        Window window = activity.getWindow();
        return (ViewGroup) window.getDecorView();
    }

    /**
     * Pages through the items full screen, keeping video players alive per page so they can be
     * paused, resumed and released together.
     */
    public static class OverlayPageAdapter extends PagerAdapter {

        /**
         * The cache holds detached PlayerLayouts awaiting reuse, while the map holds the live
         * player for each page position. Only the map is walked by the pause, resume and release
         * methods.
         */
        private List<PlayerLayout> mPlayerLayoutCache = new LinkedList<>();
        private HashMap<Integer, PlayerLayout> mMapPosition2PlayerLayout = new HashMap<>();
        private ArrayList<Item> mItems;
        private OnItemClickListener mOnItemClickListener;
        private PlayerLayout mTempPlayer;
        /**
         * Starts at 0 until setCurrentPosition runs; instantiateItem uses it to decide whether a
         * player should run.
         */
        private int mCurrentPosition;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setData(ArrayList<Item> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        public void setCurrentPosition(int position) {
            mCurrentPosition = position;
            for (Map.Entry<Integer, PlayerLayout> entry : mMapPosition2PlayerLayout.entrySet()) {
                // Auto-unboxing makes this a value comparison, not an identity comparison.
                if (entry.getKey() == position) {
                    entry.getValue().resume();
                } else {
                    entry.getValue().pause();
                }
            }
        }

        public void release() {
            // 销毁所有
            for (Map.Entry<Integer, PlayerLayout> entry : mMapPosition2PlayerLayout.entrySet()) {
                entry.getValue().release();
            }
            // 销毁播放器
            VideoViewManager.getInstance().destroy();
        }

        /**
         * Pauses only the first playing player found and remembers it, so resumeVideo restarts
         * just that one and leaves players that were already paused alone.
         */
        public void pauseVideo() {
            for (Map.Entry<Integer, PlayerLayout> entry : mMapPosition2PlayerLayout.entrySet()) {
                if (entry.getValue().isPlaying()) {
                    entry.getValue().pause();
                    mTempPlayer = entry.getValue();
                    break;
                }
            }
        }

        public boolean isPlaying() {
            for (Map.Entry<Integer, PlayerLayout> entry : mMapPosition2PlayerLayout.entrySet()) {
                if (entry.getValue().isPlaying()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Single use: the remembered player is cleared after resuming, so a second call does
         * nothing.
         */
        public void resumeVideo() {
            if (mTempPlayer != null) {
                mTempPlayer.resume();
                mTempPlayer = null;
            }
        }

        @Override
        public int getCount() {
            // Zero pages until setData is called.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Item item = mItems.get(position);

            View view;
            if (item != null) {
                if (item.type == Item.Type.IMG) {
                    // Image pages show a zoomable image whose click dismisses the overlay through
                    // the item click listener.
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fullscreen_image, container, false);

                    TZoomImageView imageView = (TZoomImageView) view.findViewById(R.id.photo_view);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setImageUrl(item.imageUrl);
                    imageView.setAutoRelease(true);
                    imageView.setTag(position);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClicked(position);
                            }
                        }
                    });
                    // Returning false lets key events pass through unhandled.
                    imageView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                    // Image pages return here, so the shared click listener below applies only to
                    // video and placeholder pages.
                    container.addView(view);
                    return view;
                } else {
                    PlayerLayout playerLayout;
                    // A player view detached in destroyItem is reused here and only resumed when
                    // selected, not played again, so it keeps the item it was first given. bind adds at most one
                    // video item, so a reused player always belongs to that same item.
                    if (!mPlayerLayoutCache.isEmpty()) {
                        // Takes the oldest detached player from the cache.
                        playerLayout = mPlayerLayoutCache.get(0);
                        mPlayerLayoutCache.remove(0);
                        // A reused player is only resumed, and only when its page is the current
                        // one.
                        if (position == mCurrentPosition) {
                            playerLayout.resume();
                        }
                    } else {
                        // A new player starts playback and is then paused at once if its page is
                        // not current; mPaused then stops onPrepared from starting it.
                        playerLayout = new PlayerLayout(container.getContext());
                        playerLayout.play(item);
                        if (position != mCurrentPosition) {
                            playerLayout.pause();
                        }
                    }
                    // Registered so setCurrentPosition, pauseVideo and release can reach it.
                    mMapPosition2PlayerLayout.put(position, playerLayout);

                    view = playerLayout;
                }
            } else {
                // A null item gets an empty placeholder view so the page still exists.
                view = new View(container.getContext());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(position);
                    }
                }
            });

            container.addView(view);
            return view;
        }

        /**
         * Player views go back to the cache and leave the map, so they are no longer paused,
         * resumed or released through it until reused. Every view is removed from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;

            if (view instanceof PlayerLayout) {
                mPlayerLayoutCache.add((PlayerLayout) view);
                mMapPosition2PlayerLayout.remove(position);
            }

            container.removeView(view);
        }

        public interface OnItemClickListener {
            void onItemClicked(int index);
        }
    }

    /**
     * Center-crops a bitmap to a "w:h" ratio string for the video thumbnail.
     */
    public static class CropBitmapProcess implements BitmapProcessor {

        private String mRatio;

        public CropBitmapProcess(String ratio) {
            mRatio = ratio;
        }

        @Override
        public String getId() {
            // Returns the ratio string as given, which becomes "1:1" after the first process call
            // if it was empty.
            return mRatio;
        }

        @Override
        public Bitmap process(String url, BitmapSupplier supplier, Bitmap bitmap) {
            // An empty ratio defaults to 1:1 and overwrites the field.
            if (TextUtils.isEmpty(mRatio)) {
                mRatio = "1:1";
            }

            String[] split = mRatio.split(":");
            // Anything other than two parts falls back to 1:1; if a part is not an integer, ratio
            // stays 1.
            if (split == null || split.length != 2) {
                split = new String[]{"1", "1"};
            }

            float ratio = 1f;
            try {
                ratio = (float) Integer.parseInt(split[0]) / Integer.parseInt(split[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            // Example: an 800x600 bitmap with "16:9" gives ratio 1.78, which is above 800/600 =
            // 1.33, so expectedHeight = 450, paddingTop = 75, and the source is (0,75,800,525)
            // drawn into 800x450. With "1:1", paddingLeft = 100, and the source (100,0,700,600) is
            // scaled into 800x800.
            float expectedHeight = width / ratio;
            Rect rectSrc;
            int expectedHeightInt = (int) expectedHeight;
            if (ratio > width / (float) height) {
                int paddingTop = (int) ((height - expectedHeight) / 2);
                rectSrc = new Rect(0, paddingTop, width, height - paddingTop);
            } else {
                int paddingLeft = (int) ((width - (height * ratio)) / 2);
                rectSrc = new Rect(paddingLeft, 0, width - paddingLeft, height);
            }

            // Uses the bitmap's own config, or PexodeOptions.CONFIG when it has none.
            final Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : PexodeOptions.CONFIG;
            // Output is always the input width by the height implied by the ratio.
            Bitmap result = supplier.get(width, expectedHeightInt, config);

            new Canvas(result).drawBitmap(bitmap,
                    rectSrc,
                    new Rect(0, 0, width, expectedHeightInt),
                    new Paint());
            return result;
        }
    }

    /**
     * Full-screen video page: a thumbnail over a video view, with mute control and watch-time
     * reporting. mPlayTimestamp marks when the current watch span began, and 0 means none is open.
     */
    public static class PlayerLayout extends FrameLayout {
        private ImageView mIvThumbnail;
        private TaoLiveVideoView mVideoView;
        private Item mItem;
        private long mPlayTimestamp;
        private boolean mPaused;

        public PlayerLayout(@NonNull Context context) {
            super(context);
            init(context);
        }

        public PlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public PlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public boolean isPlaying() {
            return mVideoView != null ? mVideoView.isPlaying() : false;
        }

        /**
         * Inflating with attach set to true returns this layout itself, so parent is this.
         */
        private void init(@NonNull Context context) {
            ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_detail_view_page_video, this, true);

            mIvThumbnail = findViewById(R.id.iv_thumbnail);

            // 创建视频播放器
            mVideoView = VideoViewManager.getInstance().createVideoView(context, BIZ_CODE, AliHAHardware.getInstance().getOutlineInfo().deviceLevel);
            // 背景色
            mVideoView.setBackgroundColor(0);
            mVideoView.setScenarioType(2);
            mVideoView.setPlayerType(1);
            mVideoView.setAspectRatio(0);
            mVideoView.setTag(1);

            final View viewMute = findViewById(R.id.iv_mute);
            // The mute button stays hidden until the info code below positions it.
            viewMute.setVisibility(INVISIBLE);
            viewMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's selected state doubles as the mute flag.
                    view.setSelected(!view.isSelected());
                    mVideoView.setMuted(view.isSelected());
                }
            });
            mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long extra, long obj1, Object obj2) {
                    // On this info code the mute button is placed against the render view's bounds
                    // and the thumbnail is hidden to reveal the video.
                    if (3L == what) {
                        View childAt = mVideoView.getChildAt(0);
                        if (childAt instanceof TextureRenderView) {
                            // 设置声音按钮位置
                            Rect rect = new Rect();
                            childAt.getHitRect(rect);
                            // The button sits 1.5 of its heights above the render view's bottom
                            // edge; for example, bottom 900 and height 40 give y = 840.
                            viewMute.setY(rect.bottom - viewMute.getMeasuredHeight() * 1.5f);
                            viewMute.setVisibility(VISIBLE);
                        }

                        mIvThumbnail.setVisibility(View.GONE);
                    }

                    return false;
                }
            });

            // Added at index 0 so it draws beneath the inflated children, such as the thumbnail
            // and mute button.
            parent.addView(mVideoView, 0);
        }

        /**
         * Loads the thumbnail center-cropped to the video's aspect ratio.
         */
        public void setThumbnail(String imageUrl, String aspectRatio) {
            Phenix.instance().load(imageUrl)
                    .bitmapProcessors(new CropBitmapProcess(aspectRatio))
                    .into(mIvThumbnail);
        }

        /**
         * Stores item for the error and time reports, then prepares the video to loop.
         */
        public void play(Item item) {
            mItem = item;

            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Toast.makeText(getContext(), "无法获取视频信息", Toast.LENGTH_SHORT).show();

                    if (mItem != null) {
                        LstTracker.newCustomEvent("Page_LST_offerdetail")
                                .control("play_error")
                                .property("offerId", mItem.offerId)
                                .property("i", String.valueOf(what))
                                .property("i1", String.valueOf(extra))
                                .send();
                    }
                    return false;
                }
            });
            mVideoView.setVideoPath(mItem.videoUrl);
            mVideoView.setLooping(true);
            mVideoView.prepareAsync();
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    PlayerController controller = new PlayerController(getContext(), mVideoView);
                    controller.setDefaultControllerHolder();
                    controller.showController(2);

                    // If pause ran before preparation finished, playback is not started and no
                    // watch span is opened.
                    if (!mPaused) {
                        mVideoView.start();

                        mPlayTimestamp = System.currentTimeMillis();
                    }
                }
            });

            // The thumbnail stays visible until the info code above hides it.
            setThumbnail(item.imageUrl, item.ratio);
        }

        /**
         * Sets the flag so a later onPrepared will not start playback, then closes and reports the
         * current watch span.
         */
        public void pause() {
            mPaused = true;
            mVideoView.pause();
            postPlayingTime();
        }

        /**
         * Opens a new watch span so the next report measures only time since this resume.
         */
        public void resume() {
            mPaused = false;
            mPlayTimestamp = System.currentTimeMillis();
            mVideoView.start();
        }

        public void release() {
            mVideoView.release();
            postPlayingTime();
        }

        /**
         * Reports the open span in whole seconds (for example, 12,500 ms is sent as "12"), then
         * zeroes the timestamp so a following pause or release does not report it again.
         */
        private void postPlayingTime(){
            if (mPlayTimestamp != 0 && mItem != null) {
                long duration = System.currentTimeMillis() - mPlayTimestamp;
                LstTracker.newCustomEvent("Page_LST_offerdetail")
                        .control("play_fullscreen")
                        .property("time", String.valueOf(duration / 1000))
                        .property("offerId", mItem.offerId)
                        .send();

                mPlayTimestamp = 0;
            }
        }
    }

    /**
     * On going to the background, pauses the playing overlay video; on returning, resumes that
     * same one.
     */
    private ActivityInfoProvider.ForegroundListener mForegroundListener = new ActivityInfoProvider.ForegroundListener() {
        @Override
        public void onEnterForeground() {
            if (mOverlayPageAdapter != null) {
                mOverlayPageAdapter.resumeVideo();
            }
        }

        @Override
        public void onEnterBackground() {
            if (mOverlayPageAdapter != null) {
                mOverlayPageAdapter.pauseVideo();
            }
        }
    };
}
