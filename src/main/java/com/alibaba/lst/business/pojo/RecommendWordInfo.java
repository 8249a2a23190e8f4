/*
 * Holds a recommendation: description, type, scm and keywords, each pairing an original word with
 * recommended and result words and its own scm.
 */
package com.alibaba.lst.business.pojo;

import java.util.ArrayList;

/**
 * 推荐词详情
 */
public class RecommendWordInfo {

    public String description;

    public String type;

    public String recommendWordScm;

    public ArrayList<ThemeKeyWord> keywords;

    public static class ThemeKeyWord {
        public String originWord;
        public String recommendWord;
        public String recommendWordScm;
        public String resultWord;
    }

}
