// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): a tab page fragment with its container model.
package com.taobao.pha.core.tabcontainer;

import androidx.fragment.app.Fragment;

import com.taobao.pha.core.phacontainer.PHAContainerModel;

public class TabFragment extends Fragment {
    private PHAContainerModel containerModel;

    public PHAContainerModel getContainerModel() {
        return containerModel;
    }

    public void setContainerModel(PHAContainerModel model) {
        containerModel = model;
    }
}
