/*
 * Records page visits and click, exposure and custom events, and hands them to the UTAnalytics
 * default tracker. init registers activity callbacks that find a TrackerPage on resume and pause,
 * and drive the one current PageEventTracker through appear and disppear. Events are built with
 * EventTrackerBuilder, and send dispatches each one to one of three hit builders. Pages share data
 * through the next-page property map: jumping clicks and a page's own spm-cnt fill it, and the
 * next page to appear copies it and clears it. Registered listeners see each page appear and
 * disappear and each event, together with a short history of operations.
 */
package com.alibaba.wireless.lst.tracker;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.SpmUrlProvider;
import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide instance reached through get(), created on the first call.
 */
public class LstTracker {

	/**
	 * Event type codes passed to the UTAnalytics hit builders; send uses them to choose a dispatch
	 * path.
	 */
	public static final int TYPE_CUSTOM = 19999;
	public static final int TYPE_CLICK = 2101;
	public static final int TYPE_EXPOSE = 2201;
	public static boolean sDebug;
	/**
	 * When set, onPageBack no longer marks pages as back-pressed, and disppear rewrites spm-url
	 * through SpmUrlProvider.
	 */
	public static boolean sOptimizeBack;
	private static LstTracker sInstance;
	/**
	 * The one page being tracked, replaced by pageEventFromObject; EventTrackerBuilder reads it to
	 * merge common properties into events.
	 */
	private static PageEventTracker mCurrentPageEventTracker;
	public static final String TAG = "LstTracker";
	private TrackConfigProvider mTrackInfoProvider;
	private CopyOnWriteArrayList<TrackerListener> mTrackerListeners
			= new CopyOnWriteArrayList<TrackerListener>();
	private Application mApplication;

	/**
	 * Pending properties for the next page to appear; nextPageProperty fills it, and
	 * PageEventTracker.appear copies it and then clears it.
	 */
	private HashMap<String, String> mNextPageProperties
			= new HashMap<String, String>();

	/**
	 * next page property is named "utparam-pre"
	 */
	private String mNextPageUTParam;
	/**
	 * addOperation drops the oldest entry only when the size exceeds this, so the list holds up to
	 * eleven entries.
	 */
	private final int MAX_OPERATION_HISTORY_LENGTH = 10;
	private List<String> mOperationHistoryList = new LinkedList<String>();

	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
	private boolean mAutoTrackPage = true;
	/**
	 * Counts consumeNextPageUTParam calls since the param was last set or last returned.
	 */
	private int mNextPageUTParamConsumeCount = 0;
	/**
	 * When not null, merged into every sent event and into each page's properties, overwriting
	 * keys of the same name.
	 */
	private HashMap<String,String> mAppTrackFlag;

	/**
	 * Read lazily from the config key "exclude_fix_spm_url_pages".
	 */
	private HashSet<String> mExcludeFixSpmUrlPages;

	/**
	 * Example: at eleven entries, a call removes the first and then appends, so the size stays at
	 * eleven.
	 */
	private void addOperation(String name, PageEventTracker pageEventTracker) {
		String operation = TrackOperation.makeTrackOperationString(name, pageEventTracker);
		if (mOperationHistoryList.size() > MAX_OPERATION_HISTORY_LENGTH) {
			mOperationHistoryList.remove(0);
		}
		mOperationHistoryList.add(operation);
	}

	public static LstTracker get() {
		if (sInstance == null) {
			sInstance = new LstTracker();
		}
		return sInstance;
	}

	private HashMap<String, Object> mConfigs = new HashMap<String, Object>();

	/**
	 * Untyped store whose readers cast the values; getFixSpmUrlExcludePages expects a
	 * HashSet<String> here.
	 */
	public void setConfig(String name, Object v) {
		mConfigs.put(name, v);
	}

	public Object getConfig(String name) {
		return mConfigs.get(name);
	}

	public HashSet<String> getFixSpmUrlExcludePages() {
		// Reads the config again on each call until it finds a non-null set, then caches that set;
		// later config changes are not seen.
		if (mExcludeFixSpmUrlPages == null){
			/**
			 * 修正spm-url逻辑排除的页面
			 */
			mExcludeFixSpmUrlPages = (HashSet<String>) getConfig("exclude_fix_spm_url_pages");
		}
		return mExcludeFixSpmUrlPages;
	}

	/**
	 * Returns this for chaining. The copy-on-write list lets a listener be added or removed during
	 * a notification loop without changing that loop.
	 */
	public LstTracker addTrackerListener(TrackerListener listener) {
		mTrackerListeners.add(listener);
		return this;
	}

	public void removeTrackerListener(TrackerListener listener) {
		mTrackerListeners.remove(listener);
	}

	/**
	 * Each listener gets the live operation history list, not a copy.
	 */
	void onPageAppear(PageEventTracker pageEventTracker) {
		for (TrackerListener trackerListener : mTrackerListeners) {
			trackerListener.onPageAppear(pageEventTracker,
					mTrackInfoProvider, mOperationHistoryList);
		}
	}

	/**
	 * For each listener, onPageDisappear is followed by onPageEvent.
	 */
	void onPageDisappear(PageEventTracker pageEventTracker) {
		for (TrackerListener trackerListener : mTrackerListeners) {
			trackerListener.onPageDisappear(pageEventTracker,
					mTrackInfoProvider, mOperationHistoryList);
			trackerListener.onPageEvent(pageEventTracker,
					mTrackInfoProvider, mOperationHistoryList);
		}
	}

	/**
	 * Called from EventTrackerBuilder.checkValid, after page and control are normalised and before
	 * send checks aborted.
	 */
	void onNormalEvent(EventTrackerBuilder eventTrackerBuilder) {
		for (TrackerListener trackerListener : mTrackerListeners) {
			trackerListener.onNormalEvent(eventTrackerBuilder, mTrackInfoProvider);
		}
	}

	private LstTracker() {
	}

	public LstTracker setTrackerInfoProvider(TrackConfigProvider trackerInfoProvider) {
		mTrackInfoProvider = trackerInfoProvider;
		return this;
	}

	public LstTracker autoTrackPage(boolean enable) {
		mAutoTrackPage = enable;
		return this;
	}

	/**
	 * Sets the debug state, binds UTAnalytics to the application, turns off UTAnalytics' automatic
	 * page tracking and registers the lifecycle callbacks. Each call registers another set of
	 * callbacks.
	 */
	public LstTracker init(Application application,
						   IUTApplication iutApplication, final boolean debug) {
		mApplication = application;
		sDebug = debug;
		if (sDebug) {
			AppMonitor.setSampling(10000);
		}
		AppMonitor.enableLog(debug);
		UTAnalytics.getInstance().setAppApplicationInstance(application, iutApplication);
		UTAnalytics.getInstance().turnOffAutoPageTrack();

		// replace UT's default tracker
		try {
			// Replaces UTAnalytics' private mDefaultTracker field with an LSTUTTracker by
			// reflection, so the getDefaultTracker() calls in this class reach that object. Any
			// failure is only printed, and init goes on.
			Field field = UTAnalytics.class.getDeclaredField("mDefaultTracker");
			field.setAccessible(true);
			field.set(UTAnalytics.getInstance(), new LSTUTTracker());
		} catch (Exception e){
			e.printStackTrace();
		}

		mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			// A page in the provider's map, keyed by the activity's full class name, wins.
			// Otherwise the activity is used if it implements TrackerPage, and null means the
			// activity is not tracked.
			private TrackerPage getTrackerPage(Activity activity) {
				TrackerPage trackerPage = null;
				if (mTrackInfoProvider != null && mTrackInfoProvider.getPageInfos() != null) {
					trackerPage = mTrackInfoProvider.getPageInfos().get(activity.getClass().getName());
				}
				if (trackerPage == null) {
					if (activity instanceof TrackerPage) {
						trackerPage = (TrackerPage) activity;
					}
				}
				return trackerPage;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				// autoTrackPage(false) turns off both the automatic appear and the automatic
				// disappear.
				if (!mAutoTrackPage) {
					return;
				}
				TrackerPage trackerPage = getTrackerPage(activity);
				if (trackerPage != null && !TextUtils.isEmpty(trackerPage.getPageName())) {
					// Starts or reuses the current page for this activity. _page_id_ joins the
					// identity hashes of the application and the activity around the simple class
					// name, e.g. "1234.MainActivity.5678". It is merged into events sent under
					// this page name.
					LstTracker.pageEventFromObject(activity)
							.pageName(trackerPage.getPageName())
							.spmCnt(trackerPage.getSpm())
							.commonProperty("_page_id_",
									System.identityHashCode(activity.getApplication())+ "." +
											activity.getClass().getSimpleName() + "."
											+ System.identityHashCode(activity))
							.properties(trackerPage.getProperties())
							.appear();
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (!mAutoTrackPage) {
					return;
				}
				TrackerPage trackerPage = getTrackerPage(activity);
				if (trackerPage != null && !TextUtils.isEmpty(trackerPage.getPageName())) {
					// pageEventFromObject returns the still-open tracker for this activity (same
					// page id), and disppear then closes it. An empty page name skips both appear
					// and disappear.
					LstTracker.pageEventFromObject(activity)
							.pageName(trackerPage.getPageName())
							.spmCnt(trackerPage.getSpm())
							.properties(trackerPage.getProperties())
							.disppear();
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		};
		application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		return this;
	}

	/**
	 * Falls back to UTPageHitHelper's current page name only when no page has been tracked; the
	 * name of a page that has already disappeared is still returned.
	 */
	public String currentPageName() {
		if (mCurrentPageEventTracker != null) {
			return mCurrentPageEventTracker.pageName;
		}
		return UTPageHitHelper.getInstance().getCurrentPageName();
	}

	@Deprecated
	public String currentPage() {
		if (mCurrentPageEventTracker != null) {
			return mCurrentPageEventTracker.pageName;
		}
		return null;
	}

	/**
	 * An open tracker with the same id is reused, with its context refreshed. Any other open
	 * tracker is closed first, and its name is stored in the new tracker's debugExtras under
	 * "unfinishedLastPage". A closed tracker is always replaced, so a resume after a tracked pause
	 * starts a new tracker.
	 */
	public static PageEventTracker pageEventFromObject(Object obj) {
		String lastUnfinished = null;

		if (mCurrentPageEventTracker != null && !mCurrentPageEventTracker.disappeared) {
			if (mCurrentPageEventTracker.idEquals(obj)) {
				mCurrentPageEventTracker.context(obj);
				return mCurrentPageEventTracker;
			} else {
				/*
				 * 如果出现了没有finish的页面，直接disappear
				 */
				mCurrentPageEventTracker.disppear();
				lastUnfinished = mCurrentPageEventTracker.pageName;
				if (sDebug) {
					Log.e(TAG, "旧页面没有离开就进入新页面" + obj);
				}
			}
		}
		mCurrentPageEventTracker = new PageEventTracker(obj);
		if (lastUnfinished != null) {
			mCurrentPageEventTracker.debugExtras.put("unfinishedLastPage", lastUnfinished);
		}
		return mCurrentPageEventTracker;
	}

	/**
	 * May return a tracker that has already disappeared.
	 */
	public static PageEventTracker currentPageEventOrNull() {
		if (mCurrentPageEventTracker != null) {
			return mCurrentPageEventTracker;
		}
		return null;
	}

	@Deprecated
	public static PageEventTracker pageEventOrNull() {
		if (mCurrentPageEventTracker != null) {
			return mCurrentPageEventTracker;
		}
		return null;
	}

	public Application getApplication() {
		return mApplication;
	}

	public void onException(String arg1, String arg2) {
		onException("exception_other", arg1, arg2);
	}

	/**
	 * Sent as a custom event with arg1 as the control and arg2 under "args"; the two-argument
	 * overload uses "exception_other" as the page.
	 */
	public void onException(String page, String arg1, String arg2) {
		LstTracker.newCustomEvent(page)
				.control(arg1)
				.property("args", arg2)
				.send();
	}

	/**
	 * Marks the current page so that update queues an empty spm-url for the next page instead of
	 * this page's spm-cnt.
	 */
	public void onPageBack() {
		if (sOptimizeBack) {
			return;
		}

		if (mCurrentPageEventTracker != null) {
			mCurrentPageEventTracker.backPressed = true;
		}
	}

	public static EventTrackerBuilder newCustomEvent(String page) {
		return new EventTrackerBuilder(TYPE_CUSTOM, page);
	}

	public static EventTrackerBuilder newClickEvent(String page) {
		return new EventTrackerBuilder(TYPE_CLICK, page);
	}

	public static EventTrackerBuilder newExposeEvent(String page) {
		return new EventTrackerBuilder(TYPE_EXPOSE, page);
	}

	/**
	 * Rewrites the properties in place, then sends a TYPE_EXPOSE hit with the page, the control
	 * and the properties, passing empty strings for the other two arguments.
	 */
	private static void exposeInner(EventTrackerBuilder builder) {
		replaceSpmByPackageName(builder.properties, get().mApplication);

		UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(
				builder.page, TYPE_EXPOSE, builder.control, "", "", builder.properties);
		UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
	}

	/**
	 * A failure while building or sending the click is logged, not thrown.
	 */
	private static void clickInner(EventTrackerBuilder eventTrackerBuilder) {
		replaceSpmByPackageName(eventTrackerBuilder.properties, get().mApplication);

		String arg1 = eventTrackerBuilder.control;
		Map<String, String> properties = eventTrackerBuilder.properties;
		try {
			UTHitBuilders.UTControlHitBuilder ctrBuilder = new UTHitBuilders.UTControlHitBuilder(
					eventTrackerBuilder.page, arg1);
			if (properties != null) {
				ctrBuilder.setProperties(properties);
			}
			UTAnalytics.getInstance().getDefaultTracker().send(ctrBuilder.build());
		} catch (Exception e) {
			Log.e("ut", "failed to log ut", e);
		}
	}

	/**
	 * Updates both UT's next-page properties and the local map that appear merges. A later call
	 * with the same key overwrites the earlier value.
	 */
	public void nextPageProperty(String key, String value) {
		Map<String, String> property = new HashMap<String, String>();
		property.put(key, value);
		UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(property);
		mNextPageProperties.put(key, value);
	}

	public HashMap<String,String> getNextPageProperties() {
		return mNextPageProperties;
	}

	/**
	 * returns the pending ut param only on every second call
	 */
	public String consumeNextPageUTParam() {
		// Example: after setNextPageUTParam("x"), the first call returns null and the second
		// returns "x" and clears it; a third call returns null. PageEventTracker.disppear calls
		// this once per page.
		mNextPageUTParamConsumeCount++;
		if (mNextPageUTParamConsumeCount == 2) {
			String utParam = mNextPageUTParam;
			mNextPageUTParam = null;
			mNextPageUTParamConsumeCount =0;
			return utParam;
		}
		return null;
	}

	/**
	 * Setting a param restarts the two-call count and also passes the param straight to UT.
	 */
	public void setNextPageUTParam(String utParam) {
		mNextPageUTParam = utParam;
		mNextPageUTParamConsumeCount = 0;

		UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utParam);
	}

	public void nextPageSpmUrl(String spmUrl) {
		nextPageProperty("spm-url", spmUrl);
	}

	/**
	 * The "page" property is added only after setNeedExtraPageProperty(true). Unlike clickInner,
	 * exceptions from UT reach the caller of send.
	 */
	private static void customInner(EventTrackerBuilder builder) {
		replaceSpmByPackageName(builder.properties, get().mApplication);

		UTHitBuilders.UTCustomHitBuilder hitBuilder
				= new UTHitBuilders.UTCustomHitBuilder(builder.control);
		hitBuilder.setEventPage(builder.page);
		if (get().mNeedExtraPageProperty) {
			builder.properties.put("page", builder.page);
		}
		hitBuilder.setProperties(builder.properties);
		UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
	}

	private static String getUriWithoutQuery(String uri) {
		if (uri == null) {
			return null;
		}
		int i = uri.indexOf('?');
		if (i >= 0) {
			return uri.substring(0, i);
		}
		return uri;
	}

	/**
	 * Builder meant for one send; send changes page, control and properties in place.
	 */
	public static class EventTrackerBuilder {
		public int type;
		public String control;
		public String page;
		public Map<String, String> properties = new HashMap<String, String>();
		public Map<String, String> nextPageProperties = new HashMap<String, String>();
		public Map<String, String> extraProperties = new HashMap<String, String>();
		public boolean aborted = false;
		/**
		 * Held weakly, so it does not keep the object from being collected.
		 */
		public WeakReference<Object> context;
		/**
		 * Must be set before spm, spmCnt, scm or extraProperty. These check it when called to copy
		 * their values to the next page, so setting it later copies nothing.
		 */
		public boolean willJump;

		public EventTrackerBuilder(int type, String page) {
			this.type = type;
			this.page = page;
		}

		public EventTrackerBuilder context(Object obj) {
			if (obj != null) {
				context = new WeakReference<Object>(obj);
			}
			return this;
		}

		public EventTrackerBuilder willJump(boolean willJump) {
			this.willJump = willJump;
			return this;
		}

		/**
		 * For a jumping click, the scm also goes to the next page as "pre_scm".
		 */
		public EventTrackerBuilder scm(String scm) {
			property("scm", scm);
			if (type == TYPE_CLICK && willJump) {
				nextPageProperty("pre_scm", scm);
			}
			return this;
		}

		/**
		 * prefixed with __extra__ <br>
		 * <br>
		 * The extra properties are joined on send into the "ext" property,
		 * e.g. ext=trace_id=abcdefg&e=360079
		 */
		public EventTrackerBuilder extraProperty(String key, String value) {
			// Null keys are dropped. For a jumping click the pair also goes to the next page under
			// "pre_" plus the key, e.g. trace_id becomes pre_trace_id.
			if (key == null) {
				return this;
			}
			extraProperties.put(key, value);
			if (type == TYPE_CLICK && willJump) {
				nextPageProperty("pre_" + key, value);
			}
			return this;
		}

		/**
		 * Use traceId("") if there is no trace id
		 */
		public EventTrackerBuilder traceId(String traceId) {
			// Stored as an extra, so it ends up inside "ext" rather than as its own property.
			extraProperty("trace_id", traceId);
			return this;
		}

		public EventTrackerBuilder page(String page) {
			this.page = page;
			return this;
		}

		public EventTrackerBuilder arg1(String control) {
			this.control = control;
			return this;
		}

		public EventTrackerBuilder arg2(String arg2) {
			// Empty or null values are skipped, which keeps any earlier arg2.
			if (TextUtils.isEmpty(arg2)) {
				return this;
			}
			properties.put("_field_arg2", arg2);
			return this;
		}

		public EventTrackerBuilder arg3(String arg3) {
			if (TextUtils.isEmpty(arg3)) {
				return this;
			}
			properties.put("_field_arg3", arg3);
			return this;
		}

		public String arg2() {
			return properties.get("_field_arg2");
		}

		public String arg3() {
			return properties.get("_field_arg3");
		}

		public EventTrackerBuilder control(String control) {
			this.control = control;
			return this;
		}

		/**
		 * A jumping click passes its spm as the next page's spm-url. spmCnt does the same with its
		 * spm-cnt, and whichever runs last wins.
		 */
		public EventTrackerBuilder spm(String spm) {
			if (willJump && TYPE_CLICK == type) {
				nextPageProperty("spm-url", spm);
			}
			return property("spm", spm);
		}

		public EventTrackerBuilder spmCnt(String spmCnt) {
			if (willJump && TYPE_CLICK == type) {
				nextPageProperty("spm-url", spmCnt);
			}
			return property("spm-cnt", spmCnt);
		}

		/**
		 * prefixed with __next__ <br>
		 * <br>
		 * For click events these properties are passed on to the next page on send.
		 */
		public EventTrackerBuilder nextPageProperty(String key, String value) {
			// Held until send, which passes them on only for click events.
			if (key != null) {
				nextPageProperties.put(key, value);
			}
			return this;
		}

		/**
		 * "lstm" on a click is also queued for the next page as "lstm-url" and still stored here.
		 * "trace_id" and "__extra__" keys go to extraProperties, and "__next__" keys go to
		 * nextPageProperties, with the prefix removed (e.g. "__extra__foo" becomes "foo"); these
		 * are not stored as plain properties.
		 */
		public EventTrackerBuilder property(String key, String value) {
			if (key == null) {
				return this;
			}

			if (key.equals("lstm") && TYPE_CLICK == type) {
				nextPageProperty("lstm-url", value);
			} else if (key.equals("trace_id")) {
				return traceId(value);
			} else if (key.startsWith("__extra__")) {
				return extraProperty(key.substring(9), value);
			} else if (key.startsWith("__next__")) {
				return nextPageProperty(key.substring(8), value);
			}
			if (properties == null) {
				properties = new HashMap<String, String>();
			}
			properties.put(key, value);
			return this;
		}

		public EventTrackerBuilder properties(Map<String, String> properties) {
			if (properties != null) {
				this.properties.putAll(properties);
			}
			return this;
		}

		/**
		 * Order matters: page common properties are merged before checkValid fills in a missing
		 * page. The ext string and the app flags are added before the aborted check, and next-page
		 * properties are passed on before dispatch.
		 */
		public void send() {
			appendCommonProperties();
			checkValid();
			String extProperty = null;
			// Joins non-null extras as key=value pairs separated by '&' in HashMap order, e.g.
			// trace_id=t1 and e=9 give "trace_id=t1&e=9". With no extras, no ext property is set.
			for (String key: extraProperties.keySet()) {
				if (key != null && extraProperties.get(key) != null) {
					String value = extraProperties.get(key);
					extProperty = (extProperty == null ? "" : (extProperty + "&"))
							+ key + "=" + value;
				}
			}

			if (extProperty != null) {
				properties.put("ext", extProperty);
			}
			if (get().mAppTrackFlag != null){
				properties.putAll(get().mAppTrackFlag);
			}
			// Checked after listeners have seen the event in checkValid, so a flag set up to this
			// point stops both dispatch and next-page forwarding.
			if (aborted) {
				return;
			}
			if (!nextPageProperties.isEmpty() && type == TYPE_CLICK) {
				for (String key : nextPageProperties.keySet()) {
					get().nextPageProperty(key, nextPageProperties.get(key));
				}
			}
			if (sDebug) {
				Log.d(TAG, "type: " + typeToString(type) + "\t page :  " + page
						+ "\t " + " control" + control
						+ "\t " + " builder.properties" + properties);
			}
			// A type other than the three constants is dropped without notice.
			if (type == TYPE_CUSTOM) {
				customInner(this);
			} else if (type == TYPE_EXPOSE) {
				exposeInner(this);
			} else if (type == TYPE_CLICK) {
				clickInner(this);
			}
		}


		/**
		 * 在send的时候，将当前页面的common property合并进本事件
		 */
		private void appendCommonProperties() {
			// Merges only when the current page's name equals this event's page, so a null page
			// matches only a current page with no name. Page values overwrite event properties of
			// the same name.
			PageEventTracker last = currentPageEventOrNull();
			if (last != null && TextUtils.equals(last.pageName, page)) {
				if (last.commonProperties != null) {
					properties.putAll(last.commonProperties);
				}
			}
		}

		/**
		 * For non-custom events, a null page becomes UT's current page name. Clicks get "UNKNOWN"
		 * for an empty page and lose any query string. An expose control is prefixed with the page
		 * unless it already contains the page or "__ignorejoin__" is set, e.g. page "home" and
		 * control "banner" give "home_banner".
		 */
		public void checkValid() {
			if (page == null && type != TYPE_CUSTOM) {
				page = UTPageHitHelper.getInstance().getCurrentPageName();
			}
			if (type == TYPE_CLICK) {
				if (StringUtils.isEmpty(page)) {
					page = "UNKNOWN";
				}
				page = getUriWithoutQuery(page);
			}

			if (type == TYPE_EXPOSE) {
				if (control != null && page != null
						&& !control.contains(page)
						&& (properties == null || !properties.containsKey("__ignorejoin__"))) {
					control = page + "_" + control;
				}
			}
			get().onNormalEvent(this);
		}

		private String typeToString(int type) {
			switch (type) {
				case TYPE_CUSTOM:
					return "custom";
				case TYPE_CLICK:
					return "click";
				case TYPE_EXPOSE:
					return "expose";
			}
			return null;
		}
	}

	/**
	 * One page visit: pageEventFromObject creates it, appear opens it, update pushes its
	 * properties to UT and disppear closes it, after which it is not reused.
	 */
	public static class PageEventTracker {
		public boolean backPressed = false;
		public String pageName;
		public String pageId;
		public HashMap<String, String> properties = new HashMap<String, String>();
		public HashMap<String, String> commonProperties;
		public HashMap<String, String> debugExtras = new HashMap<String, String>();
		public boolean disappeared;
		public WeakReference<Object> context;
		private String weexUrl;

		/**
		 * Static map from http page names to their last spm-cnt; update fills it, and a later
		 * visit uses it when it has no spm-cnt of its own.
		 */
		static HashMap<String, String> sPageSpmCntMap = new HashMap<String, String>();

		/**
		 * A null id leaves pageId null, which makes appear, disppear and update do nothing.
		 */
		public PageEventTracker(Object id) {
			if (id == null) {
				pageId = null;
			} else {
				pageId = generatePageId(id);
			}
			context(id);
		}

		public String getSpmCnt() {
			String spmCnt = properties.get("spm-cnt");
			if (spmCnt == null && pageName != null) {
				spmCnt = sPageSpmCntMap.get(pageName);
			}
			return spmCnt;
		}

		/**
		 * Boxed numbers and strings compare by value, e.g. Integer 5 gives "Integer5". Other
		 * objects compare by identity, e.g. "MainActivity@5678", so two instances of one activity
		 * class get different ids.
		 */
		private String generatePageId(Object id) {
			if (id instanceof Long
					|| id instanceof Integer
					|| id instanceof String) {
				return id.getClass().getSimpleName() + id;
			}
			return id.getClass().getSimpleName() + "@" + System.identityHashCode(id);
		}

		public boolean idEquals(Object id) {
			return TextUtils.equals(pageId, id == null ? null : generatePageId(id));
		}

		public PageEventTracker pageName(String pageName) {
			this.pageName = getUriWithoutQuery(pageName);
			return this;
		}

		/**
		 * Calling pageDisAppear first closes any open UT session under the same id before it is
		 * reopened. Pending next-page properties are copied in only where the page lacks the key,
		 * and the shared map is then cleared so that only this page receives them.
		 */
		public void appear() {
			if (pageId == null) {
				return;
			}

			UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageId);
			UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageId);
			UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageId, pageName);

			if (sDebug) {
				Log.d(TAG, "appear: " + pageName + "  pageId: " + pageId);
			}

			get().addOperation("OPERATION_PAGE_APPEAR", this);

			Set<String> keys = get().getNextPageProperties().keySet();

			HashMap<String,String> nextPageProperties = get().getNextPageProperties();
			for (String key : keys) {
				if (!properties.containsKey(key)) {
					String value = nextPageProperties.get(key);
					properties.put(key, value);
				}
			}

			addAppTrackFlag();

			nextPageProperties.clear();

			update();

			get().onPageAppear(this);
		}

		/**
		 * Forwards the result of LstTracker.consumeNextPageUTParam as "utparam-pre"; that result
		 * is null on the first call of each pair.
		 */
		private void consumeNextPageUTParam() {
			String utParam = get().consumeNextPageUTParam();
			Map<String, String> property = new HashMap<String, String>();
			property.put("utparam-pre", utParam);
			UTAnalytics.getInstance().getDefaultTracker()
					.updateNextPageProperties(property);
		}

		/**
		 * spm-url and spm-cnt are fixed before listeners see the page and before update pushes the
		 * properties. UT gets the final name just before the page closes, and the utparam step
		 * runs last, after disappeared is set.
		 */
		public void disppear() {
			if (pageId == null) {
				return;
			}

			// fix spm-url
			fixSpmUrl();
			// fix spm-cnt
			fixSpmCnt();

			addAppTrackFlag();

			get().onPageDisappear(this);
			update();

			checkValid();

			UTAnalytics.getInstance()
					.getDefaultTracker().updatePageName(pageId, pageName);
			UTAnalytics.getInstance()
					.getDefaultTracker().pageDisAppear(pageId);

			disappeared = true;

			get().addOperation("OPERATION_PAGE_DISAPPEAR", this);
			if (sDebug) {
				Log.d(TAG, "diappear: " + pageName + "  pageId: " + pageId);
			}

			consumeNextPageUTParam();
		}

		/**
		 * Runs only with sOptimizeBack and for pages not in the exclude set. A non-empty value
		 * from SpmUrlProvider.get for this pageId replaces the page's spm-url; otherwise the
		 * page's own non-empty spm-url is passed to SpmUrlProvider.set under pageId.
		 */
		private void fixSpmUrl() {
			if (sOptimizeBack) {
				HashSet<String> exclude = get().getFixSpmUrlExcludePages();
				if (exclude != null && exclude.contains(pageName)){
					return;
				}
				String spmUrl = SpmUrlProvider.get(pageId);
				if (!TextUtils.isEmpty(spmUrl)) {
					properties.put("spm-url", spmUrl);
				} else {
					String spmUrlFromProperties = properties.get("spm-url");
					if (!TextUtils.isEmpty(spmUrlFromProperties)) {
						SpmUrlProvider.set(pageId, spmUrlFromProperties);
					}
				}
			}
		}

		/**
		 * Falls back to the spm-cnt recorded for the same page name by an earlier visit.
		 */
		private void fixSpmCnt() {
			String spmCnt = properties.get("spm-cnt");
			if (TextUtils.isEmpty(spmCnt)) {
				spmCnt = sPageSpmCntMap.get(pageName);
			}
			if (!TextUtils.isEmpty(spmCnt)) {
				setProperty("spm-cnt", spmCnt);
			}
		}

		private void addAppTrackFlag() {
			if (get().mAppTrackFlag != null){
				properties.putAll(get().mAppTrackFlag);
			}
		}


		/**
		 * Passes this page's spm-cnt on as the next page's spm-url, unless one is already pending,
		 * e.g. from a jumping click. After a back press it queues an empty spm-url instead,
		 * overwriting any pending one.
		 */
		public void update() {
			if (pageId == null) {
				return;
			}
			String spmCnt = properties.get("spm-cnt");
			if (backPressed) {
				get().nextPageProperty("spm-url", "");
			} else if (!TextUtils.isEmpty(spmCnt)
					&& !get().getNextPageProperties().containsKey("spm-url")) {
				get().nextPageProperty("spm-url", spmCnt);
			}
			// Only page names starting with "http" are recorded for later visits.
			if (spmCnt != null && pageName != null && pageName.startsWith("http")) {
				// mark this page's spm-cnt for
				// next use
				sPageSpmCntMap.put(pageName, spmCnt);
			}
			if (weexUrl != null && !TextUtils.isEmpty(weexUrl)) {
				Uri uri = Uri.parse(weexUrl);
				UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageId, uri);
				// The scm query parameter of the weex URL is sent as a separate page property.
				if (uri.getQueryParameter("scm") != null) {
					HashMap<String, String> pagePropertiesScm = new HashMap<String, String>();
					pagePropertiesScm.put("scm", uri.getQueryParameter("scm"));
					UTAnalytics.getInstance().getDefaultTracker()
							.updatePageProperties(pageId, pagePropertiesScm);
				}
			}
			// Common properties are copied into the page properties, so they are reported with the
			// page and overwrite keys of the same name.
			if (commonProperties != null) {
				properties.putAll(commonProperties);
			}
			UTAnalytics.getInstance().getDefaultTracker()
					.updatePageProperties(pageId, properties);

			if (sDebug) {
				Log.d(TAG, "update: " + pageName + "  pageId: " + pageId);
			}

			get().addOperation("OPERATION_PAGE_UPDATE", this);
		}

		public PageEventTracker spmCnt(String spmCnt) {
			setProperty("spm-cnt", spmCnt);
			return this;
		}

		public PageEventTracker spmUrl(String spmUrl) {
			setProperty("spm-url", spmUrl);
			return this;
		}

		public PageEventTracker commonProperties(Map<String, String> properties) {
			if (commonProperties == null) {
				commonProperties = new HashMap<String, String>();
			}
			if (properties != null) {
				commonProperties.putAll(properties);
			}
			return this;
		}

		/**
		 * Pairs with a null key or value are ignored, while property stores them.
		 */
		public PageEventTracker commonProperty(String key, String value) {
			if (commonProperties == null) {
				commonProperties = new HashMap<String, String>();
			}
			if (key != null && value != null) {
				commonProperties.put(key, value);
			}
			return this;
		}

		public PageEventTracker properties(Map<String, String> properties) {
			if (properties != null) {
				this.properties.putAll(properties);
			}
			return this;
		}

		public PageEventTracker property(String key, String value) {
			setProperty(key, value);
			return this;
		}

		private void setProperty(String key, String value) {
			properties.put(key, value);
		}

		/**
		 * Only logs, and only in debug. A missing spm-cnt is reported only when spm-url is
		 * present.
		 */
		private void checkValid() {
			if (TextUtils.isEmpty(properties.get("spm-url"))) {
				if (sDebug) {
					Log.e(TAG, "spm-url is null");
				}
			} else if (TextUtils.isEmpty(properties.get("spm-cnt"))) {
				if (sDebug) {
					Log.e(TAG, "spm-cnt is null");
				}
			}
		}

		public PageEventTracker weexUrl(String url) {
			weexUrl = url;
			return this;
		}

		/**
		 * A null object still creates a reference, one that holds null.
		 */
		public PageEventTracker context(Object obj) {
			context = new WeakReference<Object>(obj);
			return this;
		}

	}


	/**
	 * when set, custom events also carry the page name as a "page" property
	 */
	private boolean mNeedExtraPageProperty = false;

	/**
	 * when set, custom events also carry the page name as a "page" property
	 */
	public void setNeedExtraPageProperty(boolean needExtraPageProperty) {
		// Read by customInner on each custom event.
		mNeedExtraPageProperty = needExtraPageProperty;
	}

	public void setAppTrackFlag(HashMap<String,String> appTrackFlag){
		// The map is stored by reference, so later changes to it show up in events and pages.
		mAppTrackFlag = appTrackFlag;
	}


	/**
	 * 对于包名com.alibaba.mmcHmjs，将属性值中的a26eq替换为a21b01
	 */
	public static Map<String, String> replaceSpmByPackageName(Map<String, String> properties,
                                                              Application application) {
		// Null or empty maps are returned at once. The replacement applies only when the
		// application's package name equals the constant; it replaces every occurrence in each
		// non-empty value of the same map, which is then returned.
		if (properties == null || properties.isEmpty()) {
			return properties;
		}

		// lstm only
		if (!"com.alibaba.mmcHmjs".equals(application.getPackageName())) {
			return properties;
		}
		Set<Map.Entry<String, String>> entrys = properties.entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			if (null == entry) {
				continue;
			}

			String key = entry.getKey();
			String value = entry.getValue();

			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && value.contains("a26eq")) {
				properties.put(key, value.replace("a26eq", "a21b01"));
			}
		}

		return properties;
	}

}
