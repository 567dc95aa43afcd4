/*
 * Matches nodes whose country code equals the cached node's. The cached node and its code must be
 * non-null; the tested node's code may be null.
 */
package core;

import java.util.function.Predicate;

/** Nodes of the cached node's country: the screen selects by country. */
public final class SameNodePredicate implements Predicate<Node> {
    private final Node cached;

    public SameNodePredicate(Node cached) {
        this.cached = cached;
    }

    @Override
    public boolean test(Node node) {
        return cached.countryCode.equals(node.countryCode);
    }
}
