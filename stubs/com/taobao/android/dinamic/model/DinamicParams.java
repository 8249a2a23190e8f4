// Stand-in for Dinamic (v2) expression parameters (outside renderer, not fetched): the data an
// expression is read against.
package com.taobao.android.dinamic.model;

import com.taobao.android.dinamic.view.ViewResult;

public class DinamicParams {
    private final Object originalData;
    private final Object dinamicContext;
    private final String module;
    private final ViewResult viewResult;

    private DinamicParams(Builder b) {
        originalData = b.originalData;
        dinamicContext = b.dinamicContext;
        module = b.module;
        viewResult = b.viewResult;
    }

    public Object getOriginalData() {
        return originalData;
    }

    public Object getDinamicContext() {
        return dinamicContext;
    }

    public String getModule() {
        return module;
    }

    public ViewResult getViewResult() {
        return viewResult;
    }

    public static class Builder {
        private Object originalData;
        private Object dinamicContext;
        private String module;
        private ViewResult viewResult;

        public Builder withOriginalData(Object data) {
            originalData = data;
            return this;
        }

        public Builder withDinamicContext(Object context) {
            dinamicContext = context;
            return this;
        }

        public Builder withModule(String module) {
            this.module = module;
            return this;
        }

        public Builder withViewResult(ViewResult viewResult) {
            this.viewResult = viewResult;
            return this;
        }

        public DinamicParams build() {
            return new DinamicParams(this);
        }
    }
}
