package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Runs runTask on this thread and then onFinished on the Activity's UI thread, skipping either
 * step once cancel has been called.
 */
public abstract class ThreadWithUiCallback extends Thread {
	private Context context;
	private volatile boolean cancelled = false;

	public ThreadWithUiCallback(Activity context) {
		this.context = context;
		cancelled = false;
	}

	@Override
	public void run() {
		super.run();
		if (! cancelled) {
			runTask();
		}
		// Checked again after runTask, and once more on the UI thread, so a cancel during the task
		// or before the posted step runs also stops onFinished.
		if (!cancelled && context != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						onFinished();
					}
				}
			});
		}
	}

	public void cancel () {
		cancelled = true;
		// The flag is set before interrupting so the checks in run see it.
		this.interrupt();
	}

	/* code which executes in the background */
	protected abstract void runTask();

	/* runs on the UI thread after the background task, unless cancelled */
	protected void onFinished () {};

}
