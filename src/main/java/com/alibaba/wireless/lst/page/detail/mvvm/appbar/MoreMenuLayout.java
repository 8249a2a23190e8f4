/*
 * Implements the drop-down menu opened from the detail page's more button, with home, messages,
 * add-to-favourites and share entries inflated from layout_more_menu. showBelow inflates it and
 * paints a white body with a bordered arrow pointing at the centre of the button. It then shows
 * the menu in a PopupWindow under that button and gives the layout an exit action that dismisses
 * the popup. Each entry's click handler runs its action and then calls that exit action. While
 * attached, the view follows OfferDetail events on its context's bus and message counts on the
 * msg_badge channel. The favourites entry toggles the offer through FavoriteApi and updates its
 * icon and label when the call succeeds.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.appbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class MoreMenuLayout extends LinearLayout implements View.OnClickListener {
    private View mMenuHome;
    private View mMenuMessages;
    private View mMenuAddToFavorites;
    private View mMenuShare;
    /**
     * Set by setOfferDetail and then overwritten by bus events. The favourites entry does nothing
     * while it is null.
     */
    private OfferDetail mOfferDetail;
    /**
     * Decides whether the next favourites click removes the offer or adds it.
     */
    private boolean mFavorited;
    /**
     * Dismisses the popup. It is null only if the layout was inflated without going through
     * showBelow.
     */
    private Action0 mExitAction;
    private CompositeSubscription mCompositeSubscription;
    private TextView mFavoriteText;
    private IconicsImageView mFavoriteImageIcon;
    private BadgeView mMessageDot;

    public MoreMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        // Looks up the entries once inflation completes. The layout must contain all these ids,
        // including the favourite icon and text inside the favourites entry.
        super.onFinishInflate();

        mMenuHome = findViewById(R.id.menu_home);
        mMenuMessages = findViewById(R.id.menu_messages);
        mMenuAddToFavorites = findViewById(R.id.menu_add_to_favourites);
        mMenuShare = findViewById(R.id.menu_share);
        mMessageDot = (BadgeView) findViewById(R.id.message_dot);

        mMenuHome.setOnClickListener(this);
        mMenuMessages.setOnClickListener(this);
        mMenuAddToFavorites.setOnClickListener(this);
        mMenuShare.setOnClickListener(this);

        mFavoriteText = (TextView) mMenuAddToFavorites.findViewById(R.id.favorite_text);
        mFavoriteImageIcon = (IconicsImageView) mMenuAddToFavorites.findViewById(R.id.favorite_icon);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The composite is created on the first attach and kept from then on.
        if (null == mCompositeSubscription) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(
                EasyRxBus.with(getContext()).getCachedBus(OfferDetail.class).subscribe(new SubscriberAdapter<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);
                        mOfferDetail = offerDetail;
                    }
                })
        );

        mCompositeSubscription.add(
                EasyRxBus.with("msg_badge").subscribe(Integer.class, new SubscriberAdapter<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        mMessageDot.setNum(integer);
                    }
                })
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends both bus subscriptions so the detached view stops receiving events.
        if (null != mCompositeSubscription) {
            mCompositeSubscription.unsubscribe();
        }
    }

    private void updateFavoriteState(boolean added) {
        mMenuAddToFavorites.setVisibility(View.GONE);
        mFavorited = added;

        if (mFavorited) {
            mFavoriteImageIcon.setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_favorite).color(getResources().getColor(R.color.color_lst_red)));

            mFavoriteText.setText(R.string.detail_already_added_to_favorite);
        } else {
            mFavoriteImageIcon.setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_favorite_outline).color(getResources().getColor(R.color.color_666666)));

            mFavoriteText.setText(R.string.detail_add_to_favorite);
        }

    }

    public static MoreMenuLayout showBelow(View target, int offsetX, int offsetY) {

        Context context = target.getContext();

        // The arrow tip's x is the target's left edge, as reported by UIUtils.leftInWindow, plus
        // half its width. For a 40px button at left 300, the tip sits at 320. The popup spans the
        // full window width, so this value is used directly as an x inside the drawable.
        int center = UIUtils.leftInWindow(target) + target.getWidth() / 2;
        // Inflated against the root view to get layout params, but not attached to it; the
        // PopupWindow becomes its parent.
        final MoreMenuLayout moreMenuLayout = (MoreMenuLayout) LayoutInflater.from(context).inflate(R.layout.layout_more_menu, (ViewGroup) target.getRootView(), false);
        // The 6dp top padding equals the arrow height in BackgroundDrawable, so the entries start
        // just below the arrow.
        int paddingTop = UIUtils.dp(context, 6);
        moreMenuLayout.setPadding(0, paddingTop, 0, 0);

        BackgroundDrawable drawable = new BackgroundDrawable(context, center);

        moreMenuLayout.setBackgroundDrawable(drawable);

        // The popup uses full width so that x positions in the background drawable line up with
        // window x positions.
        final PopupWindow poupupWindow = PopupWindowBuilder.from(moreMenuLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).cancelOutSides().build();
        poupupWindow.showAsDropDown(target, offsetX, offsetY);

        // The exit action captures this popup so that a click inside the menu can dismiss it.
        moreMenuLayout.setExitAction(new Action0() {
            @Override
            public void call() {
                poupupWindow.dismiss();
            }
        });

        // Returned so the caller can chain setOfferDetail and setFavovorite after the popup is
        // already showing.
        return moreMenuLayout;
    }

    private void setExitAction(Action0 action) {
        mExitAction = action;
    }

    @Override
    public void onClick(View view) {
        // Each entry is matched by identity against the views found in onFinishInflate.
        if (view == mMenuHome) {
            ServiceManager.require(Router.class).gotoHome(getContext());

            if (null != mExitAction) {
                mExitAction.call();
            }
        } else if (view == mMenuMessages) {
            ServiceManager.require(Router.class).gotoMessages(getContext());

            if (null != mExitAction) {
                mExitAction.call();
            }
        } else if (view == mMenuAddToFavorites) {
            // Favourites clicks are ignored entirely, including closing the popup, until a detail
            // is known.
            if (null != mOfferDetail) {
                if (!UserStates.get().logined()) {
                    // A logged-out user is sent to login with a route back to this offer's detail
                    // page, and the popup stays open.
                    UserStates.get().login("router://lst_page_detail?offerId=" + mOfferDetail.offerId);
                    return;
                } else {
                    // Add or remove is chosen from the cached flag, not from the server. On
                    // success the flag and the entry flip; on a false result a network-error toast
                    // is shown and nothing changes.
                    if (mFavorited) {
                        // un-favorite
                        DetailAnalysis.get().onMoreMenuFavMinus(mOfferDetail.offerId);
                        FavoriteApi.remove(getContext(), mOfferDetail.offerId).subscribe(new SubscriberAdapter<Boolean>() {
                            @Override
                            public void onNext(Boolean ok) {
                                super.onNext(ok);
                                if (ok) {
                                    updateFavoriteState(false);
                                    Toasts.makeText(getContext(), R.string.detail_favorites_deleted_info, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasts.makeText(getContext(), R.string.common_network_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    } else {
                        DetailAnalysis.get().onMoreMenuFavAdd(mOfferDetail.offerId);
                        FavoriteApi.add(getContext(), mOfferDetail.offerId).subscribe(new SubscriberAdapter<Boolean>() {
                            @Override
                            public void onNext(Boolean ok) {
                                super.onNext(ok);

                                if (ok) {
                                    updateFavoriteState(true);
                                    Toasts.makeText(getContext(), R.string.detail_favorites_added_info, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasts.makeText(getContext(), R.string.common_network_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }

                // The popup is dismissed as soon as the request starts, before its result arrives.
                if (null != mExitAction) {
                    mExitAction.call();
                }
            }
        } else if (view == mMenuShare) {
            // Share only closes the menu.
            if (null != mExitAction) {
                mExitAction.call();
            }
        }


    }

    /**
     * Assigns the flag and refreshes the icon and label; updateFavoriteState stores the same value
     * again.
     */
    public void setFavovorite(boolean isFavorited) {
        mFavorited = isFavorited;
        updateFavoriteState(isFavorited);
    }

    /**
     * Returns this so calls can be chained.
     */
    public MoreMenuLayout setOfferDetail(OfferDetail offerDetail) {
        mOfferDetail = offerDetail;
        return this;
    }

    /**
     * Popup background: a white body under a small upward arrow, outlined together as one closed
     * path with a thin grey border.
     */
    public static class BackgroundDrawable extends Drawable {

        private final int triangleHeight;
        private final int mFillColor;
        private Paint mPaint;
        private Path mPath;
        private int triangleWidth;
        private int trianglePosition;
        private int mStrokeColor;

        /**
         * trianglePosition is the tip's x in the drawable's own pixels. Sizes are fixed here: a
         * 0.5dp stroke and an arrow 11dp wide and 6dp tall.
         */
        public BackgroundDrawable(Context context, int trianglePosition) {
            context = context.getApplicationContext();

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStrokeWidth(UIUtils.dp(context, 0.5f));
            triangleWidth = UIUtils.dp(context, 11);
            this.trianglePosition = trianglePosition;
            triangleHeight = UIUtils.dp(context, 6);
            mPath = new Path();

            mFillColor = Color.WHITE;
            mStrokeColor = context.getResources().getColor(R.color.color_e6e6e6);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The path is rebuilt on every draw from the canvas size. It runs from the left edge
            // at arrow height to the arrow's left base, up to the tip at y 0, down to the right
            // base, then around the body's right, bottom and left edges. With the tip at x 320 and
            // a 22px-wide arrow, the base spans x 309 to 331.
            mPath.reset();
            mPath.moveTo(0, triangleHeight);
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            mPath.lineTo(trianglePosition - triangleWidth / 2, triangleHeight);
            mPath.lineTo(trianglePosition, 0);
            mPath.lineTo(trianglePosition + triangleWidth / 2, triangleHeight);
            mPath.lineTo(width, triangleHeight);
            mPath.lineTo(width, height);
            mPath.lineTo(0, height);

            mPath.close();

            // Fills first, then strokes the same path, so the border also traces both sides of the
            // arrow.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);

            canvas.drawPath(mPath, mPaint);

            mPaint.setColor(mStrokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Alpha and colour filters are ignored, so the colours stay fixed.
         */
        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        /**
         * Reported as translucent because the area beside the arrow, above the body, is left
         * unpainted.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
