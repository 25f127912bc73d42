/*
 * Abstract hooks to post or cancel Runnables and to detect the main thread.
 */
package unnamed;

public abstract class MainThreadExecutor {
	public abstract void post(Runnable r);

	public abstract boolean isMainThread();

	public abstract void removeCallbacks(Runnable r);
}
