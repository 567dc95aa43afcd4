/*
 * Runnable base whose run simply calls runTask, so subclasses supply only that method.
 */
package executor;

public abstract class BackgroundTask implements Runnable {
    public abstract void runTask();

    @Override
    public void run() {
        runTask();
    }
}
