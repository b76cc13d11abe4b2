/*
 * PIN-entry screen built on the lock library's AppLockActivity, using a custom layout and a
 * four-digit PIN. It applies the user's saved theme before the base onCreate, then turns the ten
 * digit keys and the clear icon white. The forgot-PIN prompt becomes a centered confirm dialog
 * whose two buttons only show a short toast. Success and failure add no handling here.
 */
package com.test.endescrypt.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.omadahealth.typefaceview.TypefaceTextView;
import com.hide.photovideo.ksoft.R;

import java.util.Locale;

import unnamed.ConfirmDialog;
import unnamed.DialogStyle;
import unnamed.SettingsStore;

public class CustomPinActivity extends AppLockActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so that it is already in place when the base class
    // builds the views.
    applyTheme();
    super.onCreate(savedInstanceState);
    KeyboardView keyboard = findViewById(R.id.pin_code_keyboard_view);
    // The digit keys are found by resource name, pin_code_button_0 to pin_code_button_9, through
    // getIdentifier. Locale.US keeps ASCII digits in the id string on every device locale.
    for (int i = 0; i < 10; i++) {
      String buttonId = String.format(Locale.US, "pin_code_button_%d", i);
      View button = keyboard.findViewById(getResources().getIdentifier(buttonId, "id", getPackageName()));
      TypefaceTextView textView = button.findViewById(R.id.keyboard_button_textview);
      textView.setTextColor(Color.WHITE);
    }
    // The clear key shows an image instead of text, so it is tinted with an SRC_IN color filter
    // rather than given a text color.
    View clearButton = keyboard.findViewById(R.id.pin_code_button_clear);
    ImageView imageView = clearButton.findViewById(R.id.keyboard_button_imageview);
    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

  }

  @Override
  public void showForgotDialog() {
    // Every text, size and color of the dialog comes from resources, and the title and content are
    // centered and not in capitals.
    Resources resources = getResources();
    final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, resources.getString(R.string.activity_dialog_title),
        resources.getString(R.string.activity_dialog_accept));
    builder.setContent(resources.getString(R.string.activity_dialog_content));
    builder.setNegativeText(resources.getString(R.string.activity_dialog_decline));
    builder.setTitleAllCaps(false);
    builder.setTypeface(Typeface.SANS_SERIF);
    builder.setPositiveColor(resources.getColor(R.color.light_blue_500));
    builder.setNegativeColor(resources.getColor(R.color.light_blue_500));
    builder.setContentAllCaps(false);
    builder.setTitleGravity(DialogStyle.Alignment.CENTER);
    builder.setContentGravity(DialogStyle.Alignment.CENTER);
    builder.setTitleSize((int) resources.getDimension(R.dimen.activity_dialog_title_size));
    builder.setContentSize((int) resources.getDimension(R.dimen.activity_dialog_content_size));
    builder.setPositiveButtonSize((int) resources.getDimension(R.dimen.activity_dialog_positive_button_size));
    final ConfirmDialog dialog = builder.build();
    // A tap outside the dialog does not close it, and the transparent window background leaves
    // only the dialog's own layout visible.
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Both callbacks only show a toast; neither one changes the stored PIN.
    dialog.setCallback(new ConfirmDialog.Callback() {
      @Override
      public void onPositiveClick() {
        Toast.makeText(getApplicationContext(), "Yes", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onNegativeClick() {
        Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
      }
    });
    dialog.show();
  }

  /**
   * Reads the "AppliedTheme" string. A missing or empty value selects Default, and each of the 24
   * known names (twelve base names and their "_Dark" variants) selects the style of the same name.
   * Any other non-empty value calls setTheme nowhere, so the activity's declared theme stays.
   */
  private void applyTheme() {
    if (!SettingsStore.getString("AppliedTheme", "").equals("")) {
      if (SettingsStore.getString("AppliedTheme", "").equals("Granite")) {
        this.setTheme(R.style.Granite);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Bubblegum")) {
        this.setTheme(R.style.Bubblegum);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Mantis")) {
        this.setTheme(R.style.Mantis);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Mint")) {
        this.setTheme(R.style.Mint);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Ocean")) {
        this.setTheme(R.style.Ocean);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("SeaBlue")) {
        this.setTheme(R.style.SeaBlue);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Sunburst")) {
        this.setTheme(R.style.Sunburst);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Smoke")) {
        this.setTheme(R.style.Smoke);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Twilight")) {
        this.setTheme(R.style.Twilight);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Violet")) {
        this.setTheme(R.style.Violet);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Tomato")) {
        this.setTheme(R.style.Tomato);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Default")) {
        this.setTheme(R.style.Default);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Granite_Dark")) {
        this.setTheme(R.style.Granite_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Bubblegum_Dark")) {
        this.setTheme(R.style.Bubblegum_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Mantis_Dark")) {
        this.setTheme(R.style.Mantis_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Mint_Dark")) {
        this.setTheme(R.style.Mint_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Ocean_Dark")) {
        this.setTheme(R.style.Ocean_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("SeaBlue_Dark")) {
        this.setTheme(R.style.SeaBlue_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Sunburst_Dark")) {
        this.setTheme(R.style.Sunburst_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Smoke_Dark")) {
        this.setTheme(R.style.Smoke_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Twilight_Dark")) {
        this.setTheme(R.style.Twilight_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Violet_Dark")) {
        this.setTheme(R.style.Violet_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Tomato_Dark")) {
        this.setTheme(R.style.Tomato_Dark);
      } else if (SettingsStore.getString("AppliedTheme", "").equals("Default_Dark")) {
        this.setTheme(R.style.Default_Dark);
      }
    } else {
      this.setTheme(R.style.Default);
    }
  }

  @Override
  public void onPinFailure(int attempts) {

  }

  @Override
  public void onPinSuccess(int type) {

  }

  @Override
  public int getContentView() {
    return R.layout.pin_custom_layout;
  }

  @Override
  public int getPinLength() {
    return 4;
  }
}
