package im.doit.pro.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * AsyncTask's contract on a shared thread pool, so that tasks run side by side: a task that waits
 * for a sync (Logout) does not hold up the sync task itself.
 */
public abstract class DoitAsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private volatile boolean mCancelled = false;

	private Future<?> mFuture;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	/**
	 * Runs onPreExecute here, doInBackground on the pool, then onPostExecute (or onCancelled) on
	 * the main thread.
	 */
	public final DoitAsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		mFuture = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final Result result;
				try {
					result = doInBackground(params);
				} catch (Throwable e) {
					// As with AsyncTask, a failure reaches the thread's uncaught-exception handler.
					Thread thread = Thread.currentThread();
					thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
					return;
				}
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (mCancelled) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}
}
