/*
 * A BaseFragment that supplies fragment_account as its layout and does no view setup, so the
 * layout's contents show as they are.
 */
package unnamed;

import android.view.View;

import com.hide.photovideo.ksoft.R;

/**
 * The "More" tab: shows its own layout only.
 */
public class AccountFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initViews(View view) {
    }
}
