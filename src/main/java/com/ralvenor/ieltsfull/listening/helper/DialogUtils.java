/*
 * Builds alert dialogs. The three-button, two-button and don't-show-again builders return dialogs
 * that the caller must still show, and they pass the pressed button's which value to a listener.
 * createConfirmDialog shows a custom layout at once and routes its two buttons to a
 * DialogCallback. showChoiceDialog shows a list and reports the picked index.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import mimosa.ieltsfull.ieltscomplete.R;

public class DialogUtils {

    /**
     * Receives DialogInterface button constants, for example BUTTON_POSITIVE (-1) or
     * BUTTON_NEUTRAL (-3), so one listener can tell the buttons apart.
     */
    public interface OnDialogButtonListener {
        void onSelect(int which);
    }

    /**
     * which is a button constant from createDontShowAgainDialog and a zero-based item index from
     * showChoiceDialog.
     */
    public interface OnSelectListener {
        void onSelect(int which);
    }

    /**
     * Positive and neutral presses go to the listener, which may be null; the negative button only
     * dismisses and never reaches the listener.
     */
    public static AlertDialog createThreeButtonDialog(final Context context, String title, String message,
                                                      final OnDialogButtonListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(R.string.again,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != listener) {
                            listener.onSelect(which);
                        }
                    }
                });

        builder.setNeutralButton(R.string.answers,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelect(which);
                        }
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Works like the three-button dialog without the neutral button.
     */
    public static AlertDialog createTwoButtonDialog(final Context context, String title, String message,
                                                    final OnDialogButtonListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(R.string.again,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != listener) {
                            listener.onSelect(which);
                        }
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * The callback is not null-checked, so it must be non-null; it hears only the OK press, while
     * the other button stores display-next-time as false and dismisses without calling it.
     */
    public static AlertDialog createDontShowAgainDialog(final Context context, String title, String message,
                                                        final OnSelectListener callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelect(which);
                    }
                });

        builder.setNegativeButton(R.string.dont_display_next_time,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefUtils.setDisplayNextTime(context, false);
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Dismissing by back press or outside touch, allowed when cancelable is true, does not call
     * callback.onCancel, since only the Cancel button does; callback must be non-null.
     */
    public static AlertDialog createConfirmDialog(Context context, boolean cancelable, String title, String message, String txtOK,
                                                  String txtCancel, final DialogCallback callback) {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setCancelable(cancelable);
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // A transparent window background leaves only the custom layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_comfirm);
        Button btnOK = window.findViewById(R.id.btnOK);
        Button btnCancel = window.findViewById(R.id.btnCancel);
        btnOK.setText(txtOK);
        btnCancel.setText(txtCancel);
        TextView txtContent = window.findViewById(R.id.tvQuestion);
        // The message is set as HTML through TimeFormatter. The title is set as plain text.
        TimeFormatter.setHtmlContent(txtContent, message);
        TextView txtTitle = window.findViewById(R.id.txtdown);
        txtTitle.setText(title);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog first, then calls back.
                alertDialog.dismiss();
                callback.onConfirm();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                callback.onCancel();
            }
        });

        return alertDialog;

    }

    /**
     * Shows at once and returns nothing; callback must be non-null and gets the position in items,
     * for example 1 for the second entry.
     */
    public static void showChoiceDialog(Context context, String title, String[] items, final OnSelectListener callback) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSelect(which);
            }
        });
        builder.show();
    }
}
