package unnamed;

import java.util.concurrent.CancellationException;

/** Work that can be cancelled. */
public interface CancellableTask {
    void cancel(CancellationException cause);
}
