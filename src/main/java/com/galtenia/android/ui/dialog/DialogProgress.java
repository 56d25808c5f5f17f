package com.galtenia.android.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度对话框 with a title, the name of what is in progress and a cancel button. setProgress may be
 * called from any thread.
 */
public class DialogProgress extends ProgressDialog {

    public DialogProgress(Context context) {
        super(context);
    }

    public void setProgressName(String name) {
        setMessage(name);
    }

    public void setCustomTitle(String title) {
        setTitle(title);
    }

    /**
     * Adds the cancel button, which reports BUTTON_NEGATIVE; call it before show().
     */
    public void setDialogProgressClickListener(final DialogProgressClickListener listener) {
        // Uses the platform's own Cancel label, so it follows the device language. Calling this
        // again replaces the earlier listener.
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must not be null. which is BUTTON_NEGATIVE here, the only
                        // button this listener is set on.
                        listener.onDialogClick(which);
                    }
                });
    }

    public interface DialogProgressClickListener {
        public void onDialogClick(int button);
    }
}
