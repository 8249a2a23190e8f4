/*
 * Provides the keyword box of the logistics company search and switches the host activity between
 * its history and result views as the text changes. After each edit, an empty keyword shows the
 * history view and hides the results. Any other keyword is passed to the seek view's filter and
 * shows the results instead. The clear button only empties the text, which runs the same watcher
 * and returns to the history view.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

public class SearchLogisticsCompanyInputView extends AlibabaViewStub {
    private EditText mEditTextButton;
    private ImageView mDeleteButton;

    public SearchLogisticsCompanyInputView(Activity ct) {
        super(ct);
    }

    public SearchLogisticsCompanyInputView(Context cx, AttributeSet attrs) {
        super(cx, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.search_filter_city_input_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();

        mEditTextButton = (EditText) findViewByID(R.id.city_history_input_txt);
        mEditTextButton.setHint("请输入物流公司");
        // The watcher uses mDeleteButton, which is assigned further down, so the text must not
        // change before this method finishes.
        mEditTextButton.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text to clear.
                if (TextUtils.isEmpty(s.toString())) {
                    mDeleteButton.setVisibility(View.GONE);//根据输入的关键字是否存在，决定是否显示清除键
                } else {
                    mDeleteButton.setVisibility(View.VISIBLE);
                }
                String keyword = s.toString();
                // These casts require the context to be a SearchLogisticsCompanyActivity. Filter
                // results arrive asynchronously, so the result list is shown before the new
                // matches are applied.
                if (TextUtils.isEmpty(keyword)) {
                    ((SearchLogisticsCompanyActivity) mContext).getSeekView().setVisibility(View.INVISIBLE);
                    ((SearchLogisticsCompanyActivity) mContext).getHistoryView().setVisibility(View.VISIBLE);
                } else {
                    // 更新数据
                    ((SearchLogisticsCompanyActivity) mContext).getSeekView().filter(keyword);

                    // 显示筛选结果页面，隐藏历史记录页面
                    ((SearchLogisticsCompanyActivity) mContext).getSeekView().setVisibility(View.VISIBLE);
                    ((SearchLogisticsCompanyActivity) mContext).getHistoryView().setVisibility(View.INVISIBLE);
                }
            }
        });

        mDeleteButton = (ImageView) findViewByID(R.id.city_history_input_clear);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Setting empty text fires afterTextChanged, which hides this button and shows the
            	// history view.
            	mEditTextButton.setText("");
            }
        });
    }
}
