/*
 * Shows a script page as a vertical LinearLayout instead of a full screen. newInstance builds the
 * view and gives its TinyUITplManager an anonymous callback that places the cards. Header cards
 * are inserted at a running index ahead of everything else, and cards at any other position are
 * appended. Loading, page-created and error events go to the host's Callback only if one is set by
 * then, so events raised before setCallback are dropped. The host drives the manager through
 * callOnResume, callOnPause and onActivityResult, and detaching the view from its window destroys
 * the manager.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;

/**
 * A script page as a plain view (for sheets): the script's header, content and footer cards
 * stacked in order. The host learns of loading, readiness and failure through the Callback.
 */
public class TinyUIView extends LinearLayout {

    public interface Callback {
        void showLoading(boolean visible);

        void onReady();

        void onError(String message);
    }

    private final TinyUITplManager mTplManager;
    private final JSONObject mData;
    private Callback mCallback;

    private TinyUIView(Context context, DXViewCreator creator, JSONObject data) {
        super(context);
        setOrientation(VERTICAL);
        mTplManager = new TinyUITplManager(creator);
        mData = data;
    }

    public static TinyUIView newInstance(Context context, DXViewCreator creator, String path, JSONObject data) {
        final TinyUIView view = new TinyUIView(context, creator, data);
        view.mTplManager.onCreate(context, path, data, new AbsCallback() {
            // Number of header cards added so far, used as the insert index for the next header.
            // Headers keep their own order above all other cards: with two headers and one content
            // card present, a third header goes in at index 2, ahead of the content card.
            private int mHeaderCount;

            @Override
            public void onAddCard(View card, TinyUITplManager.TemplateItem.Position position, JSONObject args) {
                // A template that produced no view is skipped, and the header count stays
                // unchanged.
                if (card == null) {
                    return;
                }
                if (position == TinyUITplManager.TemplateItem.Position.HEADER) {
                    view.addView(card, mHeaderCount++);
                } else {
                    view.addView(card);
                }
            }

            @Override
            public void onEvaluatorCreated(Evaluator evaluator) {
                // the view keeps no evaluator of its own; its manager holds it
            }

            @Override
            public void onRemoveAllCards() {
                view.removeAllViews();
                // Reset together with the views, so the headers of the next render start again at
                // index 0.
                mHeaderCount = 0;
            }

            @Override
            public void onShowLoading(boolean loading) {
                if (view.mCallback != null) {
                    view.mCallback.showLoading(loading);
                }
            }

            @Override
            public void onPageCreated(TinyUITplManager.Page page) {
                if (view.mCallback != null) {
                    view.mCallback.onReady();
                }
            }

            @Override
            public void onError(String message) {
                if (view.mCallback != null) {
                    view.mCallback.onError(message);
                }
            }

            @Override
            public void onException(Throwable e) {
                // Exceptions reach the host only as their message text, which can be null.
                onError(e.getMessage());
            }
        });
        return view;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void callOnResume() {
        // Resumes with the same data the view was created with.
        mTplManager.onResume(mData);
    }

    public void callOnPause() {
        mTplManager.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTplManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is torn down when the view leaves the window, so the host makes no separate
        // destroy call.
        mTplManager.onDestroy();
    }
}
