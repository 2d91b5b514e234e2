package x.Studio.Kernel;

import android.util.Log;

/** Logs what a worker thread did not catch, instead of letting it end the app. */
public class SubThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The thread still ends after this returns; the throwable is only logged, not rethrown.
		Log.e("SubThread", "Uncaught in " + thread.getName(), ex);
	}
}
