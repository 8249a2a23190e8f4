/*
 * Data holder for a block of extended search words, with display text, the word items, trace
 * strings and the current keywords.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.PojoParent;

import java.util.ArrayList;

public class ExtendResult extends PojoParent {
    public String extendText;
    public ArrayList<ExtendItem> extendWords;
    public String extendWordTrace;
    public String currentKeywords;
    public String scm;

    /**
     * A non-static inner class, so creating one in Java code needs an enclosing ExtendResult
     * instance. It holds one word and its selected flag.
     */
    public class ExtendItem {
        private String extendWord;
        private boolean selected;

        public String getExtendWord() {
            return extendWord;
        }

        public void setExtendWord(String extendWord) {
            this.extendWord = extendWord;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
