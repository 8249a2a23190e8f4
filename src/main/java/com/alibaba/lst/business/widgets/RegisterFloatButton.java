/*
 * Floating image button that invites the buyer to log in or to enter a member program, with its
 * picture and target chosen from login state and the member level string. enable starts false, so
 * the button stays GONE until shown() is called. hidden() and shown() flip that flag and rebuild
 * the view. Each constructor subscribes to user-info events, and events with key 1 or 3 rebuild it
 * too. That subscription is dropped when the view is detached from a window.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.buyer.BuyerOneKeyEntry;
import com.alibaba.wireless.SettledTrack;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.ut.UTLog;

import rx.Subscription;

public class RegisterFloatButton extends ImageView implements
		View.OnAttachStateChangeListener {

	private Subscription subscription;
	/**
	 * Package-private, false by default; setImageAndUri hides the view whenever it is false.
	 */
	boolean enable;

	public RegisterFloatButton(Context context) {
		super(context);
		// enable is still false here, so construction always leaves the view GONE.
		setImageAndUri();
		registerEvents();
	}



	public RegisterFloatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageAndUri();
		registerEvents();
	}

	public RegisterFloatButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setImageAndUri();
		registerEvents();
	}

	private void registerEvents() {
		subscription = EasyRxBus.getDefault()
				.subscribe(UserInfoChangedEvent.class,
						new SubscriberAdapter<UserInfoChangedEvent>() {
							@Override
							public void onNext(UserInfoChangedEvent event) {
								super.onNext(event);
								// Only key values 1 and 3 trigger a rebuild; other user-info
								// changes are ignored.
								if (event.key == 1 || event.key == 3) {
									refresh();
								}
							}
						});
		addOnAttachStateChangeListener(this);
	}

	private void setImageAndUri() {
		if (!enable) {
			setVisibility(GONE);
			return;
		}
		// Level is read before the login check, and is used only in the logged-in branches.
		final AliMemberService aliMemberService = (AliMemberService) ServiceManager
				.get(AliMemberService.class);
		final String level = aliMemberService.getUserInfo().level;
		boolean show = true;
		// Logged-in members at level S4 or S9 get no button; logged-out users see it whatever
		// their level.
		if ("S4".equals(level)
				|| "S9".equals(level)) {
			show = false;
		}
		Log.e("login", "cur level is:" + level);

		boolean login = aliMemberService.isLogin();
		if (!login) {
			int res = R.drawable.dont_login_img;
			setVisibility(VISIBLE);
			setImageDrawable(getResources().getDrawable(res));

			// 未登录点击
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LstTracker.PageEventTracker eventTracker = LstTracker.pageEventOrNull();
					// Without a current page tracker the click returns here, before the login UI
					// is opened.
					if (eventTracker == null) return;
					LstTracker.EventTrackerBuilder event = LstTracker
							.newClickEvent(eventTracker.pageName)
							.control(SettledTrack.getNotLoginCtrl())
							.spm(SettledTrack.getNotLoginClickSpm(eventTracker.pageName));

					if ("Page_LSTSearchList".equals(eventTracker.pageName)) {
						event.property("page_id", eventTracker.properties.get("page_id"));
					}

					event.send();

					aliMemberService.showLoginUI(getContext());
				}
			});

		} else if (show && level != null) {
			// The landing URL is the default target, and only S0 and S1 replace it below.
			String uri = BuyerEnterConfig.get().getLandingUrl();
			String bestImageUrl = BuyerOneKeyEntry.getInstance()
					.getOneKeyEntryURL();
			char c = 65535;
			// Maps the level string to a branch index; every case also checks equals on the exact
			// literal, so a hash match alone never picks a branch.
			switch (level.hashCode()) {
			case 2621:
				if (level.equals("S0")) {
					c = 0;
				}
				break;
			case 2622:
				if (level.equals("S1")) {
					c = 1;
				}
				break;
			case 2623:
				if (level.equals("S2")) {
					c = 2;
				}
				break;
			case 2624:
				if (level.equals("S3")) {
					c = 3;
				}
				break;
			case 2630:
				if (level.equals("S9")) {
					c = 4;
				}
				break;
			}
			int res = -1;
			switch (c) {
			case '\000':
				res = R.drawable.s_img;
				// S0 goes to the one-key entry URL when there is one, otherwise to the enroll sign
				// URL.
				if (TextUtils.isEmpty(bestImageUrl)) {
					uri = BuyerEnterConfig.get().getEnrollSignUrl();
				} else {
					uri = bestImageUrl;
				}
				break;
			case '\001':
				res = R.drawable.s1_img;
				if (!TextUtils.isEmpty(bestImageUrl))
					uri = bestImageUrl;
				break;
			case '\002':
				res = R.drawable.s2_img;
				break;
			case '\003':
				res = R.drawable.s3_img;
				break;
			case '\004':
				res = R.drawable.s3_img;
				break;
			}
			// A level with no branch, for example "S5", keeps res at -1, so the previous image
			// stays while the button is still shown and opens the landing URL.
			if (res > 0)
				setImageDrawable(getResources().getDrawable(res));
			// Final copy of the chosen target for the click listener below.
			final String redirectUrl = uri;
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LstTracker.PageEventTracker eventTracker = LstTracker.pageEventOrNull();
					if (eventTracker == null) return;
					// The click event is built for the current page, while the page_id check below
					// uses the tracker's page name.
					String curPage = LstTracker.get().currentPage();
					String ctrlName = SettledTrack.getCtrlName(level);
					String spm = SettledTrack.getClickSpm(curPage, level);

					LstTracker.EventTrackerBuilder event = LstTracker
							.newClickEvent(curPage)
							.control(ctrlName)
							.spm(spm);

					if ("Page_LSTSearchList".equals(eventTracker.pageName)) {
						event.property("page_id", eventTracker.properties.get("page_id"));
					}

					event.send();
					Services.router().to(getContext(), Uri.parse(redirectUrl));
				}
			});
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	public void refresh() {
		setImageAndUri();
	}

	public void hidden() {
		enable = false;
		setImageAndUri();
	}

	public void shown() {
		enable = true;
		setImageAndUri();
	}

	private static void clickCtrl(String pageName, String spm, String ctrlName) {
		UTLog.pageButtonClickExtWithPageName(pageName, ctrlName, "spm="+spm);
	}

	@Override
	public void onViewAttachedToWindow(View v) {

	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Checked first so a subscription that has already ended is not unsubscribed again.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
}
