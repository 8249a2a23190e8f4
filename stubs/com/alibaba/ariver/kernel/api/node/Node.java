package com.alibaba.ariver.kernel.api.node;

/** HAND-WRITTEN stand-in for the Ariver kernel's node tree (outside host program, not fetched): App and Page are nodes. */
public interface Node {
    default long getNodeId() {
        return System.identityHashCode(this);
    }

    default Node getParentNode() {
        return null;
    }

    /** The nearest node of the given type, starting at this one and walking up the parents. */
    @SuppressWarnings("unchecked")
    default <T> T bubbleFindNode(Class<T> clazz) {
        Node node = this;
        while (node != null) {
            if (clazz.isInstance(node)) {
                return (T) node;
            }
            node = node.getParentNode();
        }
        return null;
    }
}
