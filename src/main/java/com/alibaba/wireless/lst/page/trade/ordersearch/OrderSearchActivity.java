/*
 * Collects an order-search keyword and opens the search-result page through the router. Typing
 * only toggles the clear control. The search button and the keyboard search action both end in
 * goResultPage, which routes with the encoded keyword and a start time one year back, then closes
 * this screen.
 */
package com.alibaba.wireless.lst.page.trade.ordersearch;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lst.business.timestamp.TimeStampManager;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.service.Services;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener{
    private EditText mEtSearch;
    private ImageView mIvCancel;
    private View mDeleteInputView;
    private TextView mBtnSearch;
    private TextView mSearchIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_search);
        mSearchIcon = (TextView) findViewById(R.id.iv_icon);
        // Draws the search glyph at 13dp in the color_999999 resource beside the search label.
        setTopDrawableForTxt(mSearchIcon,LstIconFont.Icon.lst_search,13,getResources().getColor(R.color.color_999999));
        mDeleteInputView = findViewById(R.id.id_delete_input);
        mDeleteInputView.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);
        mIvCancel.setOnClickListener(this);
        mEtSearch.requestFocus();
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including the setText("") from the clear control, so
                // clearing also hides the clear control.
                onSearchTextChanged(s.toString());
            }
        });

        mBtnSearch = (TextView) findViewById(R.id.tv_search);
        mBtnSearch.setOnClickListener(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goResultPage();
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs after goResultPage.
                return false;
            }
        });
    }

    /**
     * Only a non-blank character shows the clear control; for "  " the trimmed text is empty and
     * it stays hidden.
     */
    private void onSearchTextChanged(CharSequence s) {
        if (TextUtils.isEmpty(s.toString().trim())){
           mDeleteInputView.setVisibility(View.GONE);
        }else{
           mDeleteInputView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds an icon-font drawable of the given size and colour and sets it as the left compound
     * drawable, clearing the other three slots.
     */
    private void setTopDrawableForTxt(TextView txt,IIcon icon,int sizeDp ,int textColor){
        IconicsDrawable drawable = new IconicsDrawable(txt.getContext())
                .icon(icon)
                .color(textColor)
                .sizeDp(sizeDp);
        txt.setCompoundDrawables(drawable,null,null,null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_delete_input) {
            mEtSearch.setText("");
        }else if (id == R.id.iv_cancel) {
            finish();
        }else if (id == R.id.tv_search) {
            goResultPage();
        }
    }

    /**
     * An empty keyword only shows a toast and keeps the screen open. Otherwise 365*24*60*60 gives
     * 31,536,000, which fits an int before the 1000L factor widens it to 31,536,000,000 ms. This
     * is subtracted from the current timestamp. Uri.encode keeps characters such as & in the
     * keyword from splitting the query.
     */
    private void goResultPage() {
        String searchKeyWord = mEtSearch.getText().toString();
        if (TextUtils.isEmpty(searchKeyWord)) {
            Toast.makeText(this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
        }else {
            // search the orders of the last 365 days
            Uri uri = Uri.parse("router://lst_page_trade/ordersearchresult?searchKeyWord="+Uri.encode(searchKeyWord)+"&startTime="+(TimeStampManager.instance(OrderSearchActivity.this).getCurrentTimeStamp()-365*24*60*60*1000L) );
            Services.router().to(this,uri);
            finish();
        }
    }
}
