package com.alibaba.triver.ebiz.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs; a picked delivery address is handed on as it is. */
public class AddressUtils {
    public static android.content.Intent getAppDetailSettingIntent(com.alibaba.triver.ebiz.ChooseAddressActivity p0) { return null; }
    /** The picked delivery address as the picker answers it: the address's id, receiver, phone and place. */
    public static com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo getArriveAddressByDeliver(com.alibaba.triver.ebiz.model.DeliverAddrInfo p0) {
        com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo info = new com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo();
        info.id = p0.id;
        info.fullName = p0.name;
        info.mobilePhone = p0.mobile;
        info.province = p0.province;
        info.city = p0.city;
        info.area = p0.area;
        info.address = p0.address;
        return info;
    }
    public static com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo getArriveAddressByNear(com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo p0) { return null; }
    public static void showToast(com.alibaba.triver.ebiz.ChooseAddressActivity p0, java.lang.String p1) { }
    public static double[] transform(double p0, double p1) { return null; }
    public static java.lang.String getHistorySearchRecords(com.alibaba.triver.ebiz.ChooseAddressActivity p0, com.alibaba.ariver.kernel.api.node.Node p1) { return null; }
    public static void saveHistorySearchRecords(java.lang.String p0, com.alibaba.triver.ebiz.ChooseAddressActivity p1, com.alibaba.ariver.kernel.api.node.Node p2) { }
    public static java.lang.String getHistorySearchRecords(com.alibaba.triver.ebiz.ChooseAddressActivity p0, com.alibaba.ariver.app.api.App p1) { return null; }
    public static void saveHistorySearchRecords(java.lang.String p0, com.alibaba.triver.ebiz.ChooseAddressActivity p1, com.alibaba.ariver.app.api.App p2) { }
}
