/*
 * Drives the shading-word presenter directly. Its callback stores the returned model in a one-slot
 * array and fails the test on error. The test polls until the model arrives, then checks both the
 * displayed word and the searched word.
 */
package com.alibaba.wireless.lst.page.category;

import static org.junit.Assert.assertEquals;

import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordPresenter;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;

import org.junit.Test;

public class ShadingWordTest extends PageTestBase {

    @Test
    public void theSearchBoxGetsTheServerShadingWord() throws Exception {
        // A one-element array lets the anonymous callback write a result that the test method can
        // read afterwards.
        final ShadingWordResponse.Model[] got = new ShadingWordResponse.Model[1];
        new ShadingWordPresenter(new ShadingWordPresenter.Callback() {
            @Override
            public void onGetShadingWordSuccess(ShadingWordResponse.Model model) {
                got[0] = model;
            }

            @Override
            public void onGetShadingWordFailed(Throwable e) {
                throw new AssertionError(e);
            }
        }).onSubscribe();
        // Polls at most 300 times with 10 ms idles, about 3 s, and stops as soon as the callback
        // has filled the slot; if it never does, got[0] stays null and the next line throws.
        for (int i = 0; i < 300 && got[0] == null; i++) {
            idle(10);
        }
        assertEquals("矿泉水", got[0].displayWord);
        assertEquals("矿泉水", got[0].searchWord);
    }
}
