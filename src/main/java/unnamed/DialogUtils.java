/*
 * Builds the app's AlertDialogs: an album password dialog, a confirm dialog, text-input dialogs
 * for rename, new album and unhide target, and a single-choice album picker. The input and picker
 * dialogs share create, which wires the negative button and cancel to an InputListener. Once the
 * dialog shows, they replace the positive button's click handler so that invalid input leaves the
 * dialog open. Accepted actions dismiss before calling back, and password changes are announced
 * with the ACTION_RELOAD_ALBUM broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hide.photovideo.ksoft.R;

import java.io.File;
import java.util.Arrays;

public class DialogUtils {

    /**
     * One dialog both sets and removes the album password, depending on whether a password is
     * stored for albumName. An empty stored password means the album is unlocked.
     */
    public static void showPasswordDialog(final Context context, String albumName) {
        new AlbumLoader(context);
        // Writes go through this instance. The stored password is read once below into password
        // and not re-read while the dialog is open, so the dialog acts on the state at the time it
        // opened.
        final AppSettings albumSettings = new AppSettings(context, albumName);

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up before the dialog exists; both buttons hide it again through
        // editTxt's window token.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        LinearLayout lay = new LinearLayout(context);
        lay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels, not dp, so the inset around the field varies with screen density.
        lay.setPadding(50, 50, 50, 0);
        final EditText editTxt = new EditText(context);
        editTxt.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editTxt.setTextColor(Color.BLACK);
        editTxt.setHintTextColor(Color.GRAY);
        editTxt.setHint("Password");
        lay.addView(editTxt);
        // TextUtils.isEmpty also covers null, so a missing or empty password makes the dialog
        // offer to lock; anything else offers removal.
        final String password = new AppSettings(context, albumName).getPassword();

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
        // Both buttons get null listeners here. Their real handlers are attached in onShow,
        // because the buttons exist only after show. A listener set on the Button itself skips the
        // automatic dismiss, so a wrong entry keeps the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(lay).setMessage(hintText).setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String input = editTxt.getText().toString()
                                        .trim();
                                // Same test as the title: a non-empty stored password means the
                                // album is locked and the entry must match it.
                                boolean isLocked;
                                if (TextUtils.isEmpty(password)) {
                                    isLocked = false;
                                } else {
                                    isLocked = true;
                                }
                                Log.e("DialogUtils",
                                        "onClick()--->isLocked : " + isLocked);
                                // An empty entry never changes anything: with a password stored it
                                // counts as wrong, and without one it asks for a password.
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
                                        // The unlocked case needs some text to become the new
                                        // password.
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
                                        // Exact, case-sensitive comparison with the trimmed entry,
                                        // matching how passwords set below are trimmed before
                                        // being stored.
                                        if (input
                                                .equals(password)) {
                                            imm.hideSoftInputFromWindow(
                                                    editTxt.getWindowToken(), 0);
                                            // Clearing to the empty string is what marks the album
                                            // unlocked, as the title test above reads it.
                                            albumSettings
                                                    .setPassword("");

                                            Intent intent = new Intent(
                                                    Constants.ACTION_RELOAD_ALBUM);
                                            // Announces the change with ACTION_RELOAD_ALBUM,
                                            // carrying no extras, before closing the dialog.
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
                                        imm.hideSoftInputFromWindow(
                                                editTxt.getWindowToken(), 0);
                                        // Any non-empty trimmed entry becomes the password; there
                                        // is no second entry to confirm it.
                                        albumSettings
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
                                // Cancel changes nothing; it only hides the keyboard and closes.
                                imm.hideSoftInputFromWindow(
                                        editTxt.getWindowToken(), 0);
                                dialog.dismiss();
                            }
                        });
            }
        });
        // show triggers onShow, which wires the buttons; before this call getButton has nothing to
        // return.
        dialog.show();
    }

    /**
     * Asks before an action: OK calls onConfirm, Cancel or back closes the dialog without a call.
     */
    public static void showConfirmDialog(Context context, String message, final ConfirmListener listener) {
        // The listener is set through the builder, so OK both calls onConfirm and closes the
        // dialog; nothing is validated.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Asks for a new name. The trimmed name goes to onInput; an empty entry only shows a toast.
     */
    public static void showRenameDialog(Context context, String title, InputListener listener) {
        // rootPath is null, so no existence check runs and any non-empty name is accepted.
        showInputDialog(context, title, "Name", "",
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel),
                null, R.string.dialog_empty_name, listener);
    }

    /**
     * Asks for the name of a new album folder under rootPath. An empty name or one that already
     * exists under rootPath only shows a toast; otherwise the trimmed name goes to onInput.
     */
    public static void showCreateFolderDialog(Context context, InputListener listener, String rootPath) {
        // Passing rootPath turns on the check that rejects a name already present there, file or
        // folder.
        showInputDialog(context, "New Album", "Album name", "",
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel),
                rootPath, R.string.dialog_empty_name, listener);
    }

    /**
     * Asks where to unhide to, prefilled with path. The positive button hands the trimmed path to
     * onInput (an empty one only shows a toast); the negative button calls onNegative, where
     * callers open the folder chooser.
     */
    public static void showUnhideDialog(Context context, String path, InputListener listener) {
        // The negative button reads "Browse" and reaches onNegative through create; with no
        // rootPath, the path is not checked for existence.
        showInputDialog(context, "Unhide to", "Folder", path,
                context.getString(R.string.Unhide), "Browse",
                null, R.string.dialog_empty_folder, listener);
    }

    /**
     * Lists the albums (non-hidden entries of rootPath, by name) to pick one. The positive button
     * hands the picked album's name to onInput; with none picked it only shows a toast.
     */
    public static void showFolderPicker(final Context context, String rootPath, final InputListener listener,
                                        String positiveText, String negativeText, String title) {
        // list returns null when rootPath is not a directory or cannot be read; the empty array
        // then gives an empty picker instead of a crash.
        final String[] albums = new File(rootPath).list(FileFilters.createFilenameFilter());
        final String[] names = albums != null ? albums : new String[0];
        // Sorted in place, ignoring case, so list positions index names directly: "b", "A" becomes
        // "A", "b".
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

        // -1 means no row is pre-checked, and the null item listener lets a tap only check a row
        // without closing the dialog.
        final AlertDialog dialog = create(new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, -1, null), positiveText, negativeText, listener);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getCheckedItemPosition gives -1 when no row is checked, which
                                // the range test turns into a toast.
                                int position = dialog.getListView().getCheckedItemPosition();
                                if (position < 0 || position >= names.length) {
                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.dialog_choose_album),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // Dismiss comes before onInput, so the picker is already
                                    // closed when the callback runs.
                                    dialog.dismiss();
                                    listener.onInput(names[position]);
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Builds a dialog whose negative button calls onNegative and whose cancel (back or a touch
     * outside) calls onCancel. The positive button is wired by the caller once the dialog shows.
     */
    private static AlertDialog create(AlertDialog.Builder builder, String positiveText, String negativeText,
                                      final InputListener listener) {
        // The positive listener is null because each caller replaces it after show. The negative
        // button dismisses rather than cancels, so onNegative and onCancel never both fire for one
        // close.
        AlertDialog dialog = builder
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onNegative();
                    }
                }).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onCancel();
            }
        });
        return dialog;
    }

    /**
     * One text field with a positive and a negative button. The positive button refuses an empty
     * entry (emptyMessage) and, with a rootPath, a name that already exists there, leaving the
     * dialog open; otherwise it dismisses and hands the trimmed text to onInput.
     */
    private static void showInputDialog(final Context context, String title, String hint, String text,
                                        String positiveText, String negativeText, final String rootPath,
                                        final int emptyMessage, final InputListener listener) {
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
        editTxt.setHint(hint);
        // Single line keeps Enter from putting a newline into names and paths.
        editTxt.setSingleLine(true);
        editTxt.setText(text);
        // Puts the cursor after any prefilled text, such as the unhide path, so typing appends to
        // it.
        editTxt.setSelection(editTxt.getText().length());
        lay.addView(editTxt);

        final AlertDialog dialog = create(new AlertDialog.Builder(context)
                .setView(lay).setTitle(title), positiveText, negativeText, listener);
        // The keyboard belongs to the dialog's window, so it closes with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Replacing the Button's listener means an empty or existing name shows a toast
                // while the dialog stays open for correction.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trimmed before both checks, so "  " counts as empty and " Trip "
                                // is tested and returned as "Trip".
                                String input = editTxt.getText().toString().trim();
                                if (TextUtils.isEmpty(input)) {
                                    Toast.makeText(context,
                                            context.getResources().getString(emptyMessage),
                                            Toast.LENGTH_SHORT).show();
                                } else if (rootPath != null && new File(rootPath, input).exists()) {
                                    // Reached when rootPath is set and the name resolves to an
                                    // existing entry. Example: rootPath "/albums" and input "Trip"
                                    // checks "/albums/Trip", file or folder.
                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.dialog_album_exists),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    listener.onInput(input);
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Used only by showConfirmDialog, called once on OK.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Answers of the input dialogs: onInput with the accepted text, onNegative for the negative
     * button, onCancel when the dialog is cancelled with back or a touch outside.
     */
    public interface InputListener {
        void onInput(String input);

        void onNegative();

        void onCancel();
    }
}
