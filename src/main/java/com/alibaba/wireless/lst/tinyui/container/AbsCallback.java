/*
 * Supplies do-nothing defaults for every method of TinyUITplManager.Callback, so a subclass
 * overrides only the events it cares about. Each void method here has an empty body and each query
 * method returns null. A caller of the query methods must therefore handle null unless the
 * concrete callback overrides them.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;

import java.util.ArrayList;

public abstract class AbsCallback implements TinyUITplManager.Callback {
    public void onSetTitle(String title) {

    }

    public void onSetTitleBackgroundColor(String backgroundColor) {

    }

    public void onSetTitleBarMenu(ArrayList<String> menuItems) {

    }

    public void onSetStatusBarStyle(String statusBarColor) {

    }

    public void onAddPage(String path, JSONObject pageStyle) {

    }

    public void onScrollTo(int pos) {

    }

    public void onSetBackgroundColor(String backgroundColor) {

    }

    public void onSetListBackgroundColor(String listBackgroundColor) {

    }

    public void onSetCurrentPage(int pos, boolean isHeader) {

    }

    public void onSetListDivider(TinyUIItemDecoration.Divider divider) {

    }

    public void onAddListItemTemplate(DXViewCreator creator, TinyUI.ILayout.CardParam listItemTemplate) {

    }

    /**
     * The JSONArray and JSONObject overloads are separate entry points, so a subclass that must
     * react to both payload shapes has to override both.
     */
    public void onAddListData(int position, JSONArray listData, int refreshTime, JSONArray originListData) {

    }

    public void onAddListData(int position, JSONObject listData, int refreshTime, JSONArray originListData) {

    }



    public void onAddListHeader(int count, TinyUIItemDecoration.Header listHeader) {

    }

    public void onSetContentStyle(TinyUI.ILayout.ContentStyle contentStyle, DXViewCreator creator) {

    }

    public void onShowLoading(boolean loading) {

    }

    public void onError(String message) {

    }

    public void onException(Throwable e) {

    }

    /**
     * Ignored by default, so removals are not mirrored anywhere unless a subclass tracks list
     * state.
     */
    public void onRemoveListData(int count, int type) {

    }

    public void onUpdateListData(int index, JSONObject data, boolean firstScreen) {

    }

    public void onSynchronizeListItemCache(boolean isFirstScreen) {

    }

    /**
     * Null here means "no item known"; it is returned for any position, including out-of-range
     * ones, until a subclass supplies real list data.
     */
    public JSONObject getListItem(int position) {
        return null;
    }

    public JSONArray getListItems() {
        return null;
    }

    /**
     * Position lookups in this class all default to null rather than an empty JSONObject, so
     * callers must check for null before reading fields.
     */
    public JSONObject getListItemPositionOnScreen(int position) {
        return null;
    }

    public void onAddCard(View card, TinyUITplManager.TemplateItem.Position position, JSONObject contentStyle) {

    }

    public JSONObject getContentCardPosition(int position) {
        return null;
    }

    public void onRemoveAllCards() {

    }

    public JSONObject getHeaderCardPosition(int position) {
        return null;
    }

    public void onRemoveCard(TinyUITplManager.TemplateItem item) {

    }

    public void onRefresh() {

    }

    public void onPageCreated(TinyUITplManager.Page page) {

    }

    /**
     * Like onAddListData, the cache hook has separate array and object overloads, and both are
     * no-ops here.
     */
    public void onAddListDataToCache(JSONArray listData, int hostId) {

    }

    public void onAddListDataToCache(JSONObject listData, int hostId) {

    }
}
