/*
 * Implements DialogBuilder with a single AlertDialog.Builder bound to the activity given at
 * construction. Each setter forwards its arguments unchanged, and create returns the platform
 * dialog.
 */
package jp.quatenex.common.android.notice.notification.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The notice dialogs in the system's own style.
 */
public class SystemDialogBuilder implements DialogBuilder {
    private final AlertDialog.Builder builder;

    public SystemDialogBuilder(Activity activity) {
        // The builder uses the activity as its context, so the dialog it creates belongs to that
        // activity's window.
        builder = new AlertDialog.Builder(activity);
    }

    @Override
    public void setTitle(String title) {
        builder.setTitle(title);
    }

    @Override
    public void setMessage(String message) {
        builder.setMessage(message);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // With false, neither Back nor a touch outside dismisses the dialog, so the cancel
        // listener is not triggered by them.
        builder.setCancelable(cancelable);
    }

    @Override
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    @Override
    public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
    }

    @Override
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
    }

    @Override
    public Dialog create() {
        // Each call builds a new dialog from the builder's current settings; setters called
        // afterwards do not change a dialog already created.
        return builder.create();
    }
}
