package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Base of the library's dialog wrappers: the wrapped dialog, and clicks on its views.
 */
public abstract class BaseDlg implements View.OnClickListener {
    /**
     * Subclasses own this dialog; the base class never creates it.
     */
    protected Dialog mDlg;
}
