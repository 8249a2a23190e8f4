/*
 * Hosts the profile tab as a TabFragment whose own layout is only a container: once the view
 * exists, a TinyUIFragment for the profile page is placed into it through the child fragment
 * manager. The overrides supply a fixed page name, popup layer name, tracking id and share link.
 * The status bar switches to dark mode each time the tab becomes visible, and the subscription set
 * is released on destroy.
 */
package com.alibaba.wireless.mmc.tinyui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.dpl.utils.StatusBarUtil;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alibaba.wireless.mmc.R;
import com.alibaba.wireless.widget.TabFragment;

import rx.subscriptions.CompositeSubscription;

public class ProfileFragment extends TabFragment {

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * The arguments Bundle is empty but is still attached, so getArguments returns a Bundle rather
     * than null.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through an inflater built from the host activity instead of the one passed in.
        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        return localInflater.inflate(R.layout.profile_layout_tinyui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TinyUIFragment tinyUIFragment = TinyUIFragment.newInstance("app/lst-app/tinyui-community-leader/me/fragmentV3.html", null);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace, not add, keeps a single embedded page in the container when the view is created
        // again; commitAllowingStateLoss avoids an exception if the host state has already been
        // saved.
        transaction.replace(R.id.layout_container, tinyUIFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null and isUnsubscribed checks let this run safely on a set that was already
        // released.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()){
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    protected void onVisible(int what) {
        super.onVisible(what);
        StatusBarUtil.setDarkMode(getActivity());
    }

    @Override
    public String getPageName() {
        return "Page_LST_mypage";
    }

    @Override
    protected String getPopLayerFragmentName() {
        return "ProfilePage";
    }

    @Override
    public String getSpm() {
        return "a21b01.10712634";
    }

    @Override
    public String shareInfo() {
        return "https://home.m.1688.com?tab=mine";
    }
}
