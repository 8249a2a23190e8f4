package com.alibaba.triver.basic.picker.tb;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the picker row provider, drawn as the library's default row. */
public class TBViewProvider extends com.alibaba.triver.basic.picker.library.provider.DefaultItemViewProvider {
}
