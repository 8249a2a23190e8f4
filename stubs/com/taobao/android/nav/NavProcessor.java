// Stand-in for the Taobao Nav SDK's processor (outside SDK, not fetched): keeps nodes and finds
// the first that claims an intent.
package com.taobao.android.nav;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavProcessor {
    private final List<NavProcessorNode> nodes = new CopyOnWriteArrayList<>();

    public void addNode(NavProcessorNode node) {
        nodes.add(node);
    }

    public NavProcessorNode findNode(Intent intent, NavContext context) {
        for (NavProcessorNode node : nodes) {
            if (node.filter(intent, context)) {
                return node;
            }
        }
        return null;
    }
}
