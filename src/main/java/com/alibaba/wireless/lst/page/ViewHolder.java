/*
 * Pools item views by weak reference so views can be rebuilt without always creating new ones.
 * fetchVH hands out cached holders in order, detaching each from its old parent, and creates a new
 * holder through the Creator when the cache runs out. reset makes the newly created holders
 * available and restarts from the first one. Call reset before each rebuild pass, and do not call
 * fetchVH after destroy.
 */
package com.alibaba.wireless.lst.page;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewHolder<T extends ViewHolder.ItemView> {
    public static class ItemView {

        public ItemView(View itemView) {
            this.itemView = itemView;
        }

        public View itemView;

        public void reset() {

        }

        public View getItemView() {
            return itemView;
        }
    }

    public interface Creator<T extends ItemView> {
        T create();
    }

    /**
     * Holders are held weakly, so a holder stays cached only while something else still references
     * it.
     */
    List<WeakReference> vhList = new ArrayList<>();
    List<WeakReference> tmpvhList = new ArrayList<>();

    Creator<T> creator;
    int usedIndex = 0;

    public ViewHolder(Creator<T> creator) {
        this.creator = creator;
    }

    public T fetchVH() {
        T vh = null;
        // Reuse a cached holder if it is still alive; otherwise drop it and create a new one
        if (usedIndex < vhList.size()) {
            vh = (T) vhList.get(usedIndex).get();
            if (vh != null) {
                ViewParent parent = vh.getItemView().getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(vh.getItemView());
                }
                usedIndex++;
                return vh;
            }
            vhList.remove(usedIndex);
            usedIndex++;
        }

        if (creator != null) {
            vh = creator.create();
            // New holders go to tmpvhList and are not handed out again until reset merges them
            // into vhList.
            tmpvhList.add(new WeakReference<>(vh));
        }

        return vh;
    }

    public void reset() {
        vhList.addAll(tmpvhList);
        tmpvhList = new ArrayList<>();
        usedIndex = 0;
    }

    public void destroy() {
        vhList = null;
        tmpvhList = null;
        creator = null;
        usedIndex = 0;
    }
}
