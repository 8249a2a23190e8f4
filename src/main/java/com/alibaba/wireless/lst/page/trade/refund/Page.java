package com.alibaba.wireless.lst.page.trade.refund;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.util.AppUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Links a presenter to the activity it opens. The id travels in the intent, and the activity looks
 * the Page up in the static registry by that id until close.
 */
public class Page implements Serializable {
    private static AtomicLong sIdCreator = new AtomicLong();
    private static Map<String, Page> sPages = new HashMap<>();

    public String mId = null;

    private Object mPresenter;
    private Object mView;

    public static Page getPage(String id) {
        return sPages.get(id);
    }

    /**
     * Ids are unique within the process, giving PAGE_1, PAGE_2 and so on. A second call registers
     * a new id and leaves the old one mapped as well.
     */
    public String newId() {
        mId = "PAGE_" + sIdCreator.incrementAndGet();
        sPages.put(mId, this);
        return mId;
    }

    /**
     * Unchecked cast: asking for the wrong type fails with ClassCastException at the caller.
     */
    public <T> T getPresenter() {
        return (T) mPresenter;
    }

    public <T> void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    public <T> void setView(T view) {
        mView = view;
    }

    public <T> T getView() {
        return (T) mView;
    }

    /**
     * The bus is keyed by mId, so it is only meaningful after newId has run.
     */
    public EasyRxBus getBus() {
        return EasyRxBus.with(mId);
    }

    public void open(Object presenter, Class<? extends Activity> target) {
        newId();
        setPresenter(presenter);

        Intent intent = new Intent(AppUtil.getApplication(), target);
        intent.putExtra("pageId", mId);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AppUtil.getApplication().startActivity(intent);
    }

    /**
     * Undoes open: drops this Page from the registry and its bus, so the presenter and the
     * activity it holds can be freed.
     */
    public void close() {
        sPages.remove(mId);
        EasyRxBus.removeContext(mId);
    }

    public void send(String action, Object data) {
        getBus().publishSticky(PageEvent.class, new PageEvent(action, data));
    }

    public static class PageEvent {
        public String action;
        public Object data;

        public PageEvent(String action, Object data) {
            this.action = action;
            this.data = data;
        }
    }

    public static class PageCreated {
    }
}
