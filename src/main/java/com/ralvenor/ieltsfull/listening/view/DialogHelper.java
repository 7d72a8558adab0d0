/*
 * Holds the dialogs for one screen and shows or hides them on request: a full-screen,
 * non-cancelable progress overlay, one tracked general dialog, a no-internet prompt and an
 * app-promotion prompt. The progress, no-internet and promotion dialogs are each built on first
 * use from the Context passed then, and every later call reuses that instance. The general slot
 * holds at most one dialog. showDialog dismisses whatever is there, then shows and records the new
 * one, so callers such as RateDialog can close it later through dismissDialog.
 */
package com.ralvenor.ieltsfull.listening.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.helper.BrowserLauncher;

import mimosa.ieltsfull.ieltscomplete.R;

public class DialogHelper {

    /**
     * Created by the first showProgress call and kept for reuse, so later calls only show it
     * again.
     */
    private Dialog progressDialog;
    private Dialog noInternetDialog;
    /**
     * The one dialog currently tracked by showDialog and dismissDialog.
     */
    private Dialog dialog;
    private Dialog promoteDialog;

    public DialogHelper() {
        this.progressDialog = null;
    }

    public void dismissProgress() {
        // Exceptions from dismissing, for example when the window is already gone, are printed
        // instead of thrown.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {

        // A showing dialog is dismissed but stays referenced. The reference is cleared only when
        // the dialog is found not showing, which happens on the next call.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        } else {
            dialog = null;
        }
    }

    public void showProgress(Context context) {
        // The context must be an Activity, because the cast runs before the finishing check.
        // Nothing is shown for a null context or a finishing Activity.
        if (context != null && !((Activity) context).isFinishing()) {
            if (this.progressDialog == null) {
                this.progressDialog = new Dialog(context);
                this.progressDialog.setCancelable(false);
                // Without a title and in full screen, a transparent
                // background plus MATCH_PARENT layout makes the progress view cover the whole
                // screen.
                this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.progressDialog.setContentView(R.layout.progress_dialog);
                this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            this.progressDialog.setOnKeyListener(null);
        }
    }

    public void showDialog(Dialog newDialog) {
        dismissDialog();
        try {
            newDialog.show();
            // The dialog is recorded only after show succeeds, so one that failed to show is never
            // tracked.
            dialog = newDialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showNoInternetDialog(final Context context) {
        // The listeners below hold the context from this first call. Later calls reuse them even
        // if a different context is passed.
        if (this.noInternetDialog == null) {
            this.noInternetDialog = new Dialog(context);
            this.noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.noInternetDialog.setTitle(R.string.no_internet_dialog_lesson_title);
            this.noInternetDialog.setContentView(R.layout.no_internet_dialog);
            TextView cancleBtn = this.noInternetDialog.findViewById(R.id.btCancle);
            TextView settingBtn = this.noInternetDialog.findViewById(R.id.btSetting);
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.this.noInternetDialog.dismiss();
                }
            });
            settingBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.this.noInternetDialog.dismiss();
                    // The action string is the system Settings screen action, so Settings opens
                    // after the prompt closes.
                    context.startActivity(new Intent("android.settings.SETTINGS"));
                }
            });
            this.noInternetDialog.show();
            return;
        }
        this.noInternetDialog.show();
    }

    public void showPromoteDialog(final Context context) {
        // Built once and reused the same way as the no-internet prompt, with the positive button
        // opening a store listing through BrowserLauncher.
        if (promoteDialog == null) {
            promoteDialog = new Dialog(context);
            promoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoteDialog.setTitle(R.string.promote_app_dialog_title);
            promoteDialog.setContentView(R.layout.promote_app_dialog);
            TextView cancleBtn = promoteDialog.findViewById(R.id.btCancle);
            TextView settingBtn = promoteDialog.findViewById(R.id.btSetting);
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    promoteDialog.dismiss();
                }
            });
            settingBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    promoteDialog.dismiss();
                    BrowserLauncher.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=mimosa.english.ieltpractice.listening");
                }
            });
            promoteDialog.show();
            return;
        }
        promoteDialog.show();
    }
}
