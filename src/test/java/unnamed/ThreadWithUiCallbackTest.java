/*
 * Checks under Robolectric that a ThreadWithUiCallback runs runTask off the main thread and
 * onFinished later on the main looper, and that cancel drops every step that has not run yet. Each
 * task appends a step naming its thread to the shared steps list, which the tests compare after
 * join and again after idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadWithUiCallbackTest {
    /**
     * Synchronized because runTask appends from a background thread while the test thread reads
     * the list in assertEquals.
     */
    private final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Notes each step and the thread it ran on; cancelInTask cancels from inside the task. */
    private ThreadWithUiCallback task(final boolean cancelInTask) {
        return new ThreadWithUiCallback(activity) {
            @Override
            protected void runTask() {
                // Only the main thread's looper equals getMainLooper, so any other thread is noted
                // as background.
                steps.add("task on " + (Looper.myLooper() == Looper.getMainLooper() ? "ui" : "background"));
                if (cancelInTask) cancel();
            }

            @Override
            protected void onFinished() {
                steps.add("finished on " + (Looper.myLooper() == Looper.getMainLooper() ? "ui" : "background"));
            }
        };
    }

    @Test
    public void runsTheTaskInTheBackgroundThenTheUiStep() throws Exception {
        ThreadWithUiCallback task = task(false);
        task.start();
        task.join();
        // runTask has ended once join returns, yet onFinished must still be waiting in the main
        // looper's queue.
        assertEquals(Arrays.asList("task on background"), steps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("task on background", "finished on ui"), steps);
    }

    @Test
    public void cancelSkipsWhatIsLeft() throws Exception {
        ThreadWithUiCallback cancelledFirst = task(false);
        cancelledFirst.cancel();
        cancelledFirst.start();
        cancelledFirst.join();
        ThreadWithUiCallback cancelledInTask = task(true);
        cancelledInTask.start();
        cancelledInTask.join();
        // its UI step already posted, as when a screen goes away before it runs
        ThreadWithUiCallback cancelledWhenPosted = task(false);
        cancelledWhenPosted.start();
        cancelledWhenPosted.join();
        cancelledWhenPosted.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // cancelledFirst ran neither step, while cancelledInTask and cancelledWhenPosted ran
        // runTask but never onFinished, not even the one already posted.
        assertEquals(Arrays.asList("task on background", "task on background"), steps);
    }
}
