/*
 * Pager adapter with one page per package in the model's list; each page is a fragment created
 * from its position alone. Page titles are package names, and a null entry gives an empty title.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

public class DeliverDetailPackageAdapter extends FragmentStatePagerAdapter {

    private WareHouseModel model;

    public DeliverDetailPackageAdapter(FragmentManager fm, WareHouseModel model) {
        super(fm);
        this.model = model;
    }

    @Override
    public int getCount() {
        // A null model or a null list gives zero pages.
        return model != null && model.lstShipOrderDetailVOList != null ? model.lstShipOrderDetailVOList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {

        // Only the index is passed; the package data for that index is held in the activity's
        // model and served by getOrderDetailVO.
        return DeliverDetailPackageFragment.getInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        WareHouseModel.OrderDetailVO packageVO = model.lstShipOrderDetailVOList.get(position);
        if (packageVO != null) {
            return packageVO.packageName;
        }
        return "";
    }
}
