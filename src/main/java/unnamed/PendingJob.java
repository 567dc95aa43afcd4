package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/** A launched coroutine that a screen may cancel. */
public final class PendingJob implements CancellableTask {
    private final Job job;

    public PendingJob(Job job) {
        this.job = job;
    }

    @Override
    public void cancel(CancellationException cause) {
        job.cancel(cause);
    }
}
