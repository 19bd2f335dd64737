/*
 * Wraps an AlertDialog.Builder. The setters chain on the builder, and each button click forwards
 * this wrapper to the listener. showDialog builds and shows the dialog and keeps it, so dismiss
 * works only after showDialog has run.
 */
package com.prineVio.ichframework.Utills;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirm dialog with a title, a text and two buttons, each of which hands the dialog to the
 * listener.
 */
public class CustomizeAlertDialog {

    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialog);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialog);
    }

    private final AlertDialog.Builder builder;
    private final OnDialogClickListener listener;
    private AlertDialog dialog;

    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        this.builder = new AlertDialog.Builder(context);
        this.listener = listener;
    }

    public CustomizeAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String subTitle) {
        builder.setMessage(subTitle);
        return this;
    }

    public CustomizeAlertDialog setPositiveButton(String text) {
        // The listener gets this wrapper rather than the platform dialog d, so it can call dismiss
        // on the wrapper.
        builder.setPositiveButton(text, (d, which) -> listener.onDialogPositiveButtonClick(this));
        return this;
    }

    public CustomizeAlertDialog setNegativeButton(String text) {
        builder.setNegativeButton(text, (d, which) -> listener.onDialogNegativeButtonClick(this));
        return this;
    }

    public void showDialog() {
        // Each call builds a new dialog and replaces the stored one, so dismiss closes only the
        // latest.
        dialog = builder.show();
    }

    public void dismiss() {
        // dialog is null until showDialog runs, so calling dismiss first throws a
        // NullPointerException.
        dialog.dismiss();
    }
}
