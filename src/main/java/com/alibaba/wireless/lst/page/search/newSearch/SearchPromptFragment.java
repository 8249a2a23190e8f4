/*
 * Runs the search input page: a text box with back, clear, scan and search buttons, a suggestion
 * list while text is typed, and history, hot-word, hot-theme and banner sections while the box is
 * empty. Every edit goes through onSearchTextChanged to the presenter, which answers through the
 * SearchPromptContract.View callbacks here; they toggle which sections show and then fix the
 * bottom padding. Every search path, whether typed, tapped or spoken, ends in search(CharSequence,
 * Boolean), which hands the keyword to the presenter. A remotely gated voice search lays a float
 * view over the page, runs speech recognition, corrects the result with a config map and searches
 * after a short delay. Network queries, delayed actions and recognition share one
 * CompositeSubscription, and mHasTopFloatView keeps the voice overlay and the short-cut views from
 * showing together.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.config.OrangeConfigService;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.search.InputMethodUtils;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.ScanTipsPopupWindow;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.SearchRepository;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.BaseShortCutView;
import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.lst.page.search.prompt.MagicCodeView;
import com.alibaba.wireless.lst.page.search.prompt.MatchTextSpannable;
import com.alibaba.wireless.lst.page.search.prompt.SearchPromptContract;
import com.alibaba.wireless.lst.page.search.prompt.SearchPromptPresenter;
import com.alibaba.wireless.lst.page.search.prompt.SearchScrollView;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutView;
import com.alibaba.wireless.lst.page.search.view.HistoryBoard;
import com.alibaba.wireless.lst.page.search.view.SearchFloatView;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.speech.SpeechResponse;
import com.alibaba.wireless.speech.SpeechTracker;
import com.alibaba.wireless.speech.asr.ASRService;
import com.alibaba.wireless.speech.token.CreateTokenTool;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.UrlUtil;
import com.alibaba.wireless.widget.TabFragment;
import com.alibaba.wireless.widget.view.RoundRectFrameLayout;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * onClick tells its many click sources apart by object identity, so each view registered with this
 * as its listener needs a branch there.
 */
public class SearchPromptFragment extends TabFragment implements SearchPromptContract.View, View.OnClickListener {
    public static final String TAG = "SearchPromptFragment";
    /**
     * Height in dp; addFloatView adds one dp and converts, so the voice overlay starts 51 dp below
     * the top and leaves the header bar visible.
     */
    public static final int HEADER_HEIGHT = 50;

    private View mRootView;
    /**
     * Guards startRecognizer against a second start; every response, completion, error and
     * stopRecognizer sets it back to false.
     */
    private boolean mRecognizing = false;

    private EditText mEditSearch;
    private TextView mEditSearchFake;
    private TextView mButtonSearch;
    private View mButtonBack;
    private View mDeleteInputView;
    private FrameLayout mScanCodeBtn;
    private ImageView mScanCodeImage;
    /**
     * Passed to analytics on each search-button press; set by prompt and setPrePromptData.
     */
    private String mShadingType;
    /**
     * Keyword searched when the box is empty at submit; prompt sets it to the given words only
     * when a placeholder hint is also given, and to "" otherwise.
     */
    private String mDefaultKeyword;
    private ScanTipsPopupWindow mScanTipsPopupWindow;

    private RecyclerView mHintList;
    private HintAdapter mAdapter;
    private HistoryBoard mHistoryBoard;
    private HistoryBoard mHotSearchBoard;

    private LstImageView mAdvBanner;
    /**
     * Last hot-theme data, kept so clearing the box can show the section again through the
     * presenter.
     */
    private JSONObject mHotThemeData;
    /**
     * Last banner model, possibly null, replayed on cleared input and read by the banner click
     * handler.
     */
    private AdvertiseBannerModel mAdvertiseBannerModel;
    private FrameLayout mHotThemeSection;
    private RoundRectFrameLayout mAdvBannerLayout;


    private View mHotSearchSection;

    private View mHistorySection;
    private View mButtonClear;
    /**
     * Short-cut type that selects MagicCodeView over ShortCutView; the type string also becomes
     * part of the spm in show.
     */
    public static final String MAGIC_CODE_TYPE = "magiccode";
    private SearchPromptContract.Presenter mPresenter;
    private BaseShortCutView mMagicCodeView;
    private BaseShortCutView mShortCutView;
    private NetResultView mNetResultView;
    private TextView mSpeechWords;
    private SearchFloatView mSearchFloatView;
    private RelativeLayout mSearchLayoutRoot;
    private ScrollView mScrollview;
    private ImageView mStartRecognizerBar;
    private SearchScrollView mCloseScrollView;

    /**
     * One instance renders every hot-theme view; a fresh view is created and bound on each
     * onHotTheme.
     */
    private DinamicComponent mDinamicComponent = new DinamicComponent();

    /**
     * Flags handed, boxed, to search so the presenter can tell spoken searches from the rest.
     */
    public static final boolean FROM_SPEECH = true;
    public static final boolean NOT_FROM_SPEECH = false;

    private String sourceType;
    /**
     * Static, so it is shared by all instances in the process and built once from the first
     * template received; later templates are not applied.
     */
    private static ComponentModel sComponentModel;
    /**
     * Holds the hot-word and hot-theme queries, the token query, recognition and all delayed
     * actions; startRecognizer and onDestroy clear it, which cancels whatever is still pending.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * mPreKeyword and mPlaceholder come from setPrePromptData and are replayed through prompt in
     * init and each time the fragment is shown again.
     */
    private String mPreKeyword;
    private String mPlaceholder;
    private String mLstm;

    /**
     * Stays null until a non-empty config string parses; recognition then passes null to
     * asrResultCorrect.
     */
    private HashMap<String, String> mASRErrorCorrectMap = null;
    private static final String ORANGE_CONFIG_NAME = "lst_ui_config";
    private static final String ORANGE_GROUP_NAME = "lst_search_config";
    private static final String ORANGE_CONFIG_KEY = "speech_research_config";
    private static final String ORANGE_KEY_ASR_ERROR_CORRECT = "asr_error_correct_config";

    private LinearLayout mSectionRoot;
    /**
     * True while the voice overlay or a short-cut view is attached; while set, both
     * startRecognizer and show return without doing anything.
     */
    private boolean mHasTopFloatView = false;
    /**
     * Last hot-word list, kept so clearing the box can show it again.
     */
    private List<TipWordModel> mHotSearch;
    /**
     * mHasHistorySection and mHasHotSection only feed setSectionPadding; onHintList resets both to
     * false.
     */
    private boolean mHasHistorySection = false;
    private boolean mHasHotSection = false;
    /**
     * String from shared preferences compared with "true"; any other value hides the hot-word
     * section and drops its share of the padding.
     */
    private String mLstGlobalRecommendSwitch = "true";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.layout_search_prompt, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before init, since initAdvBanner queries it and prompt's
        // setText fires the text watcher, which calls it.
        mPresenter = new SearchPromptPresenter(this);
        if (mPresenter != null) {
            mPresenter.subscribe();
        }

        init();

    }

    private void init() {
        // Casts the context, so the host must be an Activity; its intent carries the source type
        // used in getProperties and the value sent with search analytics.
        Activity context = (Activity) getContext();
        sourceType = context.getIntent().getStringExtra("sourcetype");
        mLstm = context.getIntent().getStringExtra("lstm");
        // Falls back to "true" when the preference is missing, so hot words show by default.
        mLstGlobalRecommendSwitch = SharedPreferenceUtil.getString("sharepreferences_key_tinyui_file", "lst_global_recommend_switch", "true");

        // initSearchBox must run before prompt, which needs mEditSearch, and the text watcher it
        // installs is what triggers the first presenter query.
        initView();
        initHintList();
        initHistorySection();
        initHotSearchSection();
        initHotThemeSection();
        initAdvBanner();
        initSearchBox();
        initStartRecognizerBar();
        // Called for its side effect of filling mASRErrorCorrectMap before any recognition can
        // start.
        getASRErrorCorrectMap();

        prompt(mPreKeyword, mPlaceholder, mShadingType);
    }

    private void initView() {
        mSearchLayoutRoot = (RelativeLayout) mRootView.findViewById(R.id.search_layout_root);
        mNetResultView = (NetResultView) mRootView.findViewById(R.id.search_prompt_netresultview);
        mNetResultView.setOnClickListener(this);
        mCloseScrollView = (SearchScrollView) mRootView.findViewById(R.id.scrollview_close_keyboard);
        // Any scroll of this view hides the soft keyboard.
        mCloseScrollView.setOnScrollListener(new SearchScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {
                InputMethodUtils.closeSoftKeyboard((Activity) getContext());
            }
        });
        // Created once; appear shows it and disappear destroys it as the fragment comes and goes.
        mScanTipsPopupWindow = new ScanTipsPopupWindow();
    }

    private void initHistorySection() {
        mSectionRoot = (LinearLayout) mRootView.findViewById(R.id.search_section_root);
        mHistorySection = mRootView.findViewById(R.id.history_section);
        mButtonClear = mRootView.findViewById(R.id.button_clear);
        mHistoryBoard = (HistoryBoard) mHistorySection.findViewById(R.id.history_board);
        mButtonClear.setOnClickListener(this);
        // The chosen word is written into the box first, which fires the text watcher and a hint
        // request, and is then searched.
        mHistoryBoard.setOnSelectListener(new HistoryBoard.OnSelectListener() {
            @Override
            public void onSelect(CharSequence keyword, String id) {
                SearchAnalysis.get().onHistoryWordClicked(String.valueOf(keyword));
                mEditSearch.setText(keyword);
                search(keyword, Boolean.valueOf(NOT_FROM_SPEECH));
            }
        });
    }

    private void initHotSearchSection() {
        mHotSearchSection = mRootView.findViewById(R.id.hot_search_section);
        mHotSearchBoard = (HistoryBoard) mHotSearchSection.findViewById(R.id.hot_search_board);
        mHotSearchBoard.setOnSelectListener(new HistoryBoard.OnSelectListener() {
            @Override
            public void onSelect(CharSequence keyword, String id) {
                SearchAnalysis.get().onHotWordClicked(String.valueOf(keyword), id);
                mEditSearch.setText(keyword);
                search(keyword, Boolean.valueOf(NOT_FROM_SPEECH));
            }
        });

        // Hot words are fetched once per view creation; a response with no model or no keyword
        // list is dropped and the section stays as it was.
        mCompositeSubscription.add(SearchRepository.provide().queryHotWords()
                .subscribe(new SubscriberAdapter<HotSearchResponse>() {
                    @Override
                    public void onNext(HotSearchResponse response) {
                        super.onNext(response);
                        if (response.model != null && response.model.hotKeywords != null) {
                            onHotSearch(response.model.hotKeywords);
                        }
                    }
                }));
    }

    /**
     * Closes the keyboard even when nothing is searched; a null, empty or whitespace-only keyword,
     * for example "   ", stops here and never reaches the presenter.
     */
    public void search(CharSequence keyword, Boolean fromSpeech) {
        InputMethodUtils.closeSoftKeyboard((Activity) getContext());
        if (keyword == null || TextUtils.isEmpty(keyword.toString().trim())) {
            return;
        }
        mPresenter.onSearch(keyword, fromSpeech);
    }

    /**
     * An empty box falls back to mDefaultKeyword; with the box empty and a default of "milk",
     * "milk" is searched. Analytics are sent before search checks for blanks, so they fire even
     * when nothing is searched.
     */
    private void search(EditText view) {
        CharSequence inputed = view.getText();
        CharSequence words = TextUtils.isEmpty(inputed) ? mDefaultKeyword : inputed;
        SearchAnalysis.get().onSearchButtonClicked(mEditSearch, mShadingType, mDefaultKeyword, mLstm);
        search(words, Boolean.valueOf(NOT_FROM_SPEECH));
    }

    private Drawable searchIcon() {
        // 13 dp grey search glyph drawn at the start of the text box.
        return new IconicsDrawable(getContext(), LstIconFont.Icon.lst_search)
                .sizeDp(13).color(getResources().getColor(R.color.color_999999));
    }

    private void initSearchBox() {
        mButtonBack = mRootView.findViewById(R.id.id_back);
        mButtonBack.setOnClickListener(this);
        mDeleteInputView = mRootView.findViewById(R.id.id_delete_input);
        mDeleteInputView.setOnClickListener(this);
        mScanCodeBtn = (FrameLayout) mRootView.findViewById(R.id.search_scan_btn);
        mScanCodeImage = (ImageView) mRootView.findViewById(R.id.search_scan_image);
        mScanCodeBtn.setOnClickListener(this);
        mButtonSearch = (TextView) mRootView.findViewById(R.id.button_search);
        mButtonSearch.setOnClickListener(this);
        mEditSearchFake = (TextView) mRootView.findViewById(R.id.edit_search_fake);
        mEditSearchFake.setOnClickListener(this);
        mEditSearch = (EditText) mRootView.findViewById(R.id.edit_search);
        // Icon on the left, with a 4 dp gap before the text.
        mEditSearch.setCompoundDrawables(searchIcon(), null, null, null);
        mEditSearch.setCompoundDrawablePadding(UIUtils.dp(getContext(), 4));
        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including programmatic setText calls from prompt,
                // history clicks, voice results and short-cut cleanup.
                onSearchTextChanged(s.toString());
            }
        });

        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an empty box swaps back to the fake label when focus leaves; typed text
                // keeps the real box shown.
                if (!hasFocus && TextUtils.isEmpty(mEditSearch.getText())) {
                    mEditSearch.setVisibility(View.GONE);
                    mEditSearchFake.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, submits; returning true consumes the
                // event.
                search(mEditSearch);
                return true;
            }
        });
    }

    private void initStartRecognizerBar() {
        // Voice search is set up only when this config check passes; otherwise mScrollview and
        // mStartRecognizerBar stay null and the show/hide helpers skip them.
        if (GrayConfigUtil.checkConfigInfoRight(ORANGE_CONFIG_NAME, ORANGE_CONFIG_KEY)) {
            // Subscribed with no handlers; kept in the composite so it can be cancelled on
            // destroy.
            Subscription subscription = CreateTokenTool.getInstance().queryToken().subscribe();
            mCompositeSubscription.add(subscription);

            mScrollview = (ScrollView) mRootView.findViewById(R.id.scrollview_start_recognizer);
            mStartRecognizerBar = (ImageView) mRootView.findViewById(R.id.rl_start_recognizer);
            showRecognizerBar();
            // Only installs the click handler; the permission request itself happens when the bar
            // is tapped.
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // Casts the context, so voice search requires NewSearchActivity as host.
        final NewSearchActivity activity = (NewSearchActivity) getContext();
        mStartRecognizerBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                    startRecognizer();
                } else {
                    // The request is asynchronous; the callback stored on the activity right after
                    // is how recognition resumes once the user answers.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);

                    activity.setOnGrantResultsCallback(new NewSearchActivity.OnGrantResultsCallback() {
                        @Override
                        public void startRecognize() {
                            startRecognizer();
                        }
                    });
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionGranted(String permission) {
        // Below Android M permissions are granted at install, so true. On M and later, apps
        // targeting 23 or higher use the runtime check, and older targets go through
        // PermissionChecker.
        boolean flag = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            flag = true;
        } else {
            int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= 23) {
                if (getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    flag = true;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(getContext(), permission) == PermissionChecker.PERMISSION_GRANTED) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    public void startRecognizer() {
        // Returns while any overlay is attached. Clearing the composite cancels pending hot-word
        // and hot-theme queries and delayed actions before a new recognition is added.
        if (mHasTopFloatView) {
            return;
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        if (mRecognizing) {
            return;
        }
        // Set before the overlay is built so taps during setup are turned away.
        mRecognizing = true;

        try {
            addFloatView();
            final ASRService asrService = ServiceManager.get(ASRService.class);
            // Results are moved to the main thread because every handler below touches views.
            Subscription subscription = asrService.startRecognizer(true, false)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SpeechResponse>() {
                        @Override
                        public void onCompleted() {
                            mRecognizing = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            removeFloatView();
                            mRecognizing = false;
                        }

                        @Override
                        public void onNext(SpeechResponse speechResponse) {
                            // Cleared on the first event of any type, so after the ready event
                            // mRecognizing no longer blocks a new start; mHasTopFloatView still
                            // does while the overlay is up.
                            mRecognizing = false;

                            final int type = speechResponse.type;
                            final String msg = speechResponse.message;
                            int errorCode = speechResponse.code;
                            // 1: recognizer ready, 4: result, 2: error
                            switch (type) {
                                case 1:
                                    mSpeechWords.setText(R.string.speech_recognizer_start_hint);
                                    break;

                                case 4:
                                    SpeechTracker.get().OnRecognizedCompleted("search", msg, errorCode);
                                    // An empty result shows the no-voice hint and takes the
                                    // overlay down after the delay in backToInitState.
                                    if (TextUtils.isEmpty(msg)) {
                                        mSpeechWords.setText(R.string.speech_no_voice_hint);
                                        backToInitState();
                                    } else {
                                        if (mSearchFloatView != null) {
                                            mSearchFloatView.stopAnimation();
                                        }
                                        // The corrected word is shown at once; 500 ms later it
                                        // goes into the box, which fires the text watcher, the
                                        // overlay is removed and the word is searched with
                                        // FROM_SPEECH.
                                        final String rightWord = asrService.asrResultCorrect(msg, mASRErrorCorrectMap);
                                        mSpeechWords.setText(rightWord);
                                        mCompositeSubscription.add(AndroidSchedulers.mainThread().createWorker()
                                                .schedule(new Action0() {
                                                    @Override
                                                    public void call() {
                                                        mEditSearch.setText(rightWord);
                                                        removeFloatView();
                                                        search(rightWord, Boolean.valueOf(FROM_SPEECH));
                                                    }
                                                }, 500, TimeUnit.MILLISECONDS));
                                    }
                                    break;
                                case 2:
                                    SpeechTracker.get().OnRecognizedFailed("search", errorCode);
                                    // The error code selects the message: 10000003 shows the
                                    // no-network hint, 41010105 the no-voice hint, anything else
                                    // the general failure hint.
                                    if (errorCode == 10000003) {
                                        mSpeechWords.setText(R.string.speech_no_network_hint);
                                    } else if (errorCode == 41010105) {
                                        mSpeechWords.setText(R.string.speech_no_voice_hint);
                                    } else {
                                        mSpeechWords.setText(R.string.speech_recognizer_fail_hint);
                                    }
                                    backToInitState();
                                    break;
                            }

                        }
                    });

            // Added to the composite cleared above, so onDestroy or a later start cancels it.
            mCompositeSubscription.add(subscription);

            SearchAnalysis.get().onRecognizerStarted();
        } catch (Exception e) {
            LstTracker.newCustomEvent("SearchPromptScene")
                    .control("speech_recognizer_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    private void addFloatView() {
        // A new overlay is built for each recognition; tapping it stops recognition and removes
        // it.
        mSearchFloatView = new SearchFloatView(getContext());
        mSearchFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAnalysis.get().onRecognizerStopped();
                stopRecognizer();
            }
        });
        mSpeechWords = (TextView) mSearchFloatView.findViewById(R.id.tv_speech_words);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, Tools.dip2px(HEADER_HEIGHT + 1), 0, 0);

        // Added to the relative root so it covers the sections below the header; the recognizer
        // bar is hidden while it shows.
        mSearchLayoutRoot.addView(mSearchFloatView, params);
        hideRecognizerBar();
        mSearchFloatView.startAnimation();
        // Set last; startRecognizer and show both check it.
        mHasTopFloatView = true;
    }

    /**
     * Used by the overlay tap and onDestroy; it stops and tears down the shared service each time,
     * then clears mRecognizing.
     */
    private void stopRecognizer() {
        if (mSearchFloatView != null) {
            mSearchFloatView.stopAnimation();
        }
        removeFloatView();

        ASRService asrService = ServiceManager.get(ASRService.class);
        asrService.stopRecognizer();
        asrService.onDestroy();
        mRecognizing = false;

    }

    /**
     * A second call finds mSearchFloatView null and only shows the recognizer bar and releases the
     * overlay flag again.
     */
    private void removeFloatView() {

        if (mSearchFloatView != null) {
            mSearchLayoutRoot.removeView(mSearchFloatView);
            mSearchFloatView = null;
        }

        showRecognizerBar();
        mHasTopFloatView = false;
    }

    public void onSearchTextChanged(CharSequence key) {
        // Whitespace-only text counts as empty: history is requested again and the cached hot
        // words, theme and banner are handed back to the presenter. Other text asks for
        // suggestions and shows the delete button.
        if (TextUtils.isEmpty(key.toString().trim())) {
            mPresenter.queryHistory();
            mPresenter.showHotSearch(mHotSearch);
            mPresenter.showHotTheme(mHotThemeData);
            mPresenter.showAdvertiseBanner(mAdvertiseBannerModel);
            mDeleteInputView.setVisibility(View.GONE);
        } else {
            mPresenter.hint(key.toString());
            SearchAnalysis.get().onQueryExpose(key.toString());
            mDeleteInputView.setVisibility(View.VISIBLE);
        }
    }


    private void initHintList() {
        // Vertical list of suggestions, shown only in the typing state.
        mHintList = (RecyclerView) mRootView.findViewById(R.id.id_hint_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHintList.setLayoutManager(layoutManager);
        mAdapter = new HintAdapter(mHintList.getContext());
        mAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(String characters) {
                // A suggestion is searched directly; unlike history and hot words, it is not
                // written into the box first.
                SearchAnalysis.get().onQueryClicked(characters);
                search(characters, Boolean.valueOf(NOT_FROM_SPEECH));
            }
        });
        mHintList.setAdapter(mAdapter);
    }

    private void initHotThemeSection() {
        mHotThemeSection = (FrameLayout) mRootView.findViewById(R.id.search_hot_theme);
        // The theme query is keyed by the user's address code; a null JSON result is ignored here.
        mCompositeSubscription.add(SearchRepository.provide()
                .queryHotTheme(getAddressCode())
                .subscribe(new SubscriberAdapter<JSONObject>() {
                    @Override
                    public void onNext(JSONObject json) {
                        super.onNext(json);
                        if (json != null) {
                            onHotTheme(json);
                        }
                    }
                }));
    }

    private void initAdvBanner() {
        mAdvBannerLayout = (RoundRectFrameLayout) mRootView.findViewById(R.id.adv_banner_layout);
        mAdvBanner = (LstImageView) mRootView.findViewById(R.id.adv_banner);
        mAdvBanner.setOnClickListener(this);
        // Banner content is asked of the presenter with this fixed id; the answer arrives in
        // onAdvertiseBanner.
        mPresenter.queryAdvertiseBanner("20428337");
    }

    @Override
    public void onHintList(String keywords, String[] hintList) {
        // Switches to the typing state: every section is hidden, the list is shown and both
        // padding flags are reset.
        mAdapter.onHintList(keywords, hintList);

        mHistorySection.setVisibility(View.GONE);
        mHotSearchSection.setVisibility(View.GONE);
        mHotThemeSection.setVisibility(View.GONE);
        mAdvBannerLayout.setVisibility(View.GONE);
        mHintList.setVisibility(View.VISIBLE);
        mHasHistorySection = false;
        mHasHotSection = false;
        setSectionPadding();
    }

    @Override
    public void onHistory(ArrayList<TipWordModel> models) {
        // noHistory is true when models has one or more entries; it then shows both the history
        // section and its clear button.
        boolean noHistory = CollectionUtils.sizeOf(models) > 0;
        mHintList.setVisibility(View.GONE);
        mHistorySection.setVisibility(noHistory ? View.VISIBLE : View.GONE);
        // Bound even when empty, so an emptied history leaves the board holding no old words.
        mHistoryBoard.bind(models);
        mButtonClear.setVisibility(noHistory ? View.VISIBLE : View.GONE);
        mHasHistorySection = noHistory;
        setSectionPadding();
    }

    @Override
    public void onHotSearch(List<TipWordModel> models) {
        // Cached for later restores. mHasHotSection follows the data alone, while visibility also
        // needs the switch to equal "true"; setSectionPadding checks the switch again.
        mHotSearch = models;
        boolean noHotSearch = CollectionUtils.sizeOf(models) > 0;
        mHasHotSection = noHotSearch;
        mHintList.setVisibility(View.GONE);
        if ("true".equals(mLstGlobalRecommendSwitch)) {
            mHotSearchSection.setVisibility(noHotSearch ? View.VISIBLE : View.GONE);
        } else {
            mHotSearchSection.setVisibility(View.GONE);
        }

        if (noHotSearch) {
            mHotSearchBoard.bind(models);
            // Exposure is logged whenever words are bound, even if the switch keeps the section
            // hidden.
            SearchAnalysis.get().onHotWordExpose(mHotSearchBoard, models);
        }
        setSectionPadding();
    }

    @Override
    public void onAdvertiseBanner(AdvertiseBannerModel model) {
        // Cached even when null, so a later restore hides the banner again.
        mAdvertiseBannerModel = model;
        if (model != null && !TextUtils.isEmpty(model.imgUrl)) {
            mAdvBannerLayout.setVisibility(View.VISIBLE);
            String imgUrl = model.imgUrl;
            String link = model.link;
            mAdvBanner.setImageUrl(imgUrl);

            SearchAnalysis.get().onAdvertiseBannerExpose(imgUrl, link);
        } else {
            mAdvBannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHotTheme(JSONObject json) {
        // A null result hides the section without touching mHotThemeData, so earlier data stays
        // cached.
        if (json == null) {
            mHotThemeSection.setVisibility(View.GONE);
            return;
        }
        mHotThemeData = json;

        // Data is cached before this check so that clearing the box later can render it through
        // the presenter.
        if (!TextUtils.isEmpty(mEditSearch.getText())) {
            mHotThemeSection.setVisibility(View.GONE);
            return;
        }
        mHotThemeSection.setVisibility(View.VISIBLE);

        // The template only matters the first time, because initComponentModel keeps the static
        // model once built; the values come from "__value__".
        JSONObject templateJson = json.getJSONObject("template");
        initComponentModel(templateJson);

        final View view = mDinamicComponent.create(getContext(), sComponentModel);
        if (mHotThemeSection != null) {
            mHotThemeSection.removeAllViews();
            mHotThemeSection.addView(view);
            mDinamicComponent.bind(view, json.getJSONObject("__value__"));
        }
    }

    private void initComponentModel(JSONObject templateJson) {
        // Built once per process from the first template; later calls change nothing.
        if (sComponentModel == null) {
            sComponentModel = new ComponentModel();
            sComponentModel.config = new HashMap<>();
            sComponentModel.config.put("template", templateJson);
        }
    }

    @Override
    public void onShowShortCutView(final ShortCutModel shortCutModel, final String type) {
        // Each kind of view is created on first use and reused after.
        if (MAGIC_CODE_TYPE.equals(type)) {
            if (mMagicCodeView == null) {
                mMagicCodeView = new MagicCodeView(getContext());
            }
            show(shortCutModel, type, mMagicCodeView);
        } else {
            if (mShortCutView == null) {
                mShortCutView = new ShortCutView(getContext());
            }
            show(shortCutModel, type, mShortCutView);
        }
    }

    private void show(final ShortCutModel shortCutModel, final String type, final BaseShortCutView baseShortCutView) {
        // Only one overlay at a time; a short-cut arriving while the voice overlay or another
        // short-cut shows is dropped.
        if (mHasTopFloatView) {
            return;
        }
        mHasTopFloatView = true;
        baseShortCutView.attach(mSearchLayoutRoot);
        baseShortCutView.bindData(shortCutModel);
        baseShortCutView.setOnClickListener(this);
        // After 1400 ms the page opens the short-cut URL with its spm replaced; for type
        // "magiccode" that is "a21b01.8271127.magiccode.1". The view is then detached, the box
        // cleared, which restores the empty-state sections through the text watcher, and the flag
        // released.
        mCompositeSubscription.add(AndroidSchedulers.mainThread().createWorker().schedule(new
                Action0() {
                    @Override
                    public void call() {
                        RouterService service = ServiceManager.get(RouterService.class);
                        if (service != null) {
                            String newUrl = UrlUtil.replaceSpm(shortCutModel.url, "a21b01.8271127." + type + ".1");
                            // The short-cut title is passed on as a property of the next page.
                            LstTracker.get().nextPageProperty("pre_magiccode", shortCutModel.title);
                            service.to(AppUtil.getApplication(), Uri.parse(newUrl));
                            SearchAnalysis.get().onShortCutViewShow(shortCutModel);
                        }
                        if (baseShortCutView != null) {
                            baseShortCutView.detach();
                        }
                        mEditSearch.setText("");
                        mHasTopFloatView = false;
                    }
                }, 1400, TimeUnit.MILLISECONDS));
    }

    /**
     * Detaches without navigating; onDestroy uses it for both cached views.
     */
    private void removeShortCutView(BaseShortCutView baseShortCutView) {
        if (baseShortCutView != null) {
            baseShortCutView.detach();
        }
        mHasTopFloatView = false;
    }

    /**
     * Always reports the press handled, after closing the keyboard and passing it to the activity.
     */
    public boolean onBackPressed() {
        InputMethodUtils.hideSoftinput((Activity) getContext());
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonClear) {
            mPresenter.clearHistory();
        } else if (v == mButtonSearch) {
            search(mEditSearch);
        } else if (v == mEditSearchFake) {
            beginSearch();
        } else if (v == mButtonBack) {
            onBackPressed();
        } else if (v == mDeleteInputView) {
            mEditSearch.setText("");
        } else if (v == mNetResultView) {
            // A tap on the result view retries the search only while it shows an error.
            if (mNetResultView.isStateError()) {
                search(mEditSearch);
            }
        } else if (v == mScanCodeBtn) {
            Services.router().to(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
            SearchAnalysis.get().onScanClickPrompt(v);
        } else if (v == mAdvBanner) {
            // Navigation needs a non-empty link; without one the tap does nothing.
            if (mAdvertiseBannerModel != null && !TextUtils.isEmpty(mAdvertiseBannerModel.link)) {
                Services.router().to(getContext(), Uri.parse(mAdvertiseBannerModel.link));
                SearchAnalysis.get().onAdvertiseBannerClick(mAdvertiseBannerModel.imgUrl, mAdvertiseBannerModel.link);
            }
        }
    }

    /**
     * Swaps the fake label for the real box, focuses it and opens the keyboard.
     */
    private void beginSearch() {
        mEditSearchFake.setVisibility(View.GONE);
        mEditSearch.setVisibility(View.VISIBLE);
        mEditSearch.requestFocus();
        mEditSearch.performClick();
        InputMethodUtils.showSoftinput(LstViewUtils.getActivityOrNull(getContext()), mEditSearch);
    }

    /**
     * Hint and words both set: the hint is shown, the box is empty and words become the default,
     * so "milk" with hint "try milk" searches "milk" on an empty submit. Hint only: empty box, no
     * default. No hint: words go into the box and the hint is cleared.
     */
    public void prompt(String words, String hint, String shadingType) {
        beginSearch();
        mShadingType = shadingType;
        boolean hasHintKeyword = !TextUtils.isEmpty(hint) && !TextUtils.isEmpty(words);
        if (hasHintKeyword) {
            mEditSearch.setHint(hint);
            mEditSearch.setText("");
            mDefaultKeyword = words;
        } else {
            mEditSearch.setHint("");
            mEditSearch.setText(!TextUtils.isEmpty(hint) ? "" : words);
            mDefaultKeyword = "";
        }

        // Puts the cursor after any text just set.
        Editable editable = mEditSearch.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * A null hint always takes the second branch, so the words land in the box.
     */
    public void prompt(String words) {
        prompt(words, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // appear and disappear pair up so the scan tips popup shows only while the fragment is
        // resumed and not hidden.
        if (!isHidden()) {
            appear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment already ran disappear in onHiddenChanged, so only a visible one does
        // it here.
        if (isVisible()) {
            disappear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            disappear();
        } else {
            appear();
            // Showing the fragment again replays the stored pre-prompt data, which replaces
            // whatever was in the box.
            prompt(mPreKeyword, mPlaceholder, mShadingType);
        }
    }

    private void disappear() {
        if (mScanTipsPopupWindow != null) {
            mScanTipsPopupWindow.destroy();
        }
    }

    private void appear() {
        if (mScanTipsPopupWindow != null) {
            // The popup is anchored to the scan icon and given the shared composite subscription.
            mScanTipsPopupWindow.showScanTipsView(mCompositeSubscription, getContext(), mScanCodeImage, "search_input_saomagou_guide");
        }
    }


    private void backToInitState() {
        // The animation stops now; the overlay goes 500 ms later so the message just set stays on
        // screen that long.
        if (mSearchFloatView != null) {
            mSearchFloatView.stopAnimation();
        }
        mCompositeSubscription.add(AndroidSchedulers.mainThread().createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        removeFloatView();
                    }
                }, 500, TimeUnit.MILLISECONDS));
    }

    /**
     * Reads a JSON string from the config service and parses it into a word-to-word map, for
     * example {"x":"y"} gives x→y. Empty, missing or unparsable config leaves the previous map,
     * null at first, and a parse failure is reported as a custom event.
     */
    public HashMap<String, String> getASRErrorCorrectMap() {
        OrangeConfigService orangeConfigService = ServiceManager.get(OrangeConfigService.class);
        String asrErrorCorrectMap = null;
        if (orangeConfigService != null) {
            asrErrorCorrectMap = orangeConfigService.getConfig(ORANGE_GROUP_NAME, ORANGE_KEY_ASR_ERROR_CORRECT, null);
        }
        if (!TextUtils.isEmpty(asrErrorCorrectMap)) {
            try {
                mASRErrorCorrectMap = JSON.parseObject(asrErrorCorrectMap, new TypeReference<HashMap<String, String>>() {
                });
            } catch (Exception e) {
                LstTracker.newCustomEvent("lst_page_search")
                        .control("get_asr_error_correct_config")
                        .property("stacktrace", Log.getStackTraceString(e))
                        .send();
            }
        }
        return mASRErrorCorrectMap;
    }

    @Override
    public void startLoading() {
        // Shows the result view in its loading state; stopLoading hides it again.
        mNetResultView.setVisibility(View.VISIBLE);
        if (mNetResultView != null) {
            mNetResultView.onLoading();
        }
    }

    @Override
    public void stopLoading() {
        mNetResultView.setVisibility(View.GONE);
        if (mNetResultView != null) {
            mNetResultView.onSuccess();
        }
    }

    @Override
    public void onLoadError() {
        // Leaves the view in its error state, where a tap retries through onClick.
        mNetResultView.onError();
    }

    /**
     * Caches the hint text and divider views of one suggestion row.
     */
    private static class HintViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public TextView hintText;

        public HintViewHolder(View itemView) {
            super(itemView);
            hintText = (TextView) itemView.findViewById(R.id.hint_text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(String keyword);
    }

    /**
     * Each row's tag holds its full hint string, so one click listener serves all rows.
     */
    private static class HintAdapter extends RecyclerView.Adapter<HintViewHolder> implements View.OnClickListener {
        private Context mContext;
        private String mKeywords;
        private String[] mHintList;
        private ItemClickListener mItemClickListener;

        public HintAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the whole array and redraws every row.
         */
        public void onHintList(String keywords, String[] hintList) {
            mKeywords = keywords;
            mHintList = hintList;
            notifyDataSetChanged();
        }

        @Override
        public HintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.hint_layout, parent, false);
            v.setOnClickListener(this);
            return new HintViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HintViewHolder holder, int position) {
            String hint = mHintList[position];
            // The typed keywords are highlighted inside the hint; exposure is logged on each bind,
            // so rows scrolled back into view are logged again.
            holder.hintText.setText(MatchTextSpannable.getMatchedString(mKeywords, hint).build());
            holder.itemView.setTag(mHintList[position]);
            SearchAnalysis.get().onSuggestExpose(mKeywords, position);
        }

        @Override
        public int getItemCount() {
            // No hints yet gives zero rows.
            return mHintList == null ? 0 : mHintList.length;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reads the tag set in onBindViewHolder, so the clicked text is the hint last
                // bound to that row.
                mItemClickListener.onItemClicked((String) v.getTag());
            }
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }
    }

    /**
     * Only stores the values; they take effect in init or when the fragment is shown again.
     */
    public void setPrePromptData(String preKeyword, String placeHolder, String shadingType) {
        mPreKeyword = preKeyword;
        mPlaceholder = placeHolder;
        mShadingType = shadingType;
    }

    @Override
    public String getPageName() {
        return "Page_LSTSearchInput";
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> map = new HashMap<>();
        map.put("page_type", "se");
        // A missing source type is reported as "otherpage".
        map.put("sourcetype", sourceType == null ? "otherpage" : sourceType);
        return map;
    }

    @Override
    public String getSpm() {
        // The same prefix is used to build the short-cut spm in show.
        return "a21b01.8271127";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recognition stops first, then short-cut views are detached, pending subscriptions
        // cancelled and the presenter released.
        stopRecognizer();
        removeShortCutView(mMagicCodeView);
        removeShortCutView(mShortCutView);

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }

        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * Both views stay null unless voice search was enabled in initStartRecognizerBar.
     */
    private void showRecognizerBar() {
        if (mScrollview != null) {
            mScrollview.setVisibility(View.VISIBLE);
        }
        if (mStartRecognizerBar != null) {
            mStartRecognizerBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecognizerBar() {
        if (mScrollview != null) {
            mScrollview.setVisibility(View.GONE);
        }
        if (mStartRecognizerBar != null) {
            mStartRecognizerBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null without the member service, the user's address path when user info exists, and the
     * default code otherwise.
     */
    private String getAddressCode() {
        AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
        if (aliMemberService == null) {
            return null;
        }
        UserInfo userInfo = aliMemberService.getUserInfo();
        if (userInfo != null) {
            return userInfo.getAddressCodePath();
        }

        return UserInfo.DEFAULT_ADDRESS_CODE;
    }


    private void setSectionPadding() {
        // 20 dp of bottom padding when history shows, or when hot words show and the switch is
        // "true"; otherwise 0. With the switch "false", no history and some hot words, the padding
        // is 0 dp.
        boolean paddingBottomIsZero = "true".equals(mLstGlobalRecommendSwitch) ? false : true;
        if (mHasHistorySection || (mHasHotSection && !paddingBottomIsZero)) {
            mSectionRoot.setPadding(mSectionRoot.getPaddingLeft(), mSectionRoot.getPaddingTop(), mSectionRoot.getPaddingRight(), ScreenUtil.dpToPx(20));
        } else {
            mSectionRoot.setPadding(mSectionRoot.getPaddingLeft(), mSectionRoot.getPaddingTop(), mSectionRoot.getPaddingRight(), ScreenUtil.dpToPx(0));
        }
    }
}
