package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.widget.ITitleBar;

import java.util.HashMap;

/**
 * Service that interact with app center favor service
 */
@DefaultImpl("com.alibaba.triver.kit.impl.TriverFollowProxyImpl")
public interface IFollowProxy extends Proxiable {

    /**
     * Callback for follow requests. T is the result type the implementation passes to onSuccess.
     * Failures arrive as an error code string plus a message. The same listener type serves status
     * checks, showing and hiding the bar, follow and unfollow, so each caller decides how to read
     * T.
     */
    public interface IFollowListener<T> {

        /**
         * follow request success
         * @param result
         */
        void onSuccess(T result);

        /**
         * follow request failed
         * @param errorCode
         * @param errorMessage
         */
        void onFailed(String errorCode, String errorMessage);
    }

    /**
     * check favor status before showing favor view
     *
     * @param tinyApp
     * @param listener
     */
    void checkFollowStatus(TinyApp tinyApp, IFollowListener listener);

    /**
     * function for showing favor view for the page
     *
     * @param context
     * @param app
     * @param placeHolder
     * @param launchParamsHashMap
     * @param listener
     */
    void showFollowBar(Context context, TinyApp app, View placeHolder, HashMap launchParamsHashMap, IFollowListener listener);

    /**
     * hide favor view
     *
     * @param launchParamsHashMap
     * @param listener
     */
    void hideFollowBar(HashMap launchParamsHashMap, IFollowListener listener);

    /**
     * favor the mini app
     *
     * @param tinyApp
     * @param action
     * @param titlebar
     * @param listener
     */
    void doFollow(TinyApp tinyApp, String action, ITitleBar titlebar, IFollowListener listener);

    /**
     * unfavor the mini app
     *
     * @param tinyApp
     * @param titlebar
     * @param listener
     */
    void unFollow(TinyApp tinyApp, ITitleBar titlebar, IFollowListener listener);


    /**
     * update follow status
     *
     * @param tinyApp
     *            the app in the page
     * @param isFavored
     *            the follow status
     */
    void updateFavorStatus(TinyApp tinyApp, Boolean isFavored);

    /**
     * is the app in the page followed
     * @param tinyApp
     * @return
     */
    boolean isFavored(TinyApp tinyApp);
}
