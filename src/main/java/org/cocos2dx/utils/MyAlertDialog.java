/*
 * An AlertDialog built from plain strings in which both buttons share one click handler that tells
 * the listener only whether confirm was chosen.
 */
package org.cocos2dx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message, a cancel and a confirm button; the listener hears which one
 * was pressed.
 */
public class MyAlertDialog extends AlertDialog {

    public MyAlertDialog(Context context, String title, String message, String cancelText, String confirmText,
                         boolean cancelable, final OnDialogButtonClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        // When cancelable is true, Back or a tap outside closes the dialog without calling the
        // listener, since only the button clicks reach it.
        setCancelable(cancelable);
        // One handler serves both buttons: the positive button gives true and any other button
        // gives false.
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogButtonClick(which == BUTTON_POSITIVE);
            }
        };
        setButton(BUTTON_NEGATIVE, cancelText, onClick);
        setButton(BUTTON_POSITIVE, confirmText, onClick);
    }

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(boolean confirm);
    }
}
