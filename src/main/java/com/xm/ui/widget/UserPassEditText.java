package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field for device user names and passwords (used inside XMPwdEditText).
 */
public class UserPassEditText extends EditText {
    /**
     * Takes attributes only, so it is created from layout XML; there is no code-only constructor.
     */
    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
