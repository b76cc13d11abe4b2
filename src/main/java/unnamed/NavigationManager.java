/*
 * Swaps the fragment shown in content_frame with a fade and adds the change to the back stack, so
 * Back brings back the previous fragment. The tag names both the fragment and its back-stack entry
 * and may be null.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.hide.photovideo.ksoft.R;

public class NavigationManager {
    private final FragmentManager fragmentManager;

    public NavigationManager(FragmentManager mgr) {
        fragmentManager = mgr;
    }

    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, null);
    }

    public void pushFragment(Fragment fragment, String tag) {
        Log.d("NavigationManager", "Pushing fragment to stack: " + fragment);

        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
