/*
 * Holds a tip word with its type and colour strings. Two models are equal when their text matches,
 * and the other fields are ignored.
 */
package com.alibaba.wireless.lst.page.search.view;

public class TipWordModel {
    public String text;
    public String type;
    public String textColor; // 字色
    public String borderColor; // 边框色

    public TipWordModel() {

    }

    public TipWordModel(String content) {
        text = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TipWordModel)) {
            return false;
        }
        // A null text never compares equal, so new TipWordModel() does not even equal itself.
        return text != null && text.equals(((TipWordModel) obj).text);
    }
}
