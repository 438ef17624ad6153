package com.xm.ui.dialog;

import com.xm.ui.widget.dialog.PromptDlg;

/**
 * The name the screens call the library's prompt dialogs by; the prompts themselves are
 * PromptDlg's.
 */
public class XMPromptDlg extends PromptDlg {
}
