package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hide.photovideo.ksoft.R;

public class DialogUtils {

    /**
     * One dialog both sets and removes the album password, depending on whether a password is
     * stored for id. An empty stored password means the album is unlocked.
     */
    public static void showPasswordDialog(final Context context, String id) {
        new AlbumLoader(context);
        final AppPreferences2 appPreferences2 = new AppPreferences2(context, id);

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(2, 0);
        LinearLayout lay = new LinearLayout(context);
        lay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lay.setPadding(50, 50, 50, 0);
        final EditText editTxt = new EditText(context);
        editTxt.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editTxt.setTextColor(Color.BLACK);
        editTxt.setHintTextColor(Color.GRAY);
        editTxt.setHint("Password");
        lay.addView(editTxt);
        // The password is read once here; every click compares against this snapshot.
        final String password = new AppPreferences2(context, id).getPassword();

        String title, hintText;
        if (TextUtils.isEmpty(password)) {
            title = "Lock Album";
        } else {
            title = "Remove Password";
        }
        if (TextUtils.isEmpty(password)) {
            hintText = context
                    .getResources()
                    .getString(R.string.message_for_lock_album);
        } else {
            hintText = context.getResources()
                    .getString(R.string.message_for_unlock_album);
        }
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setView(lay).setMessage(hintText).setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();

        // Button listeners are attached once the dialog is shown, so an empty or wrong entry only
        // shows a toast and leaves the dialog open; dismiss is called only after a password is set
        // or removed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Input is trimmed, so an entry of only spaces counts as empty.
                                String input = editTxt.getText().toString()
                                        .trim();
                                boolean isLocked;
                                if (TextUtils.isEmpty(password)) {
                                    isLocked = false;
                                } else {
                                    isLocked = true;
                                }
                                Log.e("DialogUtils",
                                        "onClick()--->isLocked : " + isLocked);
                                // Empty input never changes the stored password: locked albums
                                // report a wrong password, unlocked ones ask for one.
                                if (TextUtils.isEmpty(input)) {
                                    if (isLocked) {
                                        Toast.makeText(
                                                        context,
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.message_wrong_password),
                                                        Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(
                                                        context,
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.message_didnot_a_password),
                                                        Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                } else {
                                    if (isLocked) {
                                        // Removal needs an exact, case-sensitive match with the
                                        // stored password; storing "" then marks the album
                                        // unlocked.
                                        if (input
                                                .equals(password)) {
                                            imm.hideSoftInputFromWindow(
                                                    editTxt.getWindowToken(), 0);
                                            appPreferences2
                                                    .setPassword("");

                                            // Receivers of this action reload the album so the new
                                            // lock state shows.
                                            Intent intent = new Intent(
                                                    Constants.ACTION_RELOAD_ALBUM);
                                            context.sendBroadcast(intent);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(
                                                            context,
                                                            context.getResources()
                                                                    .getString(
                                                                            R.string.message_wrong_password),
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } else {
                                        // With no stored password, any non-empty input becomes the
                                        // new password without a second entry.
                                        imm.hideSoftInputFromWindow(
                                                editTxt.getWindowToken(), 0);
                                        appPreferences2
                                                .setPassword(input);

                                        Intent intent = new Intent(
                                                Constants.ACTION_RELOAD_ALBUM);
                                        context.sendBroadcast(intent);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The keyboard was toggled open when the dialog was built, so
                                // every exit path hides it before dismissing.
                                imm.hideSoftInputFromWindow(
                                        editTxt.getWindowToken(), 0);
                                dialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }
}
