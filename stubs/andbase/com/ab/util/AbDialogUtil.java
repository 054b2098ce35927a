// Stand-in for the andbase framework (com.ab): shows and removes an activity's progress dialog, and
// shows confirm dialogs.
package com.ab.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ab.fragment.AbAlertDialogFragment;

import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {

    private static final Map<Context, Dialog> dialogs = new WeakHashMap<Context, Dialog>();

    /** Shows an indeterminate progress dialog with the message; indeterminateDrawable 0 keeps the default. */
    public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
        removeDialog(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        if (indeterminateDrawable != 0) {
            dialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
        }
        dialog.setMessage(message);
        dialog.show();
        dialogs.put(context, dialog);
    }

    public static void showLoadDialog(Context context, int indeterminateDrawable, String message) {
        showProgressDialog(context, indeterminateDrawable, message);
    }

    /** Dismisses the progress dialog shown for this context, if any. */
    public static void removeDialog(Context context) {
        Dialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows a confirm dialog (context is a FragmentActivity) that calls back the listener. */
    public static void showAlertDialog(Context context, int icon, String title, String message,
            AbAlertDialogFragment.AbDialogOnClickListener listener) {
        AbAlertDialogFragment.newInstance(icon, title, message, listener)
                .show(((FragmentActivity) context).getSupportFragmentManager(), "AbAlertDialogFragment");
    }
}
