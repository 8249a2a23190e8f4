// Stand-in for Dinamic (v2) view result (outside renderer, not fetched): the module it was made for.
package com.taobao.android.dinamic.view;

public class ViewResult {
    private final String module;

    public ViewResult(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
