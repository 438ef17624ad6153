/*
 * Carries a dialog and its target visibility into a runnable that shows or hides it on the current
 * activity's UI thread.
 */
package com.xm.ui.base;

import android.app.Dialog;

class DialogToggle {
	Dialog dialog;
	boolean visible;
	
	public DialogToggle(Dialog dialog, boolean visible) {
		this.dialog = dialog;
		this.visible = visible;
	}
	
	public void apply() {
		APP.CurActive().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (visible) {
					dialog.show();
				} else {
					dialog.hide();
				}
			}
		});
	}
}
