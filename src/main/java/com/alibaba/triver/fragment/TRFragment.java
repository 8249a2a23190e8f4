package com.alibaba.triver.fragment;

import com.alibaba.triver.container.TriverFragment;

/** The fragment form of the mini-app container, as embedded pages and page tracking name it. */
public class TRFragment extends TriverFragment {
}
