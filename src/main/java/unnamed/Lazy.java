package unnamed;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value computed once, on first use (Kotlin's lazy). */
public final class Lazy {
    private final kotlin.Lazy<?> delegate;

    public Lazy(Function0<?> initializer) {
        this.delegate = LazyKt.lazy(initializer);
    }

    public Object getValue() {
        return delegate.getValue();
    }
}
