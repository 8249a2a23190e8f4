/*
 * Implements TinyUI.ILayout with empty bodies, so a concrete layout only needs to override the
 * card, page, styling and tracking operations it supports. Every void method here silently ignores
 * its arguments. The three position getters all return null.
 */
package com.alibaba.wireless.lst.tinyui.container;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyui.TinyUI;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbsLayout implements TinyUI.ILayout {

    /**
     * Adding cards of any kind has no visible effect unless a subclass overrides the matching add
     * method.
     */
    @Override
    public void addContentCard(CardParam cardParam) {

    }

    @Override
    public void addFooterCard(CardParam cardParam) {

    }

    @Override
    public void addFlowCard(CardParam cardParam) {

    }

    @Override
    public void addHeaderCard(CardParam cardParam) {

    }

    @Override
    public void addListCard(CardParam cardParam) {

    }

    @Override
    public void addPage(String path, JSONObject tinyData) {

    }

    @Override
    public void removeAllCards() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setTitleBackgroundColor(String backgroundColor) {

    }

    @Override
    public void setTitleBarMenu(ArrayList<String> menuItems) {

    }

    @Override
    public void setStatusBarStyle(String statusBarColor) {

    }

    @Override
    public void setBackgroundColor(String backgroundColor) {

    }

    @Override
    public void setListBackgroundColor(String listBackgroundColor) {

    }

    /**
     * Setting and removing the scrollable header are separate no-ops, so a subclass that
     * implements one should implement the other to keep them paired.
     */
    @Override
    public void setScrollableHeader(CardParam header) {

    }

    @Override
    public void removeScrollableHeader() {

    }

    @Override
    public void setOnScrollListenerClosure(String closure) {

    }

    @Override
    public void setContentStyle(ContentStyle contentStyle) {

    }

    /**
     * Null stands for "position unknown"; callers must null-check instead of expecting an empty
     * object.
     */
    @Override
    public JSONObject getContentCardPosition(int position) {
        return null;
    }

    @Override
    public JSONObject getListItemPositionOnScreen(int position) {
        return null;
    }

    /**
     * The SPM values and parameter map are discarded here.
     */
    @Override
    public void setSpm(String spmA, String spmB, Map<String, Object> spmParam) {

    }

    @Override
    public void removeCard(String cardId) {

    }

    @Override
    public void removeCardByAlias(String cardAlias) {

    }


    @Override
    public JSONObject getHeaderCardPosition(int position) {
        return null;
    }
}
