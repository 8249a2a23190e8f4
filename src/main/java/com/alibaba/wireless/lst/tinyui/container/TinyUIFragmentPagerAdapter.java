package com.alibaba.wireless.lst.tinyui.container;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * The pages of a paged script page: each is another script page ({path, data}) in its own
 * TinyUIFragment.
 */
public class TinyUIFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<JSONObject> mPages;

    public TinyUIFragmentPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<JSONObject>());
    }

    public TinyUIFragmentPagerAdapter(FragmentManager fm, ArrayList<JSONObject> pages) {
        super(fm);
        mPages = pages;
    }

    public void addPage(String path, JSONObject data) {
        JSONObject page = new JSONObject();
        page.put("path", path);
        page.put("data", data);
        mPages.add(page);
        notifyDataSetChanged();
    }

    /** The pages as {path, data} objects, for saving. */
    public ArrayList<JSONObject> getData() {
        return mPages;
    }

    @Override
    public Fragment getItem(int position) {
        JSONObject page = mPages.get(position);
        return TinyUIFragment.newInstance(page.getString("path"), page.getJSONObject("data"));
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
