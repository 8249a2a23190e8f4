/*
 * Declares the single network call that fetches the shading word as an Observable of
 * ShadingWordResponse.
 */
package com.alibaba.wireless.lst.page.category.shadingword;

import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface ShadingWordApi {
    @Api("mtop.lst.search.shadingword.getresult")
    Observable<ShadingWordResponse> queryShadingWord();
}
