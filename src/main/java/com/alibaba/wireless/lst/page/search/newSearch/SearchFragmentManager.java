/*
 * Shows one of two fragments, the prompt at index 0 and the result at index 1, inside
 * search_root_container. Each switch hides the other fragment and pushes a back-stack entry named
 * "LST_SEARCH_PAGE:<index>". Instances are cached in an array; after recreation they are taken
 * back from the FragmentManager by tag, and otherwise created by reflection. mCurrentIndex is set
 * on each switch and recomputed from the back-stack top whenever the stack changes, becoming -1
 * when no entry matches.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.page.search.R;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

/**
 * 管理搜索页fragment切换的类
 *
 */
public class SearchFragmentManager {
    public static final int SEARCH_FRG_PROMPT = 0;
    public static final int SEARCH_FRG_RESULT = 1;

    /**
     * The array below is sized from this value at construction.
     */
    private int mFragmentNum = 2;
    private final FragmentManager mFragmentManager;
    private Fragment[] mFragments = new Fragment[mFragmentNum];
    /**
     * -1 means nothing is shown yet, so the first setCurrentItem never returns early.
     */
    private int mCurrentIndex = -1;

    public SearchFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        // Popping a transaction changes the shown fragment, so the index follows the back stack top.
        this.mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = mFragmentManager.getBackStackEntryCount();
                // Entry names are the tags passed to addToBackStack. For a stack ending in
                // "LST_SEARCH_PAGE:1" the index becomes 1; an empty stack gives null, which
                // matches nothing, so the index becomes -1.
                String top = count > 0 ? mFragmentManager.getBackStackEntryAt(count - 1).getName() : null;
                int shown = -1;
                for (int index = 0; index < mFragmentNum; index++) {
                    if (makeFragmentName(index).equals(top)) {
                        shown = index;
                    }
                }
                mCurrentIndex = shown;
            }
        });
    }

    /**
     * Unknown indexes return null, and setCurrentItem then does nothing.
     */
    public Fragment getItem(int index) {
        Fragment fragment;

        switch (index) {
            case SEARCH_FRG_PROMPT:
                fragment = createFragment(index, SearchPromptFragment.class);
                break;
            case SEARCH_FRG_RESULT:
                fragment = createFragment(index, SearchResultFragment.class);
                break;
            default:
                fragment = null;
        }

        return fragment;
    }

    private Fragment createFragment(int index, Class<? extends Fragment> cls) {
        Fragment fmt = mFragments[index];
        if (fmt == null) {
            // FragmentManger会保存异常退出前的实例，所以会有fragment已经存在的状态，这时直接赋值即可
            fmt = mFragmentManager.findFragmentByTag(makeFragmentName(index));
            mFragments[index] = fmt;
        }

        if (fmt == null) {
            // make new one
            try {
                // This needs a public no-argument constructor. On failure null is returned and
                // nothing is cached, so the next call tries again.
                fmt = cls.newInstance();
                mFragments[index] = fmt;
            } catch (Exception e) {
                return null;
            }
        }
        return fmt;
    }

    public int getCurrentItem() {
        return mCurrentIndex;
    }

    public void setCurrentItem(int currentIndex) {
        if (mCurrentIndex == currentIndex) {
            return;
        }

        Fragment fragment = getItem(currentIndex);
        if (null == fragment) {
            return;
        }

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // 隐藏其他fragment
        for (int index = 0; index < mFragmentNum; index++) {
            Fragment fmt = mFragmentManager.findFragmentByTag(makeFragmentName(index));
            if (currentIndex != index && fmt != null && !fmt.isHidden()) {
                ft.hide(fmt);
                // hide() does not pause a fragment's lifecycle, so the pause is reported to the
                // monitor by hand.
                LifecycleDispatcher.get().onFragmentPaused(fmt);
            }
        }

        // An already added fragment is only shown; otherwise it is added with its tag so later
        // findFragmentByTag calls find it.
        if (fragment.isAdded() && (mFragmentManager.findFragmentByTag(makeFragmentName(currentIndex)) != null || fragment.getFragmentManager() != null)) {
            ft.show(fragment);
        } else {
            ft.add(R.id.search_root_container, fragment, makeFragmentName(currentIndex)).show(fragment);
        }
        // Every switch pushes an entry, so the stack grows with each change and popping returns to
        // the previous fragment.
        ft.addToBackStack(makeFragmentName(currentIndex));

        // The commit is asynchronous and does not throw after state has been saved, though the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
        // The index is set at once even though the commit runs later; the back-stack listener
        // recomputes it when the stack changes.
        mCurrentIndex = currentIndex;
    }

    private String makeFragmentName(int index) {
        // The same name serves as the fragment tag and the back-stack entry name, which lets the
        // listener map entries back to indexes.
        return "LST_SEARCH_PAGE:" + index;
    }
}
