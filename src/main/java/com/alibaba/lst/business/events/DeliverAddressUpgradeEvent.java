/*
 * Carries page, spm and a show flag for a deliver address upgrade. The constructor overwrites the
 * true default.
 */
package com.alibaba.lst.business.events;

public class DeliverAddressUpgradeEvent {

    public boolean isShow = true;

    public String page;
    public String spm;

    public DeliverAddressUpgradeEvent(String spm, String page, boolean isShow) {
        this.isShow = isShow;
        this.page = page;
        this.spm = spm;
    }

}
