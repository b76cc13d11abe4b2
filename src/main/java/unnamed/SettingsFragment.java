package unnamed;

import android.content.Intent;
import android.view.View;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.ui.CustomPinActivity;
import com.test.endescrypt.ui.ThemeSettingActivity;

/**
 * Settings screen whose two rows open the PIN lock screen and the theme picker.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews(View parent) {
        parent.findViewById(R.id.lock_screen).setOnClickListener(this);
        parent.findViewById(R.id.themes).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_screen:
                Intent i = new Intent(getActivity(), CustomPinActivity.class);
                // Only the lock-screen path passes the PIN screen a type: CHANGE_PIN.
                i.putExtra(AppLock.EXTRA_TYPE, AppLock.CHANGE_PIN);
                startActivity(i);
                break;
            case R.id.themes:
                // The lock timeout is raised to 1800000 ms before the theme screen opens; the
                // lock-screen path leaves it unchanged.
                LockManager.getInstance().getAppLock().setTimeout(1800000);
                i = new Intent(getActivity(), ThemeSettingActivity.class);
                startActivity(i);
                break;
        }
    }
}
