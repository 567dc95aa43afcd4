/*
 * Sort key returning a node's priority, so comparators order nodes by ascending priority. It is
 * stateless, hence the single instance.
 */
package core;

import java.util.function.ToIntFunction;

public final class NodeSortKey implements ToIntFunction<Node> {
    public static final NodeSortKey INSTANCE = new NodeSortKey();

    @Override
    public int applyAsInt(Node node) {
        return node.priority;
    }
}
