/*
 * Shows a modal dialog for re-entering a device's user name and password after a password error,
 * built on an AlertDialog whose window content is replaced by a custom layout. A cached static
 * instance is reused while callers pass the same context, and callers read the typed values back
 * through getters after their button listeners fire. A prefilled user name is shown masked; the
 * real name is kept aside and returned until the user edits the field. Any change to the user name
 * clears the password, and an empty password brings back the show-password toggle. The pause flag
 * passed to dismiss(boolean) is forwarded to the dismiss listener.
 */
package com.xm.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.XUtils;
import com.xm.ui.widget.ButtonCheck;

import com.xm.uilibrary.R;

public class PasswordErrorDlg implements DialogInterface.OnDismissListener {
    private AlertDialog dialog;

    private Button cancelButton;
    private Button okButton;
    private TextView tipView;
    private EditText pwdInput;
    private TextView titleView;
    private TextView devIdView;

    private OnDismissListener dismissListener;
    /**
     * Shared across callers; replaced whenever getInstance is given a different context.
     */
    private static PasswordErrorDlg instance;
    /**
     * Holds the value from the most recent dismiss(boolean) call; a dismissal by any other route
     * reports this old value, or false if dismiss(boolean) was never called.
     */
    private boolean pendingDismissFlag;

    private EditText userNameInput;
    private ButtonCheck showPassCheck;
    private Button retrieveButton;
    private LinearLayout retrieveLayout;
    /**
     * Masked form of userName exactly as written into the field; onTextChanged removes it from the
     * text on the first edit.
     */
    private String desensitizedUserName;
    /**
     * True only while the field still holds the untouched masked text set by setUserName.
     */
    private boolean userNameFilled;
    private String userName;

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog, boolean pauseMonitor);
    }

    public interface OnSurePasswordListener {
        void onPassword(String pwd);
    }

    public PasswordErrorDlg(Context context) {
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.setView(LayoutInflater.from(context).inflate(
                R.layout.funsdk_dlg_pass_err, null));
        // The dialog is shown before the window's content view is set, so the custom layout
        // replaces the AlertDialog's own content and initViews finds its views there. As a result,
        // constructing the object already shows the dialog.
        this.dialog.show();
        this.dialog.setCanceledOnTouchOutside(false);
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.funsdk_dlg_pass_err);
        window.setBackgroundDrawableResource(R.color.transparent);
        initViews();
    }

    public static PasswordErrorDlg getInstance(Context context) {
        // The AlertDialog's context wraps the context it was built with, so unwrapping it once
        // tells whether the cached dialog belongs to this same context. If it does not, a new
        // dialog is created, and that one is shown at once.
        if (instance == null ||
                ((ContextWrapper) instance.dialog.getContext()).getBaseContext() != context) {
            instance = new PasswordErrorDlg(context);
        }
        return instance;
    }

    private void initViews() {
        this.cancelButton = this.dialog.findViewById(R.id.btnDigCancel);
        this.okButton = this.dialog.findViewById(R.id.btnDigOk);
        this.pwdInput = this.dialog.findViewById(R.id.editInputPass);
        this.devIdView = this.dialog.findViewById(R.id.devId);
        this.titleView = this.dialog.findViewById(R.id.txtDigTitle);
        this.tipView = this.dialog.findViewById(R.id.password_error_tip);
        this.tipView.setText(R.string.libfunsdk_dlg_pwd_error_tips);
        this.userNameInput = this.dialog.findViewById(R.id.et_dev_user);
        this.showPassCheck = this.dialog.findViewById(R.id.btn_show_pass);
        this.retrieveButton = this.dialog.findViewById(R.id.btn_retrieve_pwd);
        this.retrieveLayout = this.dialog.findViewById(R.id.ll_retrieve_pwd);

        this.pwdInput.requestFocus();

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("PasswordErrorDlg", "beforeTextChanged  s:" + s.toString() + " start:" + start + " after:" + after + " count:" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("PasswordErrorDlg", "onTextChanged  s:" + s.toString() + " start:" + start + " before:" + before + " count:" + count);
                // Only the first edit of a prefilled, masked name is handled, and only while the
                // field has focus; setUserName sets the flag only after its own setText, and the
                // flag is cleared before the nested setText calls below so they pass through.
                if (!userNameFilled || !userNameInput.hasFocus()) {
                    return;
                }
                userNameFilled = false;
                // A deletion empties the whole field rather than removing a single masked
                // character. For example, backspace on a masked name leaves an empty field.
                if (before > 0 && count == 0) { // delete
                    userNameInput.setText("");
                } else { // add
                    if (desensitizedUserName != null) {
                        // If masked text M is in the field and the user types "x" after it, the
                        // text "Mx" becomes "x". If the character lands inside M, M no longer
                        // appears, so the text is kept as edited.
                        String devName = s.toString().replace(desensitizedUserName, "");
                        userNameInput.setText(devName);
                        userNameInput.setSelection(userNameInput.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("PasswordErrorDlg", "afterTextChanged s:" + s.toString());
                // Runs for every change, including setUserName's own setText, so a password set
                // earlier by setPwd is wiped if setUserName is called after it.
                pwdInput.setText("");
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the password field is emptied, the toggle returns even if setPwd had hidden
                // it.
                if(pwdInput.getText().toString().length() == 0) {
                    showPassCheck.setVisibility(View.VISIBLE);
                }
            }
        });

        showPassCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // A null transformation means the password is shown in plain text, so each click
                // switches between masked and plain.
                if(pwdInput.getTransformationMethod() == null) {
                    pwdInput.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    pwdInput.setTransformationMethod(null);
                }
                // Moves the cursor back to the end after the display mode changes.
                pwdInput.setSelection(pwdInput.getText().toString().length());
                return true;
            }
        });
    }

    public void dismiss(boolean pauseMonitor) {
        // Stored before dismissing so onDismiss can hand it to the listener. It is only delivered
        // if setOnDismissListener has registered this object with the dialog.
        this.pendingDismissFlag = pauseMonitor;
        this.dialog.dismiss();
    }

    public String getDevId() {
        return this.devIdView.getText().toString().trim();
    }

    public String getInputText() {
        return this.pwdInput.getText().toString();
    }

    public String getUserInputText() {
        String inputUserName = userNameInput.getText().toString();
        // While the masked prefill is untouched, the real name is returned instead of the masked
        // text the field shows.
        if (userNameFilled && !TextUtils.isEmpty(userName)) {
            return userName;
        } else {
            return inputUserName;
        }
    }

    public boolean isShowing() {
        try {
            if (dialog != null) {
                return this.dialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog, this.pendingDismissFlag);
        }
    }

    public PasswordErrorDlg setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public void setDevId(String deviceId) {
        this.devIdView.setText(deviceId);
    }

    /**
     * @param inputType The INPUT_TYPE_XXX of PasswordErrorDlg
     */
    public void setEditTextFocus(int inputType) {
        if (inputType == INPUT_TYPE_DEV_USER) {
            this.userNameInput.requestFocus();
            this.pwdInput.clearFocus();
        } else if (inputType == INPUT_TYPE_DEV_PWD) {
            this.pwdInput.requestFocus();
            this.userNameInput.clearFocus();
        } else {
            this.userNameInput.clearFocus();
            this.pwdInput.requestFocus();
        }
    }

    public void setEtDevUserVisibility(boolean visibility) {
        this.userNameInput.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setInputText(String password) {
        this.pwdInput.setText(password);
    }

    public PasswordErrorDlg setNegativeButton(View.OnClickListener onClickListener) {
        this.cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    public PasswordErrorDlg setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        this.dialog.setOnDismissListener(this);
        return this;
    }

    public PasswordErrorDlg setPositiveButton(View.OnClickListener onClickListener) {
        this.okButton.setOnClickListener(onClickListener);
        return this;
    }

    public void setPwd(String password) {
        this.pwdInput.setHint(R.string.libfunsdk_dlg_input_dev_pwd_tips);
        // An empty or null password leaves the field and the toggle as they are.
        if (!TextUtils.isEmpty(password)) {
            this.pwdInput.setText(password);
            showPassCheck.setVisibility(View.GONE);
        }
    }

    public void setTips(String tips) {
        this.tipView.setText(tips);
    }

    public void setTipsClickable(View.OnClickListener onClickListener, String tips) {
        if (onClickListener != null) {
            retrieveButton.setOnClickListener(onClickListener);
            retrieveLayout.setVisibility(View.VISIBLE);
            retrieveButton.setText(tips);
        } else {
            // With no listener, the retrieve row is hidden but its text is still updated.
            retrieveLayout.setVisibility(View.GONE);
            retrieveButton.setText(tips);
        }
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setUserName(String name) {
        userNameInput.setHint(R.string.libfunsdk_dlg_input_dev_user_name_tip);
        if (!TextUtils.isEmpty(name)) {
            // The flag is cleared before setText so the watcher ignores this programmatic change.
            // It is set again afterward so getUserInputText returns the real name.
            userNameFilled = false;
            userName = name;
            desensitizedUserName = XUtils.getDevUserNameByDesensitization(name);
            userNameInput.setText(desensitizedUserName);
            userNameFilled = true;
        }
    }

    public void show() {
        try {
            if (!this.isShowing()) {
                // Guarded so an already visible dialog is not shown a second time.
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values accepted by setEditTextFocus.
     */
    public static final int INPUT_TYPE_DEV_USER = 1;
    public static final int INPUT_TYPE_DEV_PWD = 2;
    public static final int INPUT_TYPE_DEV_USER_PWD = 3;
}
