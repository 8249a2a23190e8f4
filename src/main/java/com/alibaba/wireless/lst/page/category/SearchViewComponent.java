/*
 * Drives the search box at the top of the category page. attachTo() must run first: it clears the
 * box, adds a search icon and stores the TextView that the other methods use. A shading-word
 * result can then replace the displayed text. Both success and failure send an exposure event. A
 * tap sends a click event and routes to the search page, passing the shown text as placeholder and
 * the model's search word and type as parameters.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.mikepenz.iconics.IconicsDrawable;

public class SearchViewComponent {

    private TextView mSearchText;
    /**
     * Null until a result with a non-empty searchWord arrives; the tracking and routing code then
     * fall back to empty strings.
     */
    private ShadingWordResponse.Model mShadingWordModel;

    public void attachTo(final ViewGroup root) {
        TextView searchTxt = (TextView) root.findViewById(R.id.p_category_search_txt);

        Context context = root.getContext();

        searchTxt.setText(null);

        IconicsDrawable iconicsDrawable = new IconicsDrawable(context)
                .icon(LstIconFont.Icon.lst_search).color(0xFF919191)
                .sizeDp(13);
        searchTxt.setCompoundDrawablePadding(ScreenUtil.dpToPx(5));
        searchTxt.setCompoundDrawablesWithIntrinsicBounds(iconicsDrawable, null, null, null);

        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads mSearchText and mShadingWordModel at click time, so a shading word loaded
                // after attachTo is still reported.
                LstTracker.newClickEvent("Page_LSTClassification")
                        .context(v)
                        .arg1("SearchShading_Click")
                        .willJump(true)
                        .spm("a21b01.8271219.SearchShading_Click.1")
                        .property("displayWord", (String) mSearchText.getText())
                        .property("searchWord", mShadingWordModel != null ? mShadingWordModel.searchWord : "")
                        .property("wordType", mShadingWordModel != null ? mShadingWordModel.type : "")
                        .send();

                Services.router().to(root.getContext(),
                        Uri.parse("router://lst_page_search?sourcetype=classificationpage").buildUpon()
                        .appendQueryParameter("placeholder", (String) mSearchText.getText())
                        .appendQueryParameter("keywords", mShadingWordModel != null ? mShadingWordModel.searchWord : "")
                        .appendQueryParameter("shadingtype", mShadingWordModel != null ? mShadingWordModel.type : "")
                        .build());
            }
        });
        mSearchText = searchTxt;
    }

    public void onGetShadingWordFailed(Throwable throwable) {
        trackShadingKeywordExposed();
    }

    public void onGetShadingWordSuccess(ShadingWordResponse.Model model) {
        // A result without a searchWord is ignored, leaving the earlier text and model in place.
        if (model != null && !TextUtils.isEmpty(model.searchWord)) {
            mSearchText.setText(model.displayWord);
            mShadingWordModel = model;
        }

        trackShadingKeywordExposed();
    }

    /**
     * Reports whatever text the box shows now, including an empty box when no shading word was
     * applied.
     */
    private void trackShadingKeywordExposed() {
        LstTracker.newExposeEvent("Page_LSTClassification")
                .arg1("SearchShading_Exposure")
                .property("spm", "a21b01.8271219.SearchShading_Exposure.1")
                .property("displayWord", (String) mSearchText.getText())
                .property("searchWord", mShadingWordModel != null ? mShadingWordModel.searchWord : "")
                .property("wordType", mShadingWordModel != null ? mShadingWordModel.type : "").send();
    }
}
