/*
 * The view calls queryAddress with a tab index and a parent code and gets loading, error or data
 * callbacks, each tagged with a tab index.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import java.util.List;

public class Contact {
    public interface View {
        void showLoading();
        void showError(int tabIndex);
        void showView(int tabIndex, List<AddressModel> data);
    }

    public interface Presenter {

        /**
         * 请求获取地址数据
         * @param tabIndex
         * @param parentCode
         */
        void queryAddress(int tabIndex, String parentCode);

        /**
         * 释放
         */
        void release();

    }
}
