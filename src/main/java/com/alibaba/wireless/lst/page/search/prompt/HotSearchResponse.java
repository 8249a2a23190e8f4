/*
 * Reply shape of the hot-words call: a model whose hotKeywords list holds the suggested words.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.List;

public class HotSearchResponse {
    public Model model;

    public static class Model {
        public List<TipWordModel> hotKeywords;
    }
}
