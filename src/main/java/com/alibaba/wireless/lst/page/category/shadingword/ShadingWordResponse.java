/*
 * Shading word payload: a model with a type, the word to display and the word to search with.
 */
package com.alibaba.wireless.lst.page.category.shadingword;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShadingWordResponse implements IMTOPDataObject {
    public Model model;

    public static class Model {
        public String type;
        public String displayWord;
        public String searchWord;
    }

}
