/*
 * Reports recommend-page button clicks through UTLog with the page name, a control name and a
 * fixed spm-cnt argument; UTPage checks the same page name to suppress cart events.
 */
package com.alibaba.wireless.lst.page;

import com.alibaba.wireless.ut.UTLog;

public class UTRecommandPage {

    public static final String Page_LST_tjqd = "Page_LST_tjqd";

    public static void clickSettled() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_tjqd, "jiesuan", "spm-cnt=a21b01.8454442.jiesuan.1");
    }

    public static void clickDeleteCargo() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_tjqd, "shanchu", "spm-cnt=a21b01.8454442.shanchu.1");
    }
}
