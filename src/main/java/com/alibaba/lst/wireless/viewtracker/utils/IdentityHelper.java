/*
 * Builds a string identity for an Android view so tracking can recognise it. The resource entry
 * name is preferred, tagged "##resourceId##"; when the view has none, a path of simple class names
 * and indices from the view up to the nearest system-owned ancestor is built, tagged "##xpath##".
 * Indices come from adapter positions inside RecyclerView and AdapterView, the current item inside
 * ViewPager, and child order elsewhere, while isSysView separates app views from framework views
 * by the package byte of their resource id.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tmall.wireless.viewtracker.internal.globals.GlobalsContext;

public class IdentityHelper {

    public static final String TAG = "IdentityHelper";

    public static final boolean DEBUG = false;

    public static String getUniqueId(View view) {
        // Any exception from either lookup, such as a parent that is not a ViewGroup in the index
        // cast, yields the fixed string "getUniqueIdError" instead of propagating.
        try {
            String resourceId = getNameByReourceId(view);
            if (TextUtils.isEmpty(resourceId)) {
                return getNameByXpath(view);
            }
            return resourceId;
        } catch (Exception e) {
            return "getUniqueIdError";
        }
    }

    public static String getNameByReourceId(View view) {
        int resId = view.getId();
        String name = "";
        System.currentTimeMillis();

        // Views without an id skip the lookup; a failed lookup is only logged and leaves name
        // empty.
        if (resId != View.NO_ID) {
            try {
                name = GlobalsContext.mApplication.getResources().getResourceEntryName(resId);
            } catch (Throwable e) {
                Log.d(TAG, "getNameByReourceId fail " + e.getMessage());
            }
        }

        // An empty name is returned bare so getUniqueId falls back to the xpath; otherwise an
        // entry name such as "title" becomes "##resourceId##title".
        return TextUtils.isEmpty(name) ? name : "##resourceId##" + name;
    }

    public static String getNameByXpath(View view) {
        // Example: a TextView at child index 2 of a LinearLayout at index 0, whose parent is a
        // system view, gives "##xpath##LinearLayout[0]/TextView[2]".
        StringBuilder stringBuilderx = new StringBuilder();
        stringBuilderx.append(view.getClass().getSimpleName());
        stringBuilderx.append("[");
        stringBuilderx.append(getIndexInParent(view));
        stringBuilderx.append("]");
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewParent parent = view.getParent();
            // walk up the hierarchy, prepending each ancestor until a system view is reached
            while (parent.getParent() instanceof ViewGroup) {
                // The pieces are inserted at index 0 in reverse order so "Name[index]/" ends up
                // ahead of the path built so far.
                stringBuilderx.insert(0, "/").
                    insert(0, "]").
                    insert(0, getIndexInParent((View) parent)).
                    insert(0, "[");
                stringBuilderx.insert(0, parent.getClass().getSimpleName());
                parent = parent.getParent();
                // The loop condition ensures the new parent is a ViewGroup before this cast;
                // reaching a system view ends the path, leaving framework containers out of the
                // id.
                if (parent == null || isSysView((View) parent)) {
                    break;
                }
            }
        }

        return "##xpath##" + stringBuilderx.toString();
    }

    /**
     * Returns -1 when the view has no parent or is not found among the parent's children.
     */
    private static int getIndexInParent(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            if (viewGroup instanceof RecyclerView) {
                return ((RecyclerView) viewGroup).getChildAdapterPosition(view);
            } else if (viewGroup instanceof AdapterView) {
                return ((AdapterView) viewGroup).getPositionForView(view);
            } else if (viewGroup instanceof ViewPager) {
                // Every child of a ViewPager gets the current page index, not its own child index.
                return ((ViewPager) viewGroup).getCurrentItem();
            }

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (view.equals(viewGroup.getChildAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Climbs through ancestors until one is a RecyclerView, AdapterView or ViewPager and returns
     * the position of that ancestor's direct child on the path, so a view nested in a list row
     * reports the row's position; a system view or non-View parent ends the climb with -1.
     */
    public static int getIndexInList(View view) {
        if (view.getParent() instanceof View) {
            ViewParent parent = view.getParent();
            do {
                if (parent instanceof RecyclerView) {
                    return ((RecyclerView) parent).getChildAdapterPosition(view);
                } else if (parent instanceof AdapterView) {
                    return ((AdapterView) parent).getPositionForView(view);
                } else if (parent instanceof ViewPager) {
                    return ((ViewPager) parent).getCurrentItem();
                }
                // Moving view up keeps it the direct child of the parent checked next.
                view = (View) parent;
                parent = view.getParent();
            } while (parent instanceof View && !isSysView((View) parent));
        }
        return -1;
    }

    public static boolean isSysView(View view) {
        int id = view.getId();
        if (id == android.R.id.list) {
            return false;
        }
        // package part of the resource id: 0x01 is the android framework, 0 is no package
        int pkg = id & 0xff000000;
        // A view with View.NO_ID (-1) masks to 0xff000000, so it counts as an app view, while
        // android.R.id.list is treated as an app view above despite being a framework id.
        return pkg == 0x01000000 || pkg == 0;
    }


}
