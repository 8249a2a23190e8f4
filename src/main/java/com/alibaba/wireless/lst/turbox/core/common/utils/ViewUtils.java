package com.alibaba.wireless.lst.turbox.core.common.utils;

import com.alibaba.wireless.dpl.utils.LstViewUtils;

/** getActivityOrNull(View) / (Context): the Activity a view or context belongs to, or null. */
public class ViewUtils extends LstViewUtils {
}
