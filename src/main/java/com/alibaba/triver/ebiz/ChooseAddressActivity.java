/*
 * Lets the user pick a delivery address and hands the choice back by broadcast. The screen
 * switches among three panes. One shows saved addresses loaded through DeliverAddrBiz, with an
 * optional header naming the POI nearest the device. One shows search history, stored by
 * AddressUtils as a single "&"-joined string. One shows results, filled by input tips while the
 * user types or by paged keyword search on the IME search action. Shared fields tie these
 * together: mInputStr holds the query, isTipsSearch, mPageNum, noMoreData and isLoading steer
 * paging, and mCurLat, mCurLon and mCurCity feed the search requests. onCreate reads extras,
 * builds the views and loads saved addresses, onResume refreshes the location every time, and
 * every pick ends in onResultToHomeAct, which broadcasts the address and finishes the page.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.ebiz.adapter.DeliverAddrAdapter;
import com.alibaba.triver.ebiz.adapter.HistorySearchAdapter;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.DeliverAddrBiz;
import com.alibaba.triver.ebiz.request.DeliverAddrListReq;
import com.alibaba.triver.ebiz.request.DeliverAddrListRspData;
import com.alibaba.triver.ebiz.request.InputTipsSearch;
import com.alibaba.triver.ebiz.request.InputTipsSearchReq;
import com.alibaba.triver.ebiz.request.InputTipsSearchRspData;
import com.alibaba.triver.ebiz.request.PoiIdSearch;
import com.alibaba.triver.ebiz.request.PoiIdSearchReq;
import com.alibaba.triver.ebiz.request.PoiIdSearchRspData;
import com.alibaba.triver.ebiz.request.PoiKeyword;
import com.alibaba.triver.ebiz.request.PoiKeywordReq;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.request.PoiNearby;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener: onClick dispatches on view id for the action-bar text, the
 * history clear footer, both parts of the location header, the retry button, the search box, the
 * clear icon and the cancel button. It is also its own permission callback, which routes through
 * doNext.
 */
public class ChooseAddressActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    private static final String TAG = "WMLChooseAddress";
    private TextView addAddressTextView;
    private App app;
    private TextView clearBtn;
    /**
     * The scroll position last reported by onScroll: the index of the first visible row. lastItem
     * holds first plus visible count, and totalItem holds the adapter count including the footer.
     * onScrollStateChanged compares these to decide whether the bottom was reached.
     */
    private int firstItem;
    private InputMethodManager imm;
    /**
     * Guards against overlapping page loads. It is set when a scroll triggers the next keyword
     * page and cleared by onLoadComplete.
     */
    private boolean isLoading;
    private int lastItem;
    private DeliverAddrAdapter mAdapter;
    private EditText mAddressSearch;
    private TextView mCancelBtn;
    private ImageView mClear;
    /**
     * Latitude after AddressUtils.transform. It stays 0 when there is no fix or the transform
     * throws, and fillCurLocation reads a 0,0 pair as a failed location. It is also sent with tips
     * searches and to the nearby-address request.
     */
    private double mCurLat;
    private View mCurLocationBtn;
    private ImageView mCurLocationIconView;
    private TextView mCurLocationTailView;
    private TextView mCurLocationTextView;
    private double mCurLon;
    private View mDeliverAddLine;
    private ListView mDeliverAddressListView;
    private TextView mDeliverAddrtile;
    private View mDeliverListHeaderView;
    private View mDeliverView;
    private Button mErrorFlushView;
    private View mErrorView;
    private View mHistoryFooter;
    private ListView mHistoryListView;
    private View mHistoryView;
    private View mKeyWordFooter;
    private ListView mKeyWordSearchListView;
    private View mKeyWordView;
    private LocationManager mLocationManager;
    private View mNetErrorView;
    private View mNoResultView;
    private HistorySearchAdapter mWMLHistorySearchAdapter;
    private KeyWordSearchAdapter mWMLKeyWordSearchAdapter;
    private View searchViewContainer;
    private StartClientBundle startClientBundle;
    private int totalItem;
    /**
     * The current query text. It is null before the box is first used and again after cancel, and
     * it is an empty string after the clear icon or after the text is deleted. The search-box
     * click loads stored history only in the null case.
     */
    private String mInputStr = null;
    private String mBizFrom = null;
    /**
     * One-based keyword page number. A new search sets it to 1, and a scroll to the bottom
     * increments it before fillKeyWordData reads it.
     */
    private int mPageNum = 1;
    /**
     * Limits loading stored history and toggling the keyboard to the first click on the search
     * box. Cancel sets it back to true so the next click loads history again.
     */
    private boolean isFirstClickEditText = true;
    /**
     * True only after a nearby-POI lookup returned a result. A click on the location header then
     * returns mWMLWlcPoiNearbyInfo. Otherwise the click shows the settings dialog.
     */
    private boolean isLocationSuccess = false;
    private WlcPoiNearbyInfo mWMLWlcPoiNearbyInfo = new WlcPoiNearbyInfo();
    /**
     * Chooses what the retry button reloads: the saved address list while true, or page 1 of the
     * keyword search once a keyword request has failed.
     */
    private boolean isFlushDeliver = true;
    /**
     * When true, onResume closes the page right after starting the location refresh.
     */
    private boolean isBackActivity = false;
    private String mHomeDeliverAddrId = null;
    /**
     * True while the header shows the location-closed state. A tap on the header's tail text then
     * leads to settings or the permission dialog instead of refreshing the location.
     */
    private boolean isOpenLocation = false;
    /**
     * City sent with keyword and tips requests. It starts as a fixed default and is replaced by
     * the city name of the nearest POI once a location lookup succeeds.
     */
    private String mCurCity = "北京";
    /**
     * Count of saved addresses, with -1 meaning the list has not loaded yet. In that case
     * onToAddAddressPage first loads the list with isAdd true, and that callback comes back to
     * onToAddAddressPage with the real count. A count of 20 or more blocks adding.
     */
    private int mDeliverNum = -1;
    /**
     * Request code matched in doNext when a permission result arrives.
     */
    private int ACCESS_FINE_LOCATION_CODE = 113;
    /**
     * Sent as the business field of the saved-address request. It is 0 unless the "biztype" extra
     * sets it.
     */
    private int mBizType = 0;
    /**
     * These three flags come from intent extras and default to true. They hide the location
     * header, the action-bar add text and the search bar when false.
     */
    private boolean isShowLocateAddress = true;
    private boolean isShowAddAddress = true;
    private boolean isShowSearchAddress = true;
    /**
     * Once set, later scroll-to-bottom events request no further keyword page until a new search
     * starts again at page 1.
     */
    private boolean noMoreData = false;
    /**
     * Set by whichever location listener gets the first non-null fix. That fix is used and later
     * fixes are ignored. Both listeners run on the main looper. flushCurLocation clears the flag
     * before registering both listeners, so each refresh accepts exactly one new fix.
     */
    private volatile boolean locationDefined = false;
    /**
     * Drives tips search from typing. Emptying the box hides the clear icon and shows the history
     * pane. Non-empty text shows the clear icon and starts a tips search, except for the one
     * change caused by a history-item click.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Resets the text to the typing color. Keyword results and a history pick set a second
            // color later.
            ChooseAddressActivity.this.mAddressSearch.setTextColor(ChooseAddressActivity.this.getResources().getColor(R.color.triver_address_list_item_text_color1));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            ChooseAddressActivity.this.mInputStr = editable.toString();
            if (ChooseAddressActivity.this.mInputStr == null || ChooseAddressActivity.this.mInputStr.isEmpty()) {
                ChooseAddressActivity.this.mClear.setVisibility(View.GONE);
                ChooseAddressActivity.this.showSearchHistory();
            } else {
                ChooseAddressActivity.this.mClear.setVisibility(View.VISIBLE);
            }
            // onHistoryRecordItemClick sets bClickHistoryItem before calling setText, so the
            // change it causes skips the tips search, which would otherwise replace the keyword
            // search started there. The flag is cleared so the next real edit searches again.
            if (!ChooseAddressActivity.this.bClickHistoryItem) {
                ChooseAddressActivity.this.onKeyInputing(ChooseAddressActivity.this.mInputStr);
                return;
            }
            ChooseAddressActivity.this.bClickHistoryItem = false;
        }
    };
    /**
     * Taps on a saved address return it at once; long presses do nothing.
     */
    private DeliverAddrAdapter.OnAddressOptionListener addressOptionListener = new DeliverAddrAdapter.OnAddressOptionListener() {
        @Override
        public void onLongClick(DeliverAddrInfo deliverAddrInfo) {
        }

        @Override
        public void onClick(DeliverAddrInfo deliverAddrInfo, int position) {
            ChooseAddressActivity.this.onDeliverAddressItemClick(deliverAddrInfo, position);
        }
    };
    /**
     * Taps on a history record rerun that record as a keyword search; long presses do nothing.
     */
    private HistorySearchAdapter.OnAddressOptionListener historyOptionListener = new HistorySearchAdapter.OnAddressOptionListener() {
        @Override
        public void onLongClick(String record) {
        }

        @Override
        public void onClick(String record, int position) {
            ChooseAddressActivity.this.onHistoryRecordItemClick(record, position);
        }
    };
    private boolean bClickHistoryItem = false;
    /**
     * A result flagged with needPoiRequest is first looked up by its id, and the query is saved to
     * history as soon as the request is sent, whatever its outcome. Other results are returned
     * directly.
     */
    private KeyWordSearchAdapter.OnAddressOptionListener keyWordOptionListener = new KeyWordSearchAdapter.OnAddressOptionListener() {
        @Override
        public void onLongClick(WlcPoiNearbyInfo wmlWlcPoiNearbyInfo) {
        }

        @Override
        public void onClick(WlcPoiNearbyInfo wmlWlcPoiNearbyInfo, int position, boolean needPoiRequest) {
            if (needPoiRequest) {
                ChooseAddressActivity.this.requestPoiData(ChooseAddressActivity.this.startClientBundle != null ? ChooseAddressActivity.this.startClientBundle.appId : null, ChooseAddressActivity.this.startClientBundle != null ? ChooseAddressActivity.this.startClientBundle.startParams : null, wmlWlcPoiNearbyInfo);
                ChooseAddressActivity.this.saveSearchHistoryRecord(ChooseAddressActivity.this.app);
                return;
            }
            ChooseAddressActivity.this.onKeyWordItemClick(wmlWlcPoiNearbyInfo);
        }
    };
    /**
     * Takes the first fix only if no listener has taken one since the last refresh, reports it
     * through onGDLocation and unregisters itself. If the GPS listener got there first, this
     * listener removes itself on its next callback instead. onDestroy removes both in any case.
     */
    private LocationListener mNetWorkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !ChooseAddressActivity.this.locationDefined) {
                ChooseAddressActivity.this.locationDefined = true;
                ChooseAddressActivity.this.onGDLocation(location);
                if (ChooseAddressActivity.this.mLocationManager != null) {
                    ChooseAddressActivity.this.mLocationManager.removeUpdates(ChooseAddressActivity.this.mNetWorkLocationListener);
                }
            } else if (ChooseAddressActivity.this.locationDefined && ChooseAddressActivity.this.mLocationManager != null) {
                ChooseAddressActivity.this.mLocationManager.removeUpdates(ChooseAddressActivity.this.mNetWorkLocationListener);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Mirrors mNetWorkLocationListener for the GPS provider; the two share locationDefined, so
     * only one of them reports each refresh.
     */
    private LocationListener mGPSLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !ChooseAddressActivity.this.locationDefined) {
                ChooseAddressActivity.this.locationDefined = true;
                ChooseAddressActivity.this.onGDLocation(location);
                if (ChooseAddressActivity.this.mLocationManager != null) {
                    ChooseAddressActivity.this.mLocationManager.removeUpdates(ChooseAddressActivity.this.mGPSLocationListener);
                }
            } else if (ChooseAddressActivity.this.locationDefined && ChooseAddressActivity.this.mLocationManager != null) {
                ChooseAddressActivity.this.mLocationManager.removeUpdates(ChooseAddressActivity.this.mGPSLocationListener);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * True while the results pane holds input tips. Tips are not paged, so scrolling loads nothing
     * in this mode. A tips response that arrives after this turns false is dropped.
     */
    private boolean isTipsSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_location);
        initActionBar();
        this.mHomeDeliverAddrId = null;
        // If the intent carries no extras, getExtras() returns null and the first read throws; the
        // catch then leaves every field at its default. Missing keys also fall back: null strings,
        // 0 for biztype, and true for the three show flags.
        try {
            this.mHomeDeliverAddrId = getIntent().getExtras().getString("deliverAddressId");
            this.mBizType = getIntent().getExtras().getInt("biztype");
            this.mBizFrom = getIntent().getExtras().getString("from");
            this.isShowAddAddress = getIntent().getExtras().getBoolean("showAddAddress", true);
            this.isShowSearchAddress = getIntent().getExtras().getBoolean("showSearchAddress", true);
            this.isShowLocateAddress = getIntent().getExtras().getBoolean("showLocateAddress", true);
        } catch (Exception e) {
            RVLogger.e(TAG, "onAppStart: ", e);
        }
        try {
            // The start bundle supplies appId and startParams for every request and the token used
            // to find the running app. That app is the storage scope for search history. Both may
            // stay null, and each request then passes null values.
            this.startClientBundle = (StartClientBundle) BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
            if (this.startClientBundle != null) {
                this.app = RVProxy.get(AppManager.class).findAppByToken(this.startClientBundle.startToken);
            }
        } catch (Exception e2) {
            RVLogger.e(TAG, e2);
        }
        // The location manager must be set before fillData and onResume, which calls
        // flushCurLocation. onCreate only loads saved addresses; the location is filled in when
        // onResume runs.
        this.mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initView();
        fillData();
    }

    /**
     * Must run before initView, because initView hides and disconnects the addAddressTextView
     * created here.
     */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom action bar view is centered.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.triver_gethome_change_address_actionbar, null);
        this.addAddressTextView = (TextView) customActionBarView.findViewById(R.id.gethome_home_actionbar_add_address_text);
        this.addAddressTextView.setOnClickListener(this);
        actionBar.setCustomView(customActionBarView, layoutParams);
    }

    private void initView() {
        if (this.addAddressTextView != null) {
            // The add-address text keeps its space but takes no clicks.
            this.addAddressTextView.setVisibility(View.INVISIBLE);
            this.addAddressTextView.setOnClickListener(null);
        }
        // Hiding the search bar does not skip initSearchBarView. The search fields exist either
        // way, so later code can use them without null checks.
        this.searchViewContainer = findViewById(R.id.gethome_Address_search_bar);
        if (!this.isShowSearchAddress) {
            if (this.searchViewContainer != null) {
                this.searchViewContainer.setVisibility(View.GONE);
            }
        }
        initSearchBarView();
        this.mAdapter = new DeliverAddrAdapter(this, this.addressOptionListener);
        this.mAdapter.setHomeAddressId(this.mHomeDeliverAddrId);
        this.mDeliverAddressListView = (ListView) findViewById(R.id.delivery_address_list);
        this.mDeliverListHeaderView = getLayoutInflater().inflate(R.layout.triver_gethome_address_list_header, null);
        // The header is attached only when the location row is wanted, and before setAdapter, as
        // older platform versions require. Its child views are still looked up below, so location
        // code can update them even while they are off screen.
        if (this.isShowLocateAddress) {
            this.mDeliverAddressListView.addHeaderView(this.mDeliverListHeaderView);
        }
        this.mDeliverAddressListView.setAdapter(this.mAdapter);
        this.mWMLHistorySearchAdapter = new HistorySearchAdapter(this, this.historyOptionListener);
        this.mHistoryListView = (ListView) findViewById(R.id.history_list_block);
        // The history footer carries the clear button, which removes every stored record at once.
        this.mHistoryFooter = getLayoutInflater().inflate(R.layout.triver_gethome_history_list_view_footer, null);
        this.mHistoryFooter.setVisibility(View.VISIBLE);
        this.mHistoryListView.addFooterView(this.mHistoryFooter);
        this.mHistoryListView.setAdapter(this.mWMLHistorySearchAdapter);
        this.clearBtn = (TextView) this.mHistoryFooter.findViewById(R.id.history_clear);
        this.clearBtn.setOnClickListener(this);
        this.mWMLKeyWordSearchAdapter = new KeyWordSearchAdapter(this, this.keyWordOptionListener);
        this.mKeyWordSearchListView = (ListView) findViewById(R.id.keyword_list_block);
        this.mKeyWordFooter = getLayoutInflater().inflate(R.layout.triver_gethome_keyword_list_view_footer, null);
        // The keyword footer stays hidden until a load starts.
        this.mKeyWordFooter.setVisibility(View.GONE);
        this.mKeyWordSearchListView.addFooterView(this.mKeyWordFooter);
        this.mKeyWordSearchListView.setAdapter(this.mWMLKeyWordSearchAdapter);
        this.mKeyWordSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Tips results replace the list and are not paged, so scrolling never loads pages
                // during a tips search. Paging also stops once noMoreData is set, until a new search.
                if (ChooseAddressActivity.this.isTipsSearch) {
                    return;
                }
                if (ChooseAddressActivity.this.noMoreData) {
                    return;
                }
                // The next keyword page loads only when the last visible row is the last row,
                // scrolling has stopped, and no load is running.
                // totalItem counts the footer view as well.
                if (ChooseAddressActivity.this.totalItem == ChooseAddressActivity.this.lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !ChooseAddressActivity.this.isLoading) {
                    ChooseAddressActivity.this.isLoading = true;
                    // A first visible index of 0 at the bottom means all rows fit on screen, so
                    // the loading footer stays hidden. It appears only when the list was actually
                    // scrolled.
                    if (ChooseAddressActivity.this.firstItem == 0) {
                        ChooseAddressActivity.this.mKeyWordFooter.setVisibility(View.GONE);
                    } else {
                        ChooseAddressActivity.this.mKeyWordFooter.setVisibility(View.VISIBLE);
                    }
                    // The page number is advanced before fillKeyWordData reads it. For example,
                    // after page 2 has loaded, this requests page 3.
                    ChooseAddressActivity.this.mPageNum++;
                    ChooseAddressActivity.this.fillKeyWordData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, rows 8 to 10 visible over 10 results plus the footer give lastItem
                // 8+3=11 and totalItem 11, which counts as the bottom.
                ChooseAddressActivity.this.lastItem = firstVisibleItem + visibleItemCount;
                ChooseAddressActivity.this.totalItem = totalItemCount;
                ChooseAddressActivity.this.firstItem = firstVisibleItem;
            }
        });
        // The three panes switched between by the search and cancel paths: saved addresses,
        // history and search results. The error containers below sit beside them.
        this.mDeliverView = findViewById(R.id.gethome_cur_location);
        this.mHistoryView = findViewById(R.id.history_search_record);
        this.mKeyWordView = findViewById(R.id.keyword_search_record);
        this.mCurLocationBtn = this.mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_btn);
        this.mCurLocationBtn.setOnClickListener(this);
        this.mCurLocationIconView = (ImageView) this.mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_icon);
        this.mCurLocationTextView = (TextView) this.mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_text);
        this.mCurLocationTailView = (TextView) this.mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_fail);
        this.mCurLocationTailView.setOnClickListener(this);
        this.mErrorView = findViewById(R.id.gethome_location_search_error);
        this.mNoResultView = findViewById(R.id.gethome_location_search_no_result);
        this.mNetErrorView = findViewById(R.id.gethome_location_search_net_error);
        this.mErrorFlushView = (Button) findViewById(R.id.gethome_location_search_net_error_flush);
        this.mErrorFlushView.setOnClickListener(this);
        this.mDeliverAddrtile = (TextView) this.mDeliverListHeaderView.findViewById(R.id.gethome_history_address_tile);
        this.mDeliverAddLine = this.mDeliverAddressListView.findViewById(R.id.wml_address_history_address_line);
    }

    /**
     * Reached by tapping the header's tail text. In the location-closed state, below API 23 it
     * opens the system location settings. From API 23 on it shows a non-cancelable dialog leading
     * to the app's settings page when fine location is not granted, and does nothing when it is.
     * In any other state the tap simply refreshes the location.
     */
    private void onCurLocationFailClick() {
        if (this.isOpenLocation) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                return;
            }
            int permissionResult = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settingsIntent = AddressUtils.getAppDetailSettingIntent(ChooseAddressActivity.this);
                        ChooseAddressActivity.this.startActivity(settingsIntent);
                        dialog.dismiss();
                    }
                }).setMessage(getString(R.string.triver_address_location_tips)).setCancelable(false).create().show();
                return;
            }
            return;
        }
        flushCurLocation();
    }

    private void initSearchBarView() {
        this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.mAddressSearch = (EditText) findViewById(R.id.gethome_search_term);
        this.mAddressSearch.addTextChangedListener(this.mTextWatcher);
        this.mAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Every listed IME action counts as a search and is consumed. Only the search
                // action starts a full paged keyword search. The other actions just hide the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_PREVIOUS || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
                    isSearch = true;
                }
                if (isSearch) {
                    ChooseAddressActivity.this.hideIMM();
                    // Only the search action resets to page 1 and starts a paged keyword search.
                    // The history is saved right after the request is sent, whatever the result.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ChooseAddressActivity.this.isTipsSearch = false;
                        ChooseAddressActivity.this.mErrorView.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mNoResultView.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mNetErrorView.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mDeliverView.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mHistoryView.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mKeyWordFooter.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mKeyWordView.setVisibility(View.GONE);
                        ChooseAddressActivity.this.mPageNum = 1;
                        if (ChooseAddressActivity.this.mInputStr != null && !ChooseAddressActivity.this.mInputStr.isEmpty()) {
                            ChooseAddressActivity.this.mKeyWordView.setVisibility(View.VISIBLE);
                            ChooseAddressActivity.this.mKeyWordFooter.setVisibility(View.VISIBLE);
                            ChooseAddressActivity.this.mWMLKeyWordSearchAdapter.clearData();
                            ChooseAddressActivity.this.fillKeyWordData();
                            ChooseAddressActivity.this.saveSearchHistoryRecord(ChooseAddressActivity.this.app);
                        }
                    }
                    if (ChooseAddressActivity.this.mInputStr == null || ChooseAddressActivity.this.mInputStr.isEmpty()) {
                        ChooseAddressActivity.this.mClear.setVisibility(View.GONE);
                    }
                }
                return isSearch;
            }
        });
        // The clear icon and the cancel button start hidden. The text watcher shows the icon, and
        // a click on the box shows the cancel button.
        this.mAddressSearch.setOnClickListener(this);
        this.mClear = (ImageView) findViewById(R.id.clear_search);
        this.mClear.setOnClickListener(this);
        this.mClear.setVisibility(View.GONE);
        this.mCancelBtn = (TextView) findViewById(R.id.gethome_address_search_cencel_button);
        this.mCancelBtn.setOnClickListener(this);
        this.mCancelBtn.setVisibility(View.GONE);
    }

    public void hideIMM() {
        // Without a focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only switches pane visibility. The history list shows whatever data the adapter last
     * received.
     */
    private void showSearchHistory() {
        this.mDeliverView.setVisibility(View.GONE);
        this.mHistoryView.setVisibility(View.VISIBLE);
        this.mKeyWordView.setVisibility(View.GONE);
    }

    /**
     * Converts the saved address to the common result type and returns it, which finishes the
     * page.
     */
    private void onDeliverAddressItemClick(DeliverAddrInfo deliverAddrInfo, int position) {
        if (deliverAddrInfo != null) {
            DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo = AddressUtils.getArriveAddressByDeliver(deliverAddrInfo);
            onResultToHomeAct(this, arriveAddressInfo);
        }
    }

    private void onHistoryRecordItemClick(String record, int position) {
        // Set before setText so the text watcher skips its tips search for this change;
        // afterTextChanged then clears it.
        this.bClickHistoryItem = true;
        this.mInputStr = record;
        this.mAddressSearch.setText(this.mInputStr);
        this.mAddressSearch.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
        Editable etext = this.mAddressSearch.getText();
        // Puts the cursor at the end of the inserted record.
        Selection.setSelection(etext, etext.length());
        hideIMM();
        this.mErrorView.setVisibility(View.GONE);
        this.mNoResultView.setVisibility(View.GONE);
        this.mNetErrorView.setVisibility(View.GONE);
        this.mDeliverView.setVisibility(View.GONE);
        this.mHistoryView.setVisibility(View.GONE);
        this.mKeyWordView.setVisibility(View.VISIBLE);
        // A history pick always starts a fresh paged keyword search from page 1.
        this.isTipsSearch = false;
        this.mPageNum = 1;
        if (this.mInputStr != null) {
            this.mKeyWordFooter.setVisibility(View.VISIBLE);
            this.mWMLKeyWordSearchAdapter.clearData();
            fillKeyWordData();
        }
    }

    /**
     * Fetches the full POI by id and returns its first match. An empty id returns silently. A
     * failure or an empty reply also leaves the page open with no message.
     */
    private void requestPoiData(String appId, Bundle startParams, WlcPoiNearbyInfo wmlWlcPoiNearbyInfo) {
        if (wmlWlcPoiNearbyInfo.getId() == null || wmlWlcPoiNearbyInfo.getId().isEmpty()) {
            return;
        }
        PoiIdSearchReq poiIdSearchReq = new PoiIdSearchReq(appId, startParams);
        poiIdSearchReq.id = wmlWlcPoiNearbyInfo.getId();
        new PoiIdSearch(poiIdSearchReq, new CommonListener<PoiIdSearchRspData, JSONObject>() {
            @Override
            public void onFailure(String apiName, String errorMsg, JSONObject header) {
            }

            public void onSuccess(PoiIdSearchRspData poiIdSearchRspData) {
                if (poiIdSearchRspData != null && poiIdSearchRspData.pois != null && poiIdSearchRspData.pois.size() > 0) {
                    ChooseAddressActivity.this.onKeyWordItemClick(poiIdSearchRspData.pois.get(0));
                }
            }
        }).executeAysnc();
    }

    private void onKeyWordItemClick(WlcPoiNearbyInfo item) {
        DeliverAddrProvider.getInstance();
        if (item != null) {
            // Converts the POI into the result type and returns it, which finishes the page.
            DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo = AddressUtils.getArriveAddressByNear(item);
            onResultToHomeAct(this, arriveAddressInfo);
        }
    }

    private void fillData() {
        fillDeliverAddress();
    }

    /**
     * Resolves the stored coordinates to a name for the header. A 0,0 pair counts as a failure and
     * shows the refresh text with no request. Otherwise it asks PoiNearby for one POI. The first
     * POI becomes the header text, the value returned on a header tap and the new mCurCity. An
     * empty reply or a failure shows the same failure state as 0,0.
     */
    private void fillCurLocation() {
        double lon = this.mCurLon;
        double lat = this.mCurLat;
        this.mCurLocationTailView.setVisibility(View.GONE);
        if (lon == 0.0d && lat == 0.0d) {
            this.mCurLocationTailView.setVisibility(View.VISIBLE);
            this.mCurLocationTailView.setText("刷新一下");
            this.mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            this.mCurLocationTextView.setText("定位失败");
            this.mCurLocationTextView.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
            this.isLocationSuccess = false;
            return;
        }
        // count is 1 because only the nearest POI is shown.
        PoiNearbyReq req = new PoiNearbyReq(this.startClientBundle != null ? this.startClientBundle.appId : null, this.startClientBundle != null ? this.startClientBundle.startParams : null);
        req.count = 1L;
        req.longitude = lon;
        req.latitude = lat;
        req.extensions = true;
        new PoiNearby(req, new CommonListener<PoiNearbyRspData, JSONObject>() {
            @Override
            public void onFailure(String apiName, String errorMsg, JSONObject header) {
                ChooseAddressActivity.this.mCurLocationTailView.setVisibility(View.VISIBLE);
                ChooseAddressActivity.this.mCurLocationTailView.setText("刷新一下");
                ChooseAddressActivity.this.mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                ChooseAddressActivity.this.mCurLocationTextView.setText("定位失败");
                ChooseAddressActivity.this.mCurLocationTextView.setTextColor(ChooseAddressActivity.this.getResources().getColor(R.color.triver_address_list_item_text_color));
                ChooseAddressActivity.this.isLocationSuccess = false;
            }

            public void onSuccess(PoiNearbyRspData poiNearbyRspData) {
                if (poiNearbyRspData != null && poiNearbyRspData.pois != null && poiNearbyRspData.pois.size() > 0) {
                    WlcPoiNearbyInfo info = poiNearbyRspData.pois.get(0);
                    ChooseAddressActivity.this.mCurLocationTextView.setText(info.getName());
                    ChooseAddressActivity.this.mWMLWlcPoiNearbyInfo = info;
                    ChooseAddressActivity.this.mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon);
                    ChooseAddressActivity.this.mCurLocationTextView.setTextColor(ChooseAddressActivity.this.getResources().getColor(R.color.triver_address_title_bg2));
                    ChooseAddressActivity.this.isLocationSuccess = true;
                    ChooseAddressActivity.this.mCurCity = info.getCityname();
                    return;
                }
                ChooseAddressActivity.this.mCurLocationTailView.setVisibility(View.VISIBLE);
                ChooseAddressActivity.this.mCurLocationTailView.setText("刷新一下");
                ChooseAddressActivity.this.mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                ChooseAddressActivity.this.mCurLocationTextView.setText("定位失败");
                ChooseAddressActivity.this.mCurLocationTextView.setTextColor(ChooseAddressActivity.this.getResources().getColor(R.color.triver_address_list_item_text_color));
                ChooseAddressActivity.this.isLocationSuccess = false;
            }
        }).executeAysnc();
    }

    private void fillDeliverAddress() {
        fillDeliverAddress(false);
    }

    /**
     * Loads up to 100 saved addresses for mBizType and records their count. With isAdd true, the
     * loaded count decides what follows. A failure only logs, so mDeliverNum keeps its old value.
     */
    private void fillDeliverAddress(final boolean isAdd) {
        this.mDeliverView.setVisibility(View.VISIBLE);
        this.mDeliverAddrtile.setVisibility(View.VISIBLE);
        DeliverAddrListReq req = new DeliverAddrListReq(this.startClientBundle != null ? this.startClientBundle.appId : null, this.startClientBundle != null ? this.startClientBundle.startParams : null);
        req.maxCount = 100L;
        req.business = this.mBizType;
        new DeliverAddrBiz(req, new CommonListener<DeliverAddrListRspData, JSONObject>() {
            @Override
            public void onFailure(String apiName, String errorMsg, JSONObject header) {
                RVLogger.e(ChooseAddressActivity.TAG, "onMtopRequestException() called with: retCode = [" + apiName + "], retMsg = [" + errorMsg + "]");
            }

            public void onSuccess(DeliverAddrListRspData deliverAddrListRspData) {
                // After onDestroy the adapter is null, so a late reply is ignored.
                if (ChooseAddressActivity.this.mAdapter == null) {
                    return;
                }
                if (deliverAddrListRspData != null && deliverAddrListRspData.result != null) {
                    ChooseAddressActivity.this.mAdapter.setData(deliverAddrListRspData.result);
                    ChooseAddressActivity.this.mDeliverNum = deliverAddrListRspData.result.size();
                    // For example, 19 saved addresses continue to the add page through
                    // onToAddAddressPage("", ""), which now sees 19 and opens the form. 20
                    // addresses show the limit toast instead.
                    if (isAdd && ChooseAddressActivity.this.mDeliverNum < 20) {
                        ChooseAddressActivity.this.onToAddAddressPage("", "");
                        return;
                    } else if (isAdd) {
                        AddressUtils.showToast(ChooseAddressActivity.this, "地址达到上限，无法添加");
                        return;
                    } else {
                        return;
                    }
                }
                // A reply without a result list counts as zero addresses and hides the list title.
                // With isAdd true, nothing more happens in this case.
                ChooseAddressActivity.this.mDeliverNum = 0;
                ChooseAddressActivity.this.mDeliverAddrtile.setVisibility(View.GONE);
            }
        }).executeAysnc();
    }

    /**
     * Requests one keyword page for mInputStr in mCurCity. offset is always sent as 10. Page 1
     * clears noMoreData so that scrolling can page again. Results are appended to the adapter, so
     * a new search must clear the adapter before calling this, as each caller does.
     */
    private void fillKeyWordData() {
        this.mKeyWordView.setVisibility(View.VISIBLE);
        PoiKeywordReq poiKeywordReq = new PoiKeywordReq(this.startClientBundle != null ? this.startClientBundle.appId : null, this.startClientBundle != null ? this.startClientBundle.startParams : null);
        poiKeywordReq.key = this.mInputStr;
        poiKeywordReq.offset = 10L;
        if (this.mPageNum == 1) {
            this.noMoreData = false;
        }
        poiKeywordReq.page = this.mPageNum;
        poiKeywordReq.city = this.mCurCity;
        new PoiKeyword(poiKeywordReq, new CommonListener<PoiKeywordRspData, JSONObject>() {
            @Override
            public void onFailure(String apiName, String errorMsg, JSONObject header) {
                // A failure goes on as state 2, which shows the network error. The retry button
                // then reruns the keyword search.
                onKeyWordResult(null, 2);
            }

            public void onSuccess(PoiKeywordRspData poiKeywordRspData) {
                if (poiKeywordRspData != null && poiKeywordRspData.pois != null) {
                    onKeyWordResult(poiKeywordRspData.pois, 0);
                } else {
                    onKeyWordResult(null, 0);
                }
            }

            // state: 0 = request answered, 2 = request failed
            private void onKeyWordResult(List<WlcPoiNearbyInfo> pois, int state) {
                if (ChooseAddressActivity.this.mWMLKeyWordSearchAdapter == null) {
                    return;
                }
                // Non-empty results are appended and shown, and the loading footer is hidden.
                if (pois != null && pois.size() > 0) {
                    ChooseAddressActivity.this.OnShowKeyWordList();
                    ChooseAddressActivity.this.mWMLKeyWordSearchAdapter.addData(pois);
                    ChooseAddressActivity.this.onLoadComplete();
                    ChooseAddressActivity.this.mWMLKeyWordSearchAdapter.notifyDataSetChanged();
                    ChooseAddressActivity.this.mAddressSearch.setTextColor(ChooseAddressActivity.this.getResources().getColor(R.color.triver_address_list_item_text_color));
                }
                int baseAdapterSize = ChooseAddressActivity.this.mWMLKeyWordSearchAdapter.getCount();
                // "No data" appears only for an empty list when the adapter also holds nothing,
                // which means an empty first page. For example, page 1 returning 0 POIs shows the
                // no-result view.
                if (state == 1 || (state == 0 && pois != null && pois.size() <= 0 && baseAdapterSize == 0)) {
                    ChooseAddressActivity.this.OnShowNoDataError();
                } else if (state == 2) {
                    ChooseAddressActivity.this.OnShowNetError();
                    ChooseAddressActivity.this.isFlushDeliver = false;
                } else {
                    // An empty later page, such as page 3 returning 0 POIs while 20 rows are
                    // shown, sets noMoreData so scrolling stops requesting. A reply with no list
                    // at all only ends the load.
                    if (state == 0 && baseAdapterSize != 0 && pois != null && pois.size() <= 0) {
                        ChooseAddressActivity.this.noMoreData = true;
                    }
                    ChooseAddressActivity.this.onLoadComplete();
                }
            }
        }).executeAysnc();
    }

    public void OnShowKeyWordList() {
        this.mErrorView.setVisibility(View.GONE);
        this.mNoResultView.setVisibility(View.GONE);
        this.mNetErrorView.setVisibility(View.GONE);
        this.mKeyWordView.setVisibility(View.VISIBLE);
    }

    /**
     * mErrorView is the container, and exactly one of its two children is shown: the network error
     * here, the no-result view in OnShowNoDataError.
     */
    public void OnShowNetError() {
        this.mKeyWordView.setVisibility(View.GONE);
        this.mErrorView.setVisibility(View.VISIBLE);
        this.mNoResultView.setVisibility(View.GONE);
        this.mNetErrorView.setVisibility(View.VISIBLE);
    }

    public void OnShowNoDataError() {
        this.mKeyWordView.setVisibility(View.GONE);
        this.mErrorView.setVisibility(View.VISIBLE);
        this.mNoResultView.setVisibility(View.VISIBLE);
        this.mNetErrorView.setVisibility(View.GONE);
    }

    /**
     * Ends a load: hides the footer and lets the scroll listener request another page.
     */
    public void onLoadComplete() {
        this.mKeyWordFooter.setVisibility(View.GONE);
        this.isLoading = false;
    }

    /**
     * Location is refreshed on every resume, so coming back from the settings or permission
     * screens re-reads it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flushCurLocation();
        if (this.isBackActivity) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The adapters are set to null so the network callbacks still pending return early. Both
     * location listeners are removed, and the manager reference is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeliverAddrProvider.getInstance().release();
        this.mAdapter = null;
        this.mWMLHistorySearchAdapter = null;
        this.mWMLKeyWordSearchAdapter = null;
        this.mWMLWlcPoiNearbyInfo = null;
        if (this.mLocationManager != null) {
            this.mLocationManager.removeUpdates(this.mGPSLocationListener);
            this.mLocationManager.removeUpdates(this.mNetWorkLocationListener);
            this.mLocationManager = null;
        }
    }

    private boolean isLocationOpen() {
        // From API 23 on, only the fine-location permission is checked,
        // and the UI is left alone. Below 23 the providers are checked instead, and the closed
        // state is drawn here as a side effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled && !networkEnabled) {
            this.mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            SpannableString spString = new SpannableString("未开启定位");
            spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2)), 0, spString.length(), 0);
            this.mCurLocationTextView.setText(spString);
            this.mCurLocationTailView.setVisibility(View.VISIBLE);
            this.mCurLocationTailView.setText("去开启定位");
            this.isOpenLocation = true;
            this.isLocationSuccess = false;
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the header is hidden. When location is closed, it reports through
     * onGDLocation(null). Otherwise it shows the locating text, clears locationDefined and
     * registers both listeners with a 3000 ms minimum interval and no minimum distance. The first
     * fix then arrives through the listeners.
     */
    @SuppressLint({"MissingPermission"})
    private void flushCurLocation() {
        if (!this.isShowLocateAddress) {
            return;
        }
        Location netLoc = null;
        Location gpsLoc = null;
        if (!isLocationOpen()) {
            onGDLocation(null);
            return;
        }
        // The last-known lookups go through the enabled providers in order GPS, network, passive,
        // and each later one runs only when the earlier ones gave no location.
        List<String> suppliers = this.mLocationManager.getProviders(true);
        if (suppliers.contains(LocationManager.GPS_PROVIDER)) {
            gpsLoc = this.mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (gpsLoc == null && suppliers.contains(LocationManager.NETWORK_PROVIDER)) {
            netLoc = this.mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (gpsLoc == null && netLoc == null && suppliers.contains(LocationManager.PASSIVE_PROVIDER)) {
            this.mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        this.isOpenLocation = false;
        this.mCurLocationTailView.setVisibility(View.GONE);
        this.mCurLocationTextView.setText("定位中…");
        this.locationDefined = false;
        this.mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000L, 0.0f, this.mNetWorkLocationListener);
        this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 0.0f, this.mGPSLocationListener);
    }

    /**
     * Converts the fix with AddressUtils.transform, which returns latitude then longitude; a null
     * fix or a thrown exception leaves 0,0. A real fix with both values non-zero, or an open
     * location, goes to fillCurLocation. With 0,0, that shows the failure state. Any other case
     * draws the location-closed state. For example, a denied permission on API 23 and up reaches
     * here with null, isLocationOpen is false, and the closed text appears with isOpenLocation
     * true.
     */
    private void onGDLocation(Location loc) {
        double lon = 0.0d;
        double lat = 0.0d;
        if (loc != null) {
            try {
                double[] latLon = AddressUtils.transform(loc.getLatitude(), loc.getLongitude());
                lat = latLon[0];
                lon = latLon[1];
            } catch (Exception e) {
                RVLogger.e(TAG, "onGDLocation: ", e);
            }
        }
        this.mCurLon = lon;
        this.mCurLat = lat;
        if ((this.mCurLon != 0.0d && this.mCurLat != 0.0d && loc != null) || isLocationOpen()) {
            fillCurLocation();
            return;
        }
        this.mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
        SpannableString spString = new SpannableString("未开启定位");
        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2)), 0, spString.length(), 0);
        this.mCurLocationTextView.setText(spString);
        this.mCurLocationTailView.setVisibility(View.VISIBLE);
        this.mCurLocationTailView.setText("去开启定位");
        this.isOpenLocation = true;
        this.isLocationSuccess = false;
    }

    /**
     * The listener is registered before the request so the answer is routed to onToAddAddressPage
     * with its state and message. The stored current coordinates are sent along with mBizFrom.
     */
    private void onAddAddressBtn() {
        DeliverAddrProvider instance = DeliverAddrProvider.getInstance();
        instance.setOnNearByDeliverAddressListener(new DeliverAddrProvider.OnNearByDeliverAddrListener() {
            @Override
            public void onNearByAddress(DeliverAddrProvider.ArriveAddressInfo info, String state, String message) {
                ChooseAddressActivity.this.onToAddAddressPage(state, message);
            }
        });
        instance.getNearByDeliverAddress(this.startClientBundle != null ? this.startClientBundle.appId : null, this.startClientBundle != null ? this.startClientBundle.startParams : null, this.mCurLon, this.mCurLat, null, this.mBizFrom);
    }

    private void onToAddAddressPage(String state, String message) {
        // Only the exact pair of session-expired state and message stops here silently. Every
        // other pair, including the empty strings from fillDeliverAddress, goes on to the count
        // check.
        if (!state.equals("FAIL_SYS_SESSION_EXPIRED") || !message.equals("Session过期")) {
            if (this.mDeliverNum == -1) {
                fillDeliverAddress(true);
            } else if (this.mDeliverNum < 20) {
                // The add form opens with autofill off and the start bundle, under request code
                // 1112, which onActivityResult handles.
                Bundle bundle = new Bundle();
                bundle.putBoolean("addressAutoFill", false);
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("ariverStartBundle", this.startClientBundle);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1112);
            } else {
                AddressUtils.showToast(this, "地址达到上限，无法添加");
            }
        }
    }

    /**
     * Empty text starts no request; the watcher shows history for it instead. Otherwise it enters
     * tips mode, clears the old results and shows the loading footer.
     */
    private void onKeyInputing(String content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        this.isTipsSearch = true;
        this.mErrorView.setVisibility(View.GONE);
        this.mNoResultView.setVisibility(View.GONE);
        this.mNetErrorView.setVisibility(View.GONE);
        this.mDeliverView.setVisibility(View.GONE);
        this.mHistoryView.setVisibility(View.GONE);
        this.mKeyWordView.setVisibility(View.VISIBLE);
        this.mKeyWordFooter.setVisibility(View.VISIBLE);
        this.mWMLKeyWordSearchAdapter.clearData();
        fillTipsSearchData(content);
    }

    /**
     * Sends the text with the current city and coordinates. A reply is used only if the page still
     * exists, tips mode is still on, and the box still holds the same text. For example, typing
     * "ab" then "abc" drops the late reply for "ab". Tips replace the list rather than being
     * appended. An empty reply changes nothing except hiding the footer.
     */
    private void fillTipsSearchData(final String content) {
        InputTipsSearchReq req = new InputTipsSearchReq(this.startClientBundle != null ? this.startClientBundle.appId : null, this.startClientBundle != null ? this.startClientBundle.startParams : null);
        req.key = content;
        req.city = this.mCurCity;
        req.latitude = this.mCurLat;
        req.longitude = this.mCurLon;
        new InputTipsSearch(req, new CommonListener<InputTipsSearchRspData, JSONObject>() {
            @Override
            public void onFailure(String apiName, String errorMsg, JSONObject header) {
                ChooseAddressActivity.this.onLoadComplete();
            }

            public void onSuccess(InputTipsSearchRspData rspData) {
                if (ChooseAddressActivity.this.mWMLKeyWordSearchAdapter == null || !ChooseAddressActivity.this.isTipsSearch || !content.equals(ChooseAddressActivity.this.mInputStr)) {
                    return;
                }
                if (rspData != null && rspData.tips != null && rspData.tips.size() > 0) {
                    ChooseAddressActivity.this.OnShowKeyWordList();
                    ChooseAddressActivity.this.mWMLKeyWordSearchAdapter.setTipsData(rspData.tips);
                }
                ChooseAddressActivity.this.onLoadComplete();
            }
        }).executeAysnc();
    }

    /**
     * History is one string of records joined by "&", newest first, holding at most 10. For
     * example, with 10 stored records "a&…&j", saving "k" gives "k&a&…&j", and the last record "j"
     * is then cut off. A query already stored leaves the string and its order unchanged.
     */
    private void saveSearchHistoryRecord(Node env) {
        if (this.mInputStr == null || this.mInputStr.isEmpty()) {
            return;
        }
        String historySearchList = AddressUtils.getHistorySearchRecords(this, env);
        if (historySearchList != null) {
            if (historySearchList.isEmpty()) {
                historySearchList = this.mInputStr;
            } else {
                List<String> list = Arrays.asList(historySearchList.split("&"));
                if (!list.contains(this.mInputStr)) {
                    historySearchList = this.mInputStr + "&" + historySearchList;
                    if (list.size() == 10) {
                        int pos = historySearchList.lastIndexOf("&");
                        historySearchList = historySearchList.substring(0, pos);
                    }
                }
            }
        } else {
            historySearchList = this.mInputStr;
        }
        AddressUtils.saveHistorySearchRecords(historySearchList, this, env);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add returns "deliverAddress". If it is present, the list is reloaded to
        // include the new entry.
        if (resultCode == Activity.RESULT_OK && requestCode == 1112) {
            if (data == null) {
                return;
            }
            Bundle addedExtras = data.getExtras();
            if (addedExtras == null) {
                return;
            }
            DeliverAddrProvider.ArriveAddressInfo addedInfo = (DeliverAddrProvider.ArriveAddressInfo) addedExtras.get("deliverAddress");
            if (addedInfo == null) {
                return;
            }
            fillDeliverAddress();
        }
        // Code 1113 returns "deliverManager". Its name and id are cleared before it is broadcast
        // as the chosen address, which finishes the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 1113) {
            if (data == null) {
                return;
            }
            Bundle managerExtras = data.getExtras();
            if (managerExtras == null) {
                return;
            }
            DeliverAddrProvider.ArriveAddressInfo managerInfo = (DeliverAddrProvider.ArriveAddressInfo) managerExtras.get("deliverManager");
            if (managerInfo == null) {
                return;
            }
            managerInfo.name = null;
            managerInfo.id = null;
            onResultToHomeAct(this, managerInfo);
        }
        // Every result that does not return early reloads the list, including cancels and results
        // with other codes. A successful add therefore reloads the list here as well as above.
        fillDeliverAddress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // 113 is the request code stored in ACCESS_FINE_LOCATION_CODE. Location is re-read only
        // when the first result is granted.
        if (requestCode == this.ACCESS_FINE_LOCATION_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            flushCurLocation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button sends the same broadcast with RESULT_CANCELED, so the listener always
            // gets an answer before this page closes.
            Intent intentBroad = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
            intentBroad.setPackage(getPackageName());
            intentBroad.putExtra("resultCode", Activity.RESULT_CANCELED);
            intentBroad.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            sendBroadcast(intentBroad);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * hasHistory makes the saved value an empty string when records exist; otherwise the value
     * read back is saved unchanged. Either way, the adapter is emptied and the history pane
     * hidden.
     */
    @Override
    public void onClick(View v) {
        boolean hasHistory;
        if (v.getId() == R.id.gethome_home_actionbar_add_address_text) {
            onAddAddressBtn();
        } else if (v.getId() == R.id.history_clear) {
            String historySearchList = AddressUtils.getHistorySearchRecords(this, this.app);
            if (historySearchList == null || historySearchList.isEmpty()) {
                hasHistory = false;
            } else {
                hasHistory = true;
            }
            if (hasHistory) {
                historySearchList = "";
            }
            AddressUtils.saveHistorySearchRecords(historySearchList, this, this.app);
            this.mWMLHistorySearchAdapter.setData(new ArrayList<String>());
            this.mHistoryView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.gethome_cur_location_btn) {
            // Without a resolved POI, a tap on the header shows the dialog leading to the app
            // settings. With one, the tap returns that POI as the chosen address.
            if (!this.isLocationSuccess) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AddressUtils.getAppDetailSettingIntent(ChooseAddressActivity.this);
                        ChooseAddressActivity.this.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setMessage(getString(R.string.triver_address_location_tips)).setCancelable(false).create().show();
            } else {
                DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo = AddressUtils.getArriveAddressByNear(this.mWMLWlcPoiNearbyInfo);
                onResultToHomeAct(this, arriveAddressInfo);
            }
        } else if (v.getId() == R.id.gethome_cur_location_fail) {
            onCurLocationFailClick();
        } else if (v.getId() == R.id.gethome_location_search_net_error_flush) {
            // Retries what failed last, per isFlushDeliver. The keyword retry starts again from
            // page 1 with an empty adapter.
            if (this.isFlushDeliver) {
                fillDeliverAddress();
            } else {
                this.mWMLKeyWordSearchAdapter.clearData();
                this.mPageNum = 1;
                fillKeyWordData();
            }
        } else if (v.getId() == R.id.gethome_search_term) {
            // The box becomes focusable only on click, and cancel makes it unfocusable again.
            // Empty text shows the history pane. Stored history is read and the keyboard toggled
            // only on the first click while the text is null, that is, before any typing or after
            // cancel.
            this.mCancelBtn.setVisibility(View.VISIBLE);
            this.mAddressSearch.setFocusable(true);
            this.mAddressSearch.setFocusableInTouchMode(true);
            this.mAddressSearch.requestFocus();
            if (this.mInputStr == null || this.mInputStr.isEmpty()) {
                showSearchHistory();
            }
            if (this.mInputStr == null && this.isFirstClickEditText) {
                this.isFirstClickEditText = false;
                String historySearchList = AddressUtils.getHistorySearchRecords(this, this.app);
                if (historySearchList == null || historySearchList.isEmpty()) {
                    this.mHistoryView.setVisibility(View.GONE);
                } else {
                    this.mHistoryView.setVisibility(View.VISIBLE);
                    List<String> list = Arrays.asList(historySearchList.split("&"));
                    this.mWMLHistorySearchAdapter.setData(list);
                }
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 0 is no show flag.
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (v.getId() == R.id.clear_search) {
            // setText("") fires the watcher, which sees empty text, hides the clear icon and shows
            // history. Tips mode is turned off first, so a pending tips reply is dropped.
            this.isTipsSearch = false;
            this.mInputStr = "";
            this.mAddressSearch.setText("");
            this.mClear.setVisibility(View.GONE);
        } else if (v.getId() == R.id.gethome_address_search_cencel_button) {
            // setText("") runs first, and its watcher shows history and sets mInputStr to an empty
            // string. The lines after it override that: the saved-address pane comes back, history
            // is hidden, and mInputStr becomes null so the next click reloads history.
            this.mAddressSearch.setText("");
            this.mErrorView.setVisibility(View.GONE);
            this.mNoResultView.setVisibility(View.GONE);
            this.mNetErrorView.setVisibility(View.GONE);
            this.mDeliverView.setVisibility(View.VISIBLE);
            this.mHistoryView.setVisibility(View.GONE);
            this.mKeyWordView.setVisibility(View.GONE);
            this.mAddressSearch.setFocusable(false);
            this.mAddressSearch.setFocusableInTouchMode(false);
            this.isFirstClickEditText = true;
            hideIMM();
            this.mInputStr = null;
            this.mClear.setVisibility(View.GONE);
            this.mCancelBtn.setVisibility(View.GONE);
            this.isTipsSearch = false;
        }
    }

    /**
     * The choice is delivered by a broadcast limited to this app's package, with RESULT_OK and
     * the address. The "showAddress_page" extra is sent back unchanged. A null address sends
     * nothing and leaves the page open.
     */
    private void onResultToHomeAct(Activity activity, DeliverAddrProvider.ArriveAddressInfo address) {
        if (activity != null && address != null) {
            Intent intentBroad = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
            intentBroad.setPackage(getPackageName());
            // The cancel paths send RESULT_CANCELED instead.
            intentBroad.putExtra("resultCode", Activity.RESULT_OK);
            intentBroad.putExtra("address", address);
            intentBroad.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            sendBroadcast(intentBroad);
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends a cancel broadcast, then lets the default handling close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
            intent.setPackage(getPackageName());
            intent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            intent.putExtra("resultCode", Activity.RESULT_CANCELED);
            sendBroadcast(intent);
            // setResult also covers callers that started this page for a result, besides the
            // broadcast.
            setResult(Activity.RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
