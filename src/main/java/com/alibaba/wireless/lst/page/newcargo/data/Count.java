/*
 * Response holding a model whose kind field is a string.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Count implements IMTOPDataObject {
    public Model model;

    public static class Model {
        public String kind;
    }
}
