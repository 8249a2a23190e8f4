/*
 * Hosts a page built by a script: TinyUITplManager loads the page at the path from the arguments
 * and drives every view change through mCallback, which fills the title bar, fixed and scrollable
 * header and footer rows, a floating layer and one body (linear, scroll, list or pager) inflated
 * once from its ViewStub. onCreateView inflates the root, and onViewCreated binds the views and
 * either starts a new manager or takes a saved one back. onSetContentStyle has to run before body
 * cards, list data or pages arrive, because it creates mContentLayout, the list adapter and the
 * pager adapter. Live objects outlive a configuration change through static maps keyed by
 * evaluator id, while lifecycle, back, scroll and activity results are forwarded to the manager.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.Debug;
import com.alibaba.wireless.lst.tinyui.R;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.alibaba.wireless.lst.tinyui.views.LoadingView;
import com.alibaba.wireless.lst.tinyui.views.TitleBar;
import com.google.android.material.appbar.AppBarLayout;
import com.taobao.android.dinamic.property.ScreenTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the back listener for its own title bar, answering with the manager's decision, and as a
 * HotLoader so a registered path can be reloaded in place through getPath and reload.
 */
public class TinyUIFragment extends Fragment implements OnBackPressedListener, HotLoader {
  private static final String TAG = "TinyUI";

  /**
   * Bundle keys for onSaveInstanceState and the restore branch of onViewCreated. The evaluator id
   * is the key that marks a restore.
   */
  private static final String KEY_EVALUATOR_ID = "key_evaluator_id";
  private static final String KEY_TITLE = "key_title";
  private static final String KEY_ERROR_DESC = "key_error_desc";
  private static final String KEY_VIEW_PAGER_DATA = "key_view_pager_data";
  private static final String KEY_TINY_DATA = "key_tiny_data";

  /**
   * These static maps carry the template manager, list adapter and item decoration from one
   * fragment instance to the next, keyed by evaluator id. onSaveInstanceState fills them, and the
   * restore path in onViewCreated takes entries out again, as do onResume and a finishing
   * onDestroy of the saving instance. The objects cannot go into a Bundle.
   */
  private static HashMap<String, TinyUITplManager> sTplManagerCache = new HashMap<>();
  private static HashMap<String, TinyUIRecyclerAdapter> sRecyclerAdapterCache = new HashMap<>();
  private static HashMap<String, TinyUIItemDecoration> sItemDecorationCache = new HashMap<>();

  /**
   * ParamsHelper packs the path and data here and reads them back in onViewCreated. An empty path
   * leaves the fragment with only its root layout.
   */
  public static TinyUIFragment newInstance(String path, JSONObject data) {
    Log.d(TAG, "TinyUIFragment newInstance");
    TinyUIFragment fragment = new TinyUIFragment();
    fragment.setArguments(ParamsHelper.toBundle(path, data));
    return fragment;
  }

  public void setOnScrollListener(OnScrollListener listener) {
    this.mOnScrollListener = listener;
  }

  public void setOnLifecycleListener(OnLifecycleListener listener) {
    this.mOnLifecycleListener = listener;
  }

  /**
   * Does nothing until the manager exists and has an evaluator, so calls made before
   * onViewCreated, or with an empty path, are dropped.
   */
  public void invokeScriptFunction(String name, JSONObject data) {
    if (mTinyUITplManager != null && mTinyUITplManager.getEvaluator() != null) {
      mTinyUITplManager.invokeScriptFunction(name, new Args(data));
    }
  }

  /**
   * Kept after onDestroyView, so a fragment whose view is rebuilt gets the same view tree with its
   * content still in it.
   */
  protected View mView;

  private String mPath;
  private TinyUITplManager mTinyUITplManager;
  protected FrameLayout mFlowLayout;
  protected LinearLayout mHeaderLayout;
  protected LinearLayout mScrollHeaderLayout;
  protected LinearLayout mContentLayout;
  protected LinearLayout mFooterLayout;
  protected LinearLayout mScrollFooterLayout;
  protected ViewPagerEx mViewPager;
  protected ScrollViewEx mScrollLayout;
  /**
   * Either restored from saved pager data or created empty when the PAGER style is applied.
   * onAddPage fills it.
   */
  protected TinyUIFragmentPagerAdapter mTinyUIFragmentPagerAdapter;
  protected View mErrorView;
  protected LoadingView mLoadingView;
  protected LoadingView mDataLoadingView;
  protected TinyUIRecyclerAdapter mTinyUIRecyclerAdapter;
  protected RecyclerView mRecyclerView;
  protected SwipeRefreshLayout mSwipeRefreshLayout;
  protected TinyUIItemDecoration mTinyUIItemDecoration;
  protected ItemTouchHelper mItemTouchHelper;
  protected TitleBar mTitleBar;
  private JSONObject mTinyData;
  private TinyUI.ILayout.ContentStyle mContentStyle;

  private OnScrollListener mOnScrollListener;
  private OnLifecycleListener mOnLifecycleListener;
  protected ViewPager.OnPageChangeListener mOnPageChangeListener;

  /**
   * Set by showError and cleared by the retry button. It is saved so a restored instance shows the
   * same error again.
   */
  protected String mErrorDesc; // error desc
  /**
   * Pairs of (view type, item) staged by onAddListDataToCache. They stay invisible until
   * onSynchronizeListItemCache copies them into the adapter in insertion order and empties this
   * list.
   */
  protected ArrayList<Pair<Integer, JSONObject>> mListCacheItems = new ArrayList<>();

  private KeyboardAwarable mKeyboardAwarable = null;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "TinyUIFragment onCreate");
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Log.d(TAG, "TinyUIFragment onCreateView");
    // Reuses the kept view, so the layout is inflated once per fragment instance.
    if (mView == null) {
      // Inflated without a parent, so the fragment manager attaches it to the container
      // afterwards.
      mView = inflater.inflate(R.layout.tinyui_fragment_layout, null);
      if (Debug.isShowTinyUIMark &&
          Debug.isDebugMode(getContext())) {
        View ivBrand = mView.findViewById(R.id.iv_tinyui_brand);
        ivBrand.setVisibility(View.VISIBLE);
      }
    }
    // A new keyboard watcher is made on every call, even when mView is reused. onDestroyView
    // releases it, so only one is active per view lifetime.
    mKeyboardAwarable = new KeyboardAwarable(mView);
    mKeyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
      @Override
      public void onSoftKeyboardChange(boolean open, int keyboardHeight) {
        // When the soft keyboard closes, the root takes focus, which pulls focus out of any input
        // field.
        if (!open) {
          mView.requestFocus();
        }
      }
    });

    return mView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    Log.d(TAG, "TinyUIFragment onViewCreated");
    // A manager already exists only when mView is being reused. The views still hold their
    // content, so the whole setup, including a second manager, is skipped.
    if (mTinyUITplManager != null) {
      return;
    }
    Bundle args = getArguments();
    if (args == null) {
      return;
    }

    mPath = ParamsHelper.getTinyPath(args);
    if (TextUtils.isEmpty(mPath)) {
      return;
    }

    mTitleBar = view.findViewById(R.id.layout_title_bar);
    mErrorView = view.findViewById(R.id.layout_error);
    mLoadingView = view.findViewById(R.id.layout_loading);
    mDataLoadingView = view.findViewById(R.id.layout_data_loading);
    mDataLoadingView.setLag(50);
    mDataLoadingView.show();
    mHeaderLayout = view.findViewById(R.id.layout_header);
    mScrollHeaderLayout = view.findViewById(R.id.layout_header_scrollable);
    mFooterLayout = view.findViewById(R.id.layout_footer);
    mScrollFooterLayout = view.findViewById(R.id.layout_footer_scrollable);
    mTinyData = ParamsHelper.getTinyData(args);

    // The manager's onBackPressed answers the title bar's back button as well as the host's back
    // key.
    mTitleBar.setOnBackPressedListener(this);
    // The button's text comes from onSetTitleBarMenu, and a click always calls the script's
    // onTitleBarMenuClicked with no arguments.
    mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTinyUITplManager.invokeScriptFunction("onTitleBarMenuClicked", null);
      }
    });

    // A saved evaluator id means this instance replaces one that ran onSaveInstanceState. Without
    // it the page starts fresh.
    String evaluatorId = null;
    if (savedInstanceState != null) {
      evaluatorId = savedInstanceState.getString(KEY_EVALUATOR_ID);
    }
    if (TextUtils.isEmpty(evaluatorId)) {
      // Fresh start: the manager loads mPath with the argument data, and everything it builds
      // comes back through mCallback.
      mTinyUITplManager = new TinyUITplManager();
      mTinyUITplManager.onCreate(getContext(), mPath, mTinyData, mCallback);
    } else {
      // The saved title and error are applied straight away, before the manager runs again, so
      // they show at once.
      String title = savedInstanceState.getString(KEY_TITLE);
      if (!TextUtils.isEmpty(title)) {
        mTitleBar.setTitle(title);
        mTitleBar.setVisibility(View.VISIBLE);
      }
      String errorDesc = savedInstanceState.getString(KEY_ERROR_DESC);
      if (!TextUtils.isEmpty(errorDesc)) {
        showError(errorDesc);
      }
      // The adapter's page list is saved as Serializable. Each element that is a Map becomes a
      // JSONObject page and other elements are dropped. For example, a saved list of two maps and
      // one string gives a two-page adapter.
      Serializable pagerData = savedInstanceState.getSerializable(KEY_VIEW_PAGER_DATA);
      if (pagerData instanceof ArrayList) {
        ArrayList savedItems = (ArrayList) pagerData;
        ArrayList<JSONObject> data = new ArrayList<>();
        for (int i = 0; i < savedItems.size(); i++) {
          Object item = savedItems.get(i);
          if (item instanceof Map) {
            data.add(new JSONObject((Map) item));
          }
        }
        mTinyUIFragmentPagerAdapter = new TinyUIFragmentPagerAdapter(getChildFragmentManager(), data);
      }

      // The data serialized in onSaveInstanceState replaces the argument data, so changes made
      // while the page ran are kept.
      String tinyData = savedInstanceState.getString(KEY_TINY_DATA);
      if (!TextUtils.isEmpty(tinyData)) {
        mTinyData = JSON.parseObject(tinyData);
      }

      // A hit means the same process still holds the previous instance's manager. Taking the
      // entries out at once leaves the maps free for the next save.
      TinyUITplManager tplManager = sTplManagerCache.get(evaluatorId);
      if (tplManager != null) {
        Log.d(TAG, "TinyUIFragment get tpl manager from cache");
        mTinyUITplManager = tplManager;
        sTplManagerCache.remove(evaluatorId);

        mTinyUIRecyclerAdapter = sRecyclerAdapterCache.get(evaluatorId);
        sRecyclerAdapterCache.remove(evaluatorId);

        mTinyUIItemDecoration = sItemDecorationCache.get(evaluatorId);
        sItemDecorationCache.remove(evaluatorId);

        // Gives the kept manager this instance's context and callback, so its later view calls
        // reach these views and not the destroyed ones.
        mTinyUITplManager.recreate(getContext(), mCallback);
      } else {
        // After the process was killed the maps are empty, so the page loads again. Its script adds
        // the pages itself, so the saved pager data is not kept.
        mTinyUIFragmentPagerAdapter = null;
        mTinyUITplManager = new TinyUITplManager();
        mTinyUITplManager.onCreate(getContext(), mPath, mTinyData, mCallback);
      }
    }

    // The retry button clears the stored error first, so a later save does not bring back the old
    // message, and then reloads the same path.
    View errorView = view.findViewById(R.id.tv_retry);
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mErrorDesc = null;
        recreate(mPath);
      }
    });

    // Registered with the context so hot reload can call getPath and reload. onDestroyView
    // unregisters it.
    HotLoaderManager.singleInstance().registerHotLoader(getContext(), this);
  }

  /**
   * Clears every container, list row and list header, and drops the adapter so the next LIST style
   * builds a fresh one with the new template creator. The recycler view and the inflated body
   * stay, and the manager then loads the path again into them.
   */
  public void recreate(String path) {
    removeContent();
    mTinyUIRecyclerAdapter = null;
    if (mTinyUITplManager != null) {
      mTinyUITplManager.onCreate(getContext(), path, mTinyData, mCallback);
    }
  }

  /**
   * The only route by which the manager changes this fragment's views. Each method checks the
   * containers it touches, since the script may call it before the matching content style exists.
   */
  private TinyUITplManager.Callback mCallback = new TinyUITplManager.Callback() {
    @Override
    public void onEvaluatorCreated(Evaluator evaluator) {

    }

    @Override
    public void onSetTitle(String title) {
      if (!TextUtils.isEmpty(title)) {
        mTitleBar.setTitle(title);
        mTitleBar.setVisibility(View.VISIBLE);
      } else {
        mTitleBar.setVisibility(View.GONE);
      }
    }

    @Override
    public void onSetTitleBackgroundColor(String color) {
      if (mTitleBar != null) {
        mTitleBar.setBackgroundColor(Color.parseColor(color));
      }
    }

    @Override
    public void onSetTitleBarMenu(ArrayList<String> menu) {
      if (mTitleBar != null && menu != null && menu.size() > 0) {
        mTitleBar.setRightButtonText(menu.get(0));
      }
    }

    @Override
    public void onSetStatusBarStyle(String style) {
      Activity activity = getActivity();
      if (activity != null) {
        int flag;
        if ("light".equals(style)) {
          flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
          flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
    }

    @Override
    public void onSetBackgroundColor(String color) {
      if (!TextUtils.isEmpty(color)) {
        try {
          int currentBgColor = Color.parseColor(color);
          View view = getView();
          if (view != null) {
            View root = view.findViewById(R.id.root);
            if (root != null) {
              root.setBackgroundColor(currentBgColor);
            }
          }
        } catch (IllegalArgumentException iae) {
          iae.printStackTrace();
          if (mTinyUITplManager != null) {
            Debug.showDebugException(mTinyUITplManager.getEvaluator(), iae);
          }
        }
      }
    }

    @Override
    public void onSetListBackgroundColor(String color) {
      if (!TextUtils.isEmpty(color) && mRecyclerView != null) {
        try {
          int currentBgColor = Color.parseColor(color);
          mRecyclerView.setBackgroundColor(currentBgColor);
        } catch (IllegalArgumentException iae) {
          iae.printStackTrace();
          if (mTinyUITplManager != null) {
            Debug.showDebugException(mTinyUITplManager.getEvaluator(), iae);
          }
        }
      }
    }

    @Override
    public void onSetContentStyle(TinyUI.ILayout.ContentStyle contentStyle, DXViewCreator creator) {
      View view = getView();
      if (view == null) {
        return;
      }
      mContentStyle = contentStyle;

      // check the layout_header_scrollable scrollFlag
      if (contentStyle != null && contentStyle.args != null) {
        // A missing headerScrollFlag reads as null, which is not "none", so the scrollable header
        // keeps its flags. Only the exact value "none" clears them to 0, which pins that header in
        // the AppBarLayout.
        boolean scrollable = !TextUtils.equals(contentStyle.args.getString("headerScrollFlag"), "none");
        if (!scrollable) {
          // disable scroll flags
          LinearLayout headerLayout = view.findViewById(R.id.layout_header_scrollable);
          ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
          if (lp instanceof AppBarLayout.LayoutParams) {
            ((AppBarLayout.LayoutParams) lp).setScrollFlags(0);
          }
        }
      }

      switch (contentStyle) {
        case LINEAR:
          // LINEAR and SCROLL share the mContentLayout guard, so once either body exists, a later
          // call with the other style keeps the first body.
          if (mContentLayout == null) {
            ViewStub viewStub = view.findViewById(R.id.view_stub_body_linear);
            mContentLayout = (LinearLayout) viewStub.inflate();
          }
          break;
        case SCROLL:
          if (mContentLayout == null) {
            ViewStub viewStub = view.findViewById(R.id.view_stub_body_scroll);
            mScrollLayout = (ScrollViewEx) viewStub.inflate();
            mContentLayout = mScrollLayout.findViewById(R.id.layout_body_scrollable);

            // Scroll offsets go first to the script through the manager and then to the listener
            // set from outside.
            mScrollLayout.setOnScrollListener(new OnScrollListener() {
              @Override
              public void onScroll(int scrollX, int scrollY) {
                mTinyUITplManager.onScroll(scrollX, scrollY);
                if (mOnScrollListener != null) {
                  mOnScrollListener.onScroll(scrollX, scrollY);
                }
              }
            });
          }
          break;
        case LIST:
          // The list body is built once. recreate keeps the recycler view, and only its adapter is
          // replaced below.
          if (mRecyclerView == null) {
            ViewStub viewStub = view.findViewById(R.id.view_stub_body_list);
            mSwipeRefreshLayout = (SwipeRefreshLayout) viewStub.inflate();
            mRecyclerView = mSwipeRefreshLayout.findViewById(R.id.recycler_view);
            // If a flag value cannot be read as a boolean, the catch turns pull-to-refresh off,
            // and the overscroll mode keeps its default when that read had not yet run.
            try {
              boolean pullRefresh = contentStyle.args != null && contentStyle.args.getBooleanValue("pullRefresh");
              mSwipeRefreshLayout.setEnabled(pullRefresh);
              boolean disableBounces = contentStyle.args != null && contentStyle.args.getBooleanValue("disableBounces");
              mRecyclerView.setOverScrollMode(disableBounces ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
              // Pulling down calls the script's onRefresh. The spinner stops when a later list
              // callback arrives, each of which calls setRefreshing(false).
              if (pullRefresh) {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                  @Override
                  public void onRefresh() {
                    mTinyUITplManager.invokeScriptFunction("onRefresh", null);
                  }
                });
              }
            } catch (Exception e) {
              mSwipeRefreshLayout.setEnabled(false);
            }
            // On restore this is the decoration taken from the static map, so list headers and
            // dividers added before survive.
            if (mTinyUIItemDecoration == null) {
              mTinyUIItemDecoration = new TinyUIItemDecoration();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(mTinyUIItemDecoration);
            // Reports the accumulated offsets and not dx or dy, so listeners get the same absolute
            // values as from the scroll body.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
              @Override
              public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int scrollX = recyclerView.computeHorizontalScrollOffset();
                int scrollY = recyclerView.computeVerticalScrollOffset();
                mTinyUITplManager.onScroll(scrollX, scrollY);
                if (mOnScrollListener != null) {
                  mOnScrollListener.onScroll(scrollX, scrollY);
                }
              }
            });
            // With change animations off, updateData redraws an item in place without the default
            // cross-fade.
            RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
              SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
              simpleItemAnimator.setSupportsChangeAnimations(false);
            }
          }
          // A new adapter is built only when none was restored and after recreate. The listener
          // below is attached again on every call, including to a restored adapter.
          if (mTinyUIRecyclerAdapter == null) {
            mTinyUIRecyclerAdapter = new TinyUIRecyclerAdapter(creator, mTinyUITplManager.getEvaluator());
            boolean loadMoreEnabled = contentStyle.args != null && contentStyle.args.getBooleanValue("loadMore");
            mTinyUIRecyclerAdapter.enableFooter(loadMoreEnabled);
          }
          mTinyUIRecyclerAdapter.setOnLoadMoreListener(new TinyUIRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
              // Asks the script for more only when load-more is on, the adapter has not been told
              // the data has ended, and the adapter's isOutOfScreen check passes.
              if (mTinyUIRecyclerAdapter != null && mTinyUIRecyclerAdapter.isLoadMoreEnabled() && !mTinyUIRecyclerAdapter.isNoMoreData() && mTinyUIRecyclerAdapter.isOutOfScreen()) {
                mTinyUITplManager.invokeScriptFunction("onLoadMore", null);
              }
            }
          });
          mRecyclerView.setAdapter(mTinyUIRecyclerAdapter);
          break;
        case PAGER:
          // Built once. Each selected page calls the script's onPageChanged with its index.
          // onDestroy removes this listener.
          if (mViewPager == null) {
            ViewStub viewStub = view.findViewById(R.id.view_stub_body_pager);
            mViewPager = (ViewPagerEx) viewStub.inflate();
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

              }

              @Override
              public void onPageSelected(int position) {
                mTinyUITplManager.invokeScriptFunction("onPageChanged", new Args(position));
              }

              @Override
              public void onPageScrollStateChanged(int state) {

              }
            };
            if (contentStyle.args != null) {
              try { // 防止 scrollable 数据类型不是 boolean 时崩溃
                Boolean scrollable = contentStyle.args.getBoolean("scrollable");
                if (scrollable != null) {
                  mViewPager.setScrollable(scrollable);
                }
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            // A restored adapter keeps its saved pages. Otherwise an empty one waits for
            // onAddPage.
            if (mTinyUIFragmentPagerAdapter == null) {
              mTinyUIFragmentPagerAdapter = new TinyUIFragmentPagerAdapter(getChildFragmentManager());
            }
            mViewPager.setAdapter(mTinyUIFragmentPagerAdapter);
          }
          break;
        default:
          break;
      }
    }

    @Override
    public void onAddCard(View view, TinyUITplManager.TemplateItem.Position position, JSONObject args) {
      switch (position) {
        case HEADER:
          try {
            if (args != null && args.getBoolean("scrollable")) {
              mScrollHeaderLayout.addView(view, getLinearLayoutParams(args));
            } else {
              mHeaderLayout.addView(view, getLinearLayoutParams(args));
            }
          } catch (Throwable t) {
            mHeaderLayout.addView(view, getLinearLayoutParams(args));
          }
          break;
        case SCROLLABLE_HEADER:
          mScrollHeaderLayout.addView(view, getLinearLayoutParams(args));
          break;
        case BODY:
          // BODY cards need a LINEAR or SCROLL style applied first, since that is where
          // mContentLayout is created.
          mContentLayout.addView(view, getLinearLayoutParams(args));
          break;
        case FOOTER:
          try {
            if (args != null && args.getBoolean("scrollable")) {
              mScrollFooterLayout.addView(view, getLinearLayoutParams(args));
              // Footer rows become visible when their first card is added.
              showView(mScrollFooterLayout);
            } else {
              mFooterLayout.addView(view, getLinearLayoutParams(args));
              showView(mFooterLayout);
            }
          } catch (Throwable t) {
            mFooterLayout.addView(view, getLinearLayoutParams(args));
            showView(mFooterLayout);
          }
          break;
        case FLOW:
          // The floating layer is inflated on the first FLOW card. Its cards use FrameLayout
          // params, so the gravity names in setLayoutParams apply to them.
          if (mFlowLayout == null) {
            View root = getView();
            if (root != null) {
              ViewStub viewStub = root.findViewById(R.id.view_stub_layer);
              mFlowLayout = (FrameLayout) viewStub.inflate();
            }
          }
          mFlowLayout.addView(view, getFrameLayoutParams(args));
          break;
        default:
          break;
      }
    }

    @Override
    public void onPageCreated(TinyUITplManager.Page page) {
      if (mDataLoadingView != null) {
        mDataLoadingView.hide();
      }
      if (mOnLifecycleListener != null) {
        mOnLifecycleListener.onReady();
      }
    }

    @Override
    public void onAddListItemTemplate(DXViewCreator creator, TinyUI.ILayout.CardParam card) {
      // Templates are registered with the adapter, so they are dropped if no LIST style has built
      // one yet.
      if (mTinyUIRecyclerAdapter != null) {
        mTinyUIRecyclerAdapter.addCard(card);
      }
    }

    @Override
    public void onAddListData(int position, JSONObject itemData, int type, JSONArray exposeParams) {
      if (mTinyUIRecyclerAdapter != null) {
        if (itemData != null) {
          if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
          }
          hideError();
          mTinyUIRecyclerAdapter.addData(position, itemData, type);
          mTinyUIRecyclerAdapter.setNoMoreData(false);
        } else { // indicate no data
          mTinyUIRecyclerAdapter.setNoMoreData(true);
          if (mTinyUIRecyclerAdapter.getItemCount() == 0) {
            showError("暂无相关数据~", R.drawable.tiny_ui_icon_empty);
          }
        }
      }
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onAddListData(int position, JSONArray array, int type, JSONArray exposeParams) {
      if (array != null) {
        hideError();
      }
      if (mTinyUIRecyclerAdapter != null && array != null) {
        if (mRecyclerView != null) {
          mRecyclerView.stopScroll();
        }
        mTinyUIRecyclerAdapter.addData(position, array, type);
      }
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onAddListDataToCache(JSONArray array, int type) {
      if (array != null && mListCacheItems != null) {
        for (int i = 0; i < array.size(); i++) {
          mListCacheItems.add(new Pair<>(type, array.getJSONObject(i)));
        }
      }
    }

    @Override
    public void onAddListDataToCache(JSONObject item, int type) {
      if (item != null && mListCacheItems != null) {
        mListCacheItems.add(new Pair<>(type, item));
      }
    }

    @Override
    public void onSynchronizeListItemCache(boolean replace) {
      if (mTinyUIRecyclerAdapter == null) {
        return;
      }
      mTinyUIRecyclerAdapter.setNoMoreData(false);
      if (mRecyclerView != null) {
        mRecyclerView.stopScroll();
      }
      if (replace) {
        mTinyUIRecyclerAdapter.removeData(-1, -1, false);
      }
      if (mListCacheItems == null || mListCacheItems.isEmpty()) {
        // ignored
      } else {
        for (int i = 0; i < mListCacheItems.size(); i++) {
          mTinyUIRecyclerAdapter.addData(-1, mListCacheItems.get(i).second, mListCacheItems.get(i).first, false);
        }
        mListCacheItems.clear();
      }
      mTinyUIRecyclerAdapter.notifyDataSetChanged();
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onAddListHeader(int position, TinyUIItemDecoration.Header header) {
      if (mTinyUIItemDecoration != null) {
        mTinyUIItemDecoration.addHeader(position, header);
      }
    }

    @Override
    public void onSetListDivider(TinyUIItemDecoration.Divider divider) {
      if (mTinyUIItemDecoration != null) {
        mTinyUIItemDecoration.setDivider(divider);
      }
    }

    @Override
    public void onUpdateListData(int position, JSONObject itemData, boolean animation) {
      if (mTinyUIRecyclerAdapter != null) {
        mTinyUIRecyclerAdapter.updateData(position, itemData, animation);
      }
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onRemoveListData(int position, int count) {
      if (mTinyUIRecyclerAdapter != null) {
        mTinyUIRecyclerAdapter.removeData(position, count);
      }
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onAddPage(String path, JSONObject page) {
      mTinyUIFragmentPagerAdapter.addPage(path, page);
    }

    @Override
    public void onSetCurrentPage(int index, boolean smooth) {
      if (mViewPager != null) {
        mViewPager.setCurrentItem(index, smooth);
      }
    }

    @Override
    public void onRefresh() {
      if (mTinyUITplManager != null) {
        mTinyUITplManager.refresh();
      }
      if (mTinyUIRecyclerAdapter != null) {
        mTinyUIRecyclerAdapter.notifyDataSetChanged();
      }
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onScrollTo(int index) {
      if (mContentStyle == TinyUI.ILayout.ContentStyle.SCROLL) {
        if (mScrollLayout != null && mContentLayout != null) {
          if (index <= 0) {
            mScrollLayout.smoothScrollTo(0, 0);
          } else if (index < mContentLayout.getChildCount() && mContentLayout.getHeight() > 0) { // make sure the layout calculated.
            View targetView = mContentLayout.getChildAt(index);
            mScrollLayout.smoothScrollTo(0, targetView.getTop());
          } else {
            mPendingScrollIndex = index;
          }
        }
      } else if (mContentStyle == TinyUI.ILayout.ContentStyle.LIST) {
        if (mRecyclerView != null) {
          mRecyclerView.scrollToPosition(index);
        }
      }
    }

    @Override
    public void onRemoveCard(TinyUITplManager.TemplateItem item) {
      if (mHeaderLayout != null) {
        mHeaderLayout.removeView(item.view);
      }
      if (mScrollHeaderLayout != null) {
        mScrollHeaderLayout.removeView(item.view);
      }
      if (mContentLayout != null) {
        mContentLayout.removeView(item.view);
      }
      if (mFooterLayout != null) {
        mFooterLayout.removeView(item.view);
      }
      if (mScrollFooterLayout != null) {
        mScrollFooterLayout.removeView(item.view);
      }
      if (mFlowLayout != null) {
        mFlowLayout.removeView(item.view);
      }
    }

    @Override
    public void onRemoveAllCards() {
      removeContent();
    }

    @Override
    public void onError(String error) {
      showError(error);
    }

    @Override
    public void onException(Throwable t) {
      showError("加载页面失败");
      if (mTinyUITplManager != null) {
        Debug.showDebugException(mTinyUITplManager.getEvaluator(), t);
      }
    }

    @Override
    public void onShowLoading(boolean loading) {
      if (loading) {
        mDataLoadingView.show();
      } else {
        mDataLoadingView.hide();
      }
    }

    @Override
    public JSONObject getHeaderCardPosition(int index) {
      if (index < 0) {
        return null;
      }

      View view = null;
      if (mScrollHeaderLayout != null) {
        view = mScrollHeaderLayout.getChildAt(index);
      }
      if (view == null && mHeaderLayout != null) {
        view = mHeaderLayout.getChildAt(index - mScrollHeaderLayout.getChildCount());
      }

      return getPositionOfView(view);
    }

    @Override
    public JSONObject getContentCardPosition(int index) {
      if (index < 0) {
        return null;
      }
      if (mContentLayout != null) {
        View view = mContentLayout.getChildAt(index);
        return getPositionOfView(view);
      }
      return null;
    }

    @Override
    public JSONObject getListItemPositionOnScreen(int index) {
      if (mRecyclerView != null) {
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(index);
        // items that are not laid out have no position
        if (itemView == null) {
          return null;
        }
        int[] locations = new int[2];
        itemView.getLocationOnScreen(locations);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("left", locations[0]);
        jsonObject.put("top", locations[1]);
        jsonObject.put("right", locations[0] + itemView.getWidth());
        jsonObject.put("bottom", locations[1] + itemView.getHeight());
        return jsonObject;
      }
      return null;
    }

    // Builds a screen-space rectangle from the view's on-screen origin and size. A view at (10,
    // 200) that is 300 by 50 gives right 310 and bottom 250.
    private JSONObject getPositionOfView(View view) {
      if (view == null) {
        return null;
      }
      int[] locations = new int[2];
      view.getLocationOnScreen(locations);
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("left", locations[0]);
      jsonObject.put("top", locations[1]);
      jsonObject.put("right", locations[0] + view.getWidth());
      jsonObject.put("bottom", locations[1] + view.getHeight());
      return jsonObject;
    }

    @Override
    public JSONObject getListItem(int index) {
      if (mTinyUIRecyclerAdapter != null) {
        return mTinyUIRecyclerAdapter.getData(index);
      }
      return null;
    }

    @Override
    public JSONArray getListItems() {
      if (mTinyUIRecyclerAdapter != null) {
        return mTinyUIRecyclerAdapter.getDatas();
      }
      return null;
    }
  };

  /**
   * Cards in linear rows fill the width and wrap their height. Margins apply, and gravity is
   * ignored because only FrameLayout params read it.
   */
  private LinearLayout.LayoutParams getLinearLayoutParams(Object config) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(config, lp);
    return lp;
  }

  /**
   * Floating cards wrap both dimensions, so gravity decides where they sit in the layer.
   */
  private FrameLayout.LayoutParams getFrameLayoutParams(Object config) {
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(config, lp);
    return lp;
  }

  /**
   * Each margin key goes through getPx, and a missing key gives 0. A gravity name that is not
   * listed, or absent, leaves the params' default gravity. A config that is not a JSONObject
   * leaves lp unchanged. Callers ignore the return value.
   */
  private ViewGroup.MarginLayoutParams setLayoutParams(Object config, ViewGroup.MarginLayoutParams lp) {
    if (config instanceof JSONObject) {
      JSONObject args = (JSONObject) config;
      lp.leftMargin = getPx(args.get("marginLeft"));
      lp.topMargin = getPx(args.get("marginTop"));
      lp.rightMargin = getPx(args.get("marginRight"));
      lp.bottomMargin = getPx(args.get("marginBottom"));
      String gravity = args.getString("gravity");
      if (lp instanceof FrameLayout.LayoutParams) {
        FrameLayout.LayoutParams _lp = (FrameLayout.LayoutParams) lp;
        if ("leftTop".equals(gravity)){
          _lp.gravity = Gravity.LEFT | Gravity.TOP;
        } else if ("rightTop".equals(gravity)){
          _lp.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if ("leftBottom".equals(gravity)){
          _lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if ("rightBottom".equals(gravity)){
          _lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if ("center".equals(gravity)){
          _lp.gravity = Gravity.CENTER;
        } else if ("leftCenter".equals(gravity)){
          _lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if ("rightCenter".equals(gravity)){
          _lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else if ("centerTop".equals(gravity)){
          _lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if ("centerBottom".equals(gravity)){
          _lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
      }
    }
    return lp;
  }

  /**
   * Uses ScreenTool's conversion of a script value with 0 as the fallback, so null or unreadable
   * values give no margin.
   */
  private int getPx(Object value) {
    return ScreenTool.getPx(getContext(), value, 0);
  }

  /**
   * Empties every card container, the list adapter and the decoration, and hides the error view.
   * The inflated body views and the staged cache stay, so a later load reuses the same content
   * style.
   */
  private void removeContent() {
    hideError();
    if (mHeaderLayout != null) {
      mHeaderLayout.removeAllViews();
    }
    if (mScrollHeaderLayout != null) {
      mScrollHeaderLayout.removeAllViews();
    }
    if (mContentLayout != null) {
      mContentLayout.removeAllViews();
    }
    if (mFooterLayout != null) {
      mFooterLayout.removeAllViews();
    }
    if (mScrollFooterLayout != null) {
      mScrollFooterLayout.removeAllViews();
    }
    if (mFlowLayout != null) {
      mFlowLayout.removeAllViews();
    }
    if (mTinyUIItemDecoration != null) {
      mTinyUIItemDecoration.clear();
    }
    if (mTinyUIRecyclerAdapter != null) {
      mTinyUIRecyclerAdapter.clear();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // 重新设置 tiny args
    if (mTinyUITplManager != null) {
      // Back in front, this instance no longer needs what an earlier save left in the static maps.
      String evaluatorId = mTinyUITplManager.getEvaluatorId();
      sTplManagerCache.remove(evaluatorId);
      sRecyclerAdapterCache.remove(evaluatorId);
      sItemDecorationCache.remove(evaluatorId);
      mTinyUITplManager.onResume(mTinyData);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mTinyUITplManager != null) {
      mTinyUITplManager.onPause();
    }
  }

  @Override
  public boolean onBackPressed() {
    if (mTinyUITplManager != null) {
      return mTinyUITplManager.onBackPressed();
    }
    return false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    HotLoaderManager.singleInstance().unregisterHotLoader(this);
    if (mKeyboardAwarable != null) {
      mKeyboardAwarable.release();
      mKeyboardAwarable = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mTinyUITplManager != null) {
      // A finishing activity is not recreated, so nothing would take what a save left in the maps.
      if (getActivity() != null && getActivity().isFinishing()) {
        String evaluatorId = mTinyUITplManager.getEvaluatorId();
        sTplManagerCache.remove(evaluatorId);
        sRecyclerAdapterCache.remove(evaluatorId);
        sItemDecorationCache.remove(evaluatorId);
      }
      mTinyUITplManager.onDestroy();
    }
    if (mViewPager != null && mOnPageChangeListener != null) {
      mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mTinyUITplManager != null) {
      mTinyUITplManager.onSaveInstanceState();
    }
    if (mTinyUITplManager != null) {
      String evaluatorId = mTinyUITplManager.getEvaluatorId();
      if (!TextUtils.isEmpty(evaluatorId)) {
        outState.putString(KEY_EVALUATOR_ID, evaluatorId);
        if (mTinyUIFragmentPagerAdapter != null) {
          outState.putSerializable(KEY_VIEW_PAGER_DATA, mTinyUIFragmentPagerAdapter.getData());
        }
        // Only the evaluator id goes into the Bundle. The live objects wait in the static maps
        // until a restored instance with the same id takes them out, or this instance resumes or
        // finishes. The adapter or decoration stored may be null.
        sTplManagerCache.put(evaluatorId, mTinyUITplManager);
        sRecyclerAdapterCache.put(evaluatorId, mTinyUIRecyclerAdapter);
        sItemDecorationCache.put(evaluatorId, mTinyUIItemDecoration);
      }
    }
    // The title, error and data are saved as plain strings, so they still restore after the
    // process dies and the maps are empty.
    if (mTitleBar != null) {
      String title = mTitleBar.getTitle();
      if (!TextUtils.isEmpty(title)) {
        outState.putString(KEY_TITLE, title);
      }
    }
    if (!TextUtils.isEmpty(mErrorDesc)) {
      outState.putString(KEY_ERROR_DESC, mErrorDesc);
    }
    if (mTinyData != null) {
      outState.putString(KEY_TINY_DATA, mTinyData.toJSONString());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    TinyUIWVPluginManager.onActivityResult(getContext(), requestCode, resultCode, data);
    Log.d(TAG, "TinyUIFragment onActivityResult");
    if (mTinyUITplManager != null) {
      List<Fragment> fragments = getChildFragmentManager().getFragments();
      if (fragments != null) {
        int N = fragments.size();
        for (int i = 0; i < N; i++) {
          Fragment fragment = fragments.get(i);
          fragment.onActivityResult(requestCode, resultCode, data);
        }
      }
      mTinyUITplManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.add(0, 0, 0, "test").setActionView(v);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    return super.onContextItemSelected(item);
  }

  @Override
  public String getPath() {
    return mPath;
  }

  @Override
  public void reload() {
    recreate(mPath);
  }

  /**
   * Checks the current visibility first, so views that are already visible are not set again.
   */
  private void showView(View view) {
    if (view != null && view.getVisibility() != View.VISIBLE) {
      view.setVisibility(View.VISIBLE);
    }
  }

  private void hideError() {
    if (mErrorView != null && mErrorView.getVisibility() != View.GONE) {
      mErrorView.setVisibility(View.GONE);
    }
  }

  /**
   * The text is set first by the one-argument form. The icon changes only for a positive resource
   * id, so 0 keeps the current image.
   */
  private void showError(String error, int imgResId) {
    showError(error);
    if (imgResId > 0) {
      View view = getView();
      if (view != null) {
        ImageView imgError = view.findViewById(R.id.iv_error);
        if (imgError != null) {
          imgError.setImageResource(imgResId);
        }
      }
    }
  }

  /**
   * The error replaces the page: it stops the data spinner, records the message for saving, clears
   * all content and then shows the error view with its text.
   */
  private void showError(String error) {
    // 关闭其他数据加载动画
    if (mDataLoadingView != null) {
      mDataLoadingView.hide();
    }
    mErrorDesc = error;
    removeContent();
    if (mErrorView != null) {
      mErrorView.setVisibility(View.VISIBLE);
    }
    View view = getView();
    if (view != null) {
      TextView tvError = view.findViewById(R.id.tv_error);
      if (tvError != null) {
        tvError.setText(error);
      }
    }
  }

  /**
   * Written by onScrollTo when the target child is missing or the body has not been measured yet.
   */
  protected int mPendingScrollIndex;

  /**
   * Smooth-scrolls to the child's top once it is positive, and otherwise checks again every 50 ms.
   * An index of 0 or less, or one past the children, does nothing.
   */
  private void scrollToIfNeed(final int index) {
    if (mScrollLayout != null && index > 0) {
      if (mContentLayout != null && mContentLayout.getChildCount() > index) {
        View targetView = mContentLayout.getChildAt(index);
        if (targetView.getTop() > 0) {
          mScrollLayout.smoothScrollTo(0, targetView.getTop());
        } else {
          mContentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              scrollToIfNeed(index);
            }
          }, 50);
        }
      }
    }
  }

  /**
   * When scrollable is false, both touch methods return false, so swipes do not change pages,
   * while setCurrentItem still does.
   */
  public static class ViewPagerEx extends ViewPager {
    private boolean mScrollable = true;

    public ViewPagerEx(Context context) {
      super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
      mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      return mScrollable && super.onTouchEvent(ev);
    }
  }

  /**
   * Passes every scroll change on as absolute offsets, which is how the SCROLL body feeds the
   * manager and the outside listener.
   */
  public static class ScrollViewEx extends NestedScrollView {
    public ScrollViewEx(Context context) {
      super(context);
    }

    public ScrollViewEx(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public ScrollViewEx(Context context, AttributeSet attrs, int defStyleAttrs) {
      super(context, attrs, defStyleAttrs);
    }

    private OnScrollListener mOnScrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);
      if (mOnScrollListener != null) {
        mOnScrollListener.onScroll(l, t);
      }
    }

    public void setOnScrollListener(OnScrollListener listener) {
      mOnScrollListener = listener;
    }
  }

  /**
   * Receives the absolute scroll offsets of the scroll or list body, not the deltas.
   */
  public interface OnScrollListener {
    void onScroll(int scrollX, int scrollY);
  }

  /**
   * onReady fires from onPageCreated, after the data loading spinner is hidden.
   */
  public interface OnLifecycleListener {
    void onReady();
  }

}
