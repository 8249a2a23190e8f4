package com.alibaba.triver.container;

import com.alibaba.triver.TriverActivity;

/** The container activity that hosts a mini app in the main process. */
public class TriverMainActivity extends TriverActivity {
}
