package com.alibaba.wireless.lst.tinyscript;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed script. kind names the construct; the other fields hold its parts.
 */
final class Node {
    final String kind;
    String name;
    Object value;
    Node a;
    Node b;
    Node c;
    Node d;
    final List<Node> list = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    final int line;

    Node(String kind, int line) {
        this.kind = kind;
        this.line = line;
    }
}
