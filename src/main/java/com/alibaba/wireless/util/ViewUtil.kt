/*
 * Finds the first view of a given class in the view hierarchy, either upward through parents or
 * downward depth-first through children.
 */
package com.alibaba.wireless.util

import android.view.View
import android.view.ViewGroup

fun <T> hasParent(clz: Class<T>, view: View?): Boolean {
    return when {
        view == null -> false
        // The starting view is checked first, so it matches when it is already an instance of clz.
        clz.isInstance(view) -> true
        else -> hasParent(clz, view.parent as? View)
    }
}

fun <T> findParent(clz: Class<T>, view: View?): T? {
    return when {
        view == null -> null
        clz.isInstance(view) -> view as T
        // The topmost parent is not a View, so the search ends there
        else -> findParent(clz, view.parent as? View)
    }
}
fun <T> findChild(clz: Class<T>, view: View?): T? {
    return when {
        view == null -> null
        clz.isInstance(view) -> view as T
        view is ViewGroup -> {
            var result: T? = null
            // Children are searched in index order, each subtree fully before the next, and the
            // first match ends the search.
            for (i in 0 until view.childCount) {
                val found = findChild(clz, view.getChildAt(i))
                if (found != null) {
                    result = found
                    break
                }
            }
            result
        }
        else -> null
    }
}
