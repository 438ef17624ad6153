/*
 * Builds a titled single-line input dialog in code and wraps it with setters for the title, the
 * text and the button handlers. The buttons do nothing until the caller sets listeners. A handler
 * closes the dialog through dismiss(boolean), which stores the flag that the dismiss listener then
 * receives. show clears that flag, so a close by any other route reports false.
 */
package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

/**
 * Dialog with a title, one line of input and cancel/OK buttons. The dismiss listener learns
 * whether the dialog was closed by confirming.
 */
public class EditDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final EditText inputView;
    private final Button negativeButton;
    private final Button positiveButton;
    /**
     * Set by dismiss(boolean) and read in the dismiss callback; reset to false on each show.
     */
    private boolean confirm;

    private EditDialog(Context context) {
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(40, 40, 40, 20);
        titleView = new TextView(context);
        content.addView(titleView);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        content.addView(inputView);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText(R.string.cancel);
        // A width of zero with weight 1 splits the row evenly between the two buttons.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        positiveButton = new Button(context);
        positiveButton.setText(R.string.ok);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        dialog.setContentView(content);
    }

    public static EditDialog getInstance(Context context) {
        return new EditDialog(context);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // Moves the cursor to the end of the new text; skipped for null, which has no length.
        if (text != null) {
            inputView.setSelection(text.length());
        }
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    public void setNegativeButton(View.OnClickListener l) {
        negativeButton.setOnClickListener(l);
    }

    public void setPositiveButton(View.OnClickListener l) {
        positiveButton.setOnClickListener(l);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnDismissListener(final OnDismissListener l) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A null listener still gets the wrapper installed, but then nothing is reported.
                if (l != null) {
                    l.onDismiss(d, confirm);
                }
            }
        });
    }

    public void show() {
        confirm = false;
        dialog.show();
    }

    public void dismiss(boolean confirm) {
        // Stored before dismissing so the dismiss callback sees the caller's value.
        this.confirm = confirm;
        dialog.dismiss();
    }

    public interface OnEditContentListener {
        void onResult(String content);
    }

    /**
     * Receives the dialog and whether it was closed by dismiss(true).
     */
    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog, boolean confirm);
    }
}
