/*
 * In onCreateView, passes any saved state to restoreState, inflates getLayoutId() and hands the
 * view to initViews. The activity field is stored in onAttach, which runs earlier, so subclasses
 * can use it in initViews.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Convenience base class for {@link android.support.v4.app.Fragment}s.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    protected abstract int getLayoutId();

    protected void restoreState(Bundle state) {

    }

    protected abstract void initViews(View view);
}
