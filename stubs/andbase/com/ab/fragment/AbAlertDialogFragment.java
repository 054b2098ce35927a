// Stand-in for the andbase framework (com.ab): an alert dialog with a confirm and a cancel button.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AbAlertDialogFragment extends DialogFragment {

    /** onPositiveClick: the confirm button was pressed; onNegativeClick: the cancel button. */
    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private int icon;
    private String title;
    private String message;
    private AbDialogOnClickListener listener;

    public static AbAlertDialogFragment newInstance(int icon, String title, String message,
            AbDialogOnClickListener listener) {
        AbAlertDialogFragment fragment = new AbAlertDialogFragment();
        fragment.icon = icon;
        fragment.title = title;
        fragment.message = message;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                });
        if (icon != 0) {
            builder.setIcon(icon);
        }
        return builder.create();
    }
}
