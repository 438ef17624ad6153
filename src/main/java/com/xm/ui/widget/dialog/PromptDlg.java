/*
 * Static helpers build and configure prompt dialogs, sharing one static map from each prompt's
 * title or content object to the time it was last requested. Most helpers first call
 * isRecentlyShown, which both suppresses a repeat within 5 seconds and records the new time. Their
 * button handlers and dismiss listeners then call removeDlgRecord, so the same text can be
 * prompted again at once. haveDlgShow reads the same map and reports true while any recorded
 * prompt is uncleared. onShowEditDialog, onShowMoreDlg and the View-based onShow never touch the
 * map, and the View-based variant wraps any view in a plain Dialog and returns it.
 */
package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xm.uilibrary.R;

import util.context.ActivityChecker;

import java.util.HashMap;

public class PromptDlg extends BaseDlg {
	
	
	/**
	 * Written only by the "not again" onShow, from the dialog's checkbox state just before its
	 * callback runs, so that callback and later code can read the user's choice; this class never
	 * resets it.
	 */
	public static boolean mNotAgainIsChecked = false;
	/**
	 * Keys are the title or content objects passed to the helpers, so matching follows their
	 * equals and hashCode: two equal Strings share one record. Lookups, removals and the emptiness
	 * check lock the map itself.
	 */
	private static HashMap<Object, Long> mLastShowTimes = new HashMap<Object, Long>();
	
	/**
	 * Lets the next call with an equal tag show immediately instead of waiting out the 5-second
	 * window. A button click clears the record and so can the dismiss listener, so this may run
	 * twice for one dialog; a missing key is simply ignored.
	 */
	private static void removeDlgRecord(Object tag) {
		if (mLastShowTimes != null) {
			synchronized (mLastShowTimes) {
				if (mLastShowTimes.containsKey(tag)) {
					mLastShowTimes.remove(tag);
				}
			}
		}
	}	

	/**
	 * 同一内容的提示框5秒内只弹出一次
	 */
	private static boolean isRecentlyShown(Object tag) {
		if (mLastShowTimes != null) {
			synchronized (mLastShowTimes) {
				if (mLastShowTimes.containsKey(tag)) {
					long lastShown = mLastShowTimes.get(tag);
					long delta = System.currentTimeMillis() - lastShown;
					// Example: a tag recorded at 10,000 ms and requested again at 14,500 ms gives
					// a delta of 4,500, so the caller returns without a dialog. At 15,001 ms the
					// delta is 5,001, the check fails and the timestamp is replaced below. A
					// suppressed call does not refresh the stored time.
					if (delta <= 5 * 1000) {
						return true;
					}
				}
			}
			// The time is stored before the caller builds anything, so a caller that later returns
			// early or throws still leaves the tag recorded. The tag then blocks repeats for 5
			// seconds and keeps haveDlgShow true.
			mLastShowTimes.put(tag, System.currentTimeMillis());
		}
		return false;
	}
	/**
	 * True while the map holds any record, meaning some tracked prompt was requested and not yet
	 * cleared by a button or dismiss handler; the untracked helpers never change this result.
	 */
	public static boolean haveDlgShow() {
		if (mLastShowTimes != null) {
			synchronized (mLastShowTimes) {
				return !mLastShowTimes.isEmpty();
			}
		}
		return false;
	}
	
	/**
	 * 底部按钮为确定和取消
	 * @param context
	 * @param content
	 * @param positive
	 * @param negative
	 * @param cancel
	 */
	public static final void onShow(Context context, String content, final View.OnClickListener positive, final View.OnClickListener negative, final boolean cancel) {
		// Suppression keys on content, which is also used as the dialog's title.
		if(isRecentlyShown(content)){
			return;
		}

		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(content);
			dialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positive != null) {
						positive.onClick(v);
					}
					// The caller's callback runs first, then the dialog is dismissed and the
					// record cleared so the same content can be prompted again.
					dialog.dismiss();

					removeDlgRecord(content);
				}
			});
			dialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negative != null) {
						negative.onClick(v);
					}
					dialog.dismiss();

					removeDlgRecord(content);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(content);
				}
			});
			// cancel is passed through as the dialog's cancelable flag; a close that does not go
			// through a button relies on the dismiss listener above to clear the record.
			dialog.setCancelable(cancel);
		} catch (Exception e) {
			// Errors are only printed; the timestamp stored by isRecentlyShown stays in the map.
			e.printStackTrace();
		} 
	}

	/**
	 * 弹出消息提示框
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            对话框标题
	 */
	public static final void onShow(Context context, String title,
			final View.OnClickListener l, final boolean cancel) {
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			// Single OK button; with a null l the button only dismisses and clears the record.
			dialog.setPositiveButton(context.getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (l != null) {
								l.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(title);
						}
					});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(cancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出消息提示框(自动取消)
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            对话框标题
	 */
	public static final void onShowAndAutoDismiss(Context context, String title
			,String cancelText,String okText,final long nSecond,final View.OnClickListener cancelListener,final View.OnClickListener okListener) {
		if (isRecentlyShown(title)) {
			return;
		}
		// This check comes after isRecentlyShown, so a rejected duration still leaves the title
		// recorded for 5 seconds.
		if(nSecond <= 0){
			return;
		}
		
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			// Both labels come from the caller: cancelText goes on the negative button and okText
			// on the positive one.
			dialog.setNegativeButton(cancelText,new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setPositiveButton(okText,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(okListener != null){
								okListener.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(title);
						}
					});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});

			// The dialog is made non-cancelable and given nSecond through showCancelCountDown;
			// this is the only helper that uses a duration.
			dialog.setCancelable(false);
			dialog.showCancelCountDown(nSecond);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出编辑提示框
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            对话框标题
	 * @param listener
	 *            编辑后触发动作
	 */
	public static final void onShowEditDialog(Context context, String title,
			String content, final EditDialog.OnEditContentListener listener) {
		// Same edit prompt with no dismiss listener.
		onShowEditDialog(context, title, content, listener, null);
	}

	/**
	 * 弹出编辑提示框
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            对话框标题
	 * @param content
	 *            内容
	 * @param listener
	 *            编辑后触发动作
	 * @param dismissListener 关闭附加操作
	 */
	public static final void onShowEditDialog(Context context, String title,
			String content, final EditDialog.OnEditContentListener listener,
			final EditDialog.OnDismissListener dismissListener) {
		// No context check, duplicate suppression or try/catch here, unlike the MyAlertDialog
		// helpers, so exceptions reach the caller and repeated calls are not filtered.
		final EditDialog dialog = EditDialog.getInstance(context);
		if (dialog != null) {
			dialog.setTitle(title);
			dialog.setInputText(content);
		}

		dialog.setNegativeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(true);
			}
		});

		dialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before its input is read, so dismiss listeners run
				// before listener receives the text.
				dialog.dismiss(true);
				String text = dialog.getInputText();
				if (listener != null) {
					listener.onResult(text);
				}
			}
		});
		// Forwards the dialog and EditDialog's confirm flag to dismissListener when one was given.
		dialog.setOnDismissListener(new EditDialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog, boolean confirm) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog, confirm);
				}
			}
		});
		// This helper shows the dialog itself and leaves it cancelable.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 弹出对话框提示
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            对话框提示的内容
	 * @param positive
	 *            确定按钮回调
	 * @param negative
	 *            取消按钮回调
	 */
	public static final void onShowMoreDlg(Context context, String title,
			final View.OnClickListener positive, final View.OnClickListener negative) {

		// Untracked: nothing is recorded, so repeated calls are not suppressed and haveDlgShow is
		// unaffected.
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			dialog.setPositiveButton(context.getString(R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (positive != null) {
								positive.onClick(v);
							}
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton(context.getString(R.string.cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (negative != null) {
								negative.onClick(v);
							}
							dialog.dismiss();
						}
					});
			// Left empty because there is no record to clear.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			// Made non-cancelable, so closing is left to the two buttons.
			dialog.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出消息提示框
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            对话框标题
	 */
	public static final void onShow(Context context, String title,
			final View.OnClickListener l) {
		// Same as the cancel-flag variant, with the dialog always cancelable.
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			dialog.setPositiveButton(context.getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (l != null) {
								l.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(title);
						}
					});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出确认对话框
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            提示内容
	 * @param positive
	 *            回调方法
	 */
	public static final void onShow(Context context, String content,
			final View.OnClickListener positive, final View.OnClickListener negative) {
		// Ok/cancel prompt keyed on content; positive and negative may each be null.
		if (isRecentlyShown(content)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(content);
			dialog.setPositiveButton(context.getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (positive != null) {
								positive.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(content);
						}
					});
			dialog.setNegativeButton(context.getString(R.string.cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (negative != null) {
								negative.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(content);
						}
					});
			// Clears the record for closes that do not go through a button.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					removeDlgRecord(content);
				}
			});
			dialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Ok/cancel prompt whose title alignment is set from gravity after the other setup; its
	 * dismiss listener is empty, so only the two button handlers clear the record.
	 */
	public static final void onShow(Context context, String content,
			final View.OnClickListener positive, final View.OnClickListener negative, final int gravity) {
		if (isRecentlyShown(content)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(content);
			dialog.setPositiveButton(context.getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (positive != null) {
								positive.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(content);
						}
					});
			dialog.setNegativeButton(context.getString(R.string.cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (negative != null) {
								negative.onClick(v);
							}
							dialog.dismiss();
							removeDlgRecord(content);
						}
					});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setCancelable(true);
			dialog.setTitleGravity(gravity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param title
	 * @param leftStr
	 *            左按钮名称
	 * @param rightStr
	 *            右按钮名称
	 * @param leftListener
	 *            左按钮回调
	 * @param rightListener
	 *            右按钮回调
	 */
	public static final void onShow(Context context, String title, String leftStr, String rightStr, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			// The left label and listener go on the negative button, the right ones on the
			// positive button.
			dialog.setNegativeButton(leftStr, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (leftListener != null) {
						leftListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setPositiveButton(rightStr, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rightListener != null) {
						rightListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param title
	 * @param leftStr
	 *            左按钮名称
	 * @param rightStr
	 *            右按钮名称
	 * @param leftListener
	 *            左按钮回调
	 * @param rightListener
	 *            右按钮回调
	 * @param cancel
	 *            是否可取消
	 */
	public static final void onShow(Context context, String title, String leftStr, String rightStr, final View.OnClickListener leftListener, final View.OnClickListener rightListener, final boolean cancel) {
		// Same left/right layout as the previous helper, with the cancelable flag chosen by the
		// caller.
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			dialog.setNegativeButton(leftStr, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (leftListener != null) {
						leftListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setPositiveButton(rightStr, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rightListener != null) {
						rightListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(cancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带"不再提示"选项的提示框
	 * 
	 * @param context
	 * @param title
	 * @param notAgainText
	 *            按钮名称
	 * @param colorRes
	 *            按钮文字颜色
	 * @param visibility
	 *            "不再提示"选项的可见性
	 * @param noticeText
	 *            "不再提示"选项的文字
	 * @param onNeverShow
	 *            按钮回调
	 */
	public static final void onShow(Context context, String title, String notAgainText, int colorRes, int visibility, String noticeText, final View.OnClickListener onNeverShow) {
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			// colorRes is a color resource id, and the same color is used for both button arguments.
			dialog.setButtonTextColor(context.getResources().getColor(colorRes), context.getResources().getColor(colorRes));
			// Only one button is used: the positive one is hidden and the negative one carries
			// notAgainText.
			dialog.HidePositiveButton();
			// visibility and noticeText are handed straight to the dialog to control the not-again
			// option.
			dialog.setNotAgainVisibility(visibility, noticeText);
			dialog.setNegativeButton(notAgainText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox state is copied before onNeverShow runs so the callback can
					// read mNotAgainIsChecked; closing by any other route leaves the flag at its
					// previous value.
					mNotAgainIsChecked = dialog.isNotAgainChecked();
					if (onNeverShow != null) {
						onNeverShow.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带确定、取消和不再提示按钮的提示框
	 * @param context
	 * @param title
	 * @param save
	 *            确定按钮回调
	 * @param notSave
	 *            取消按钮回调
	 * @param next
	 *            不再提示按钮回调
	 */
	public static final void onShow(Context context, String title, final View.OnClickListener save, final View.OnClickListener notSave, final View.OnClickListener next) {
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			dialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (save != null) {
						save.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (notSave != null) {
						notSave.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			// A third, centre button labelled with the never_show string calls next; all three
			// buttons dismiss and clear the record in the same way.
			dialog.setCenterButton(context.getString(R.string.never_show), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (next != null) {
						next.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero width and height keep the window's own size; cancelable with no dismiss listener.
	 */
	public static Dialog onShow(Context context, View view) {
		return onShow(context, view, 0, 0, true, null);
	}
	
	/**
	 * Default size with a caller-chosen cancelable flag and dismiss listener.
	 */
	public static Dialog onShow(Context context, View view, boolean cancelable, DialogInterface.OnDismissListener l) {
		return onShow(context, view, 0, 0, cancelable, l);
	}
	
	/**
	 * Wraps view in a custom_dialog Dialog and shows it, with no duplicate tracking; returns the
	 * dialog, or null when the context is invalid or setup throws.
	 */
	public static Dialog onShow(Context context, final View view, int width, int height, boolean cancelable, final DialogInterface.OnDismissListener l) {
		try {
			if (!ActivityChecker.isContextValid(context))
				return null;
			final Dialog dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			// A zero dimension keeps the window's current value. For example, width 600 with
			// height 0 centres the window and sets only its width to 600 px, while both zero
			// leaves the layout params untouched.
			if (width != 0 || height != 0) {
				WindowManager.LayoutParams params = window.getAttributes();
				params.gravity = Gravity.CENTER;
				if (width != 0) {
					params.width = width;
				}
				if (height != 0) {
					params.height = height;
				}
				window.setAttributes(params);
			}
			// The transparent window background means only the supplied view's own drawing is
			// visible.
			window.setBackgroundDrawableResource(android.R.color.transparent);
			dialog.show();
			// Attached after show(); it runs l first, then empties view's parent, detaching view
			// so the same View can be set as content of another dialog later.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (l != null) {
						l.onDismiss(dialog);
					}
					((ViewGroup) view.getParent()).removeAllViews();
				}
			});
			dialog.setCancelable(cancelable);
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param title
	 * @param leftStr
	 *            左按钮名称
	 * @param rightStr
	 *            右按钮名称
	 * @param leftListener
	 *            左按钮回调
	 * @param rightListener
	 *            右按钮回调
	 */
	public static final void onShow(Context context, Spanned title, String leftStr, String rightStr, final View.OnClickListener leftListener, final View.OnClickListener rightListener, final boolean cancel) {
		// Spanned variant of the left/right helper; the Spanned object itself is the record key,
		// so suppression depends on its equals.
		if (isRecentlyShown(title)) {
			return;
		}
		try {
			if (!ActivityChecker.isContextValid(context))
				return;
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(title);
			dialog.setNegativeButton(leftStr, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (leftListener != null) {
						leftListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setPositiveButton(rightStr, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rightListener != null) {
						rightListener.onClick(v);
					}
					dialog.dismiss();
					removeDlgRecord(title);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDlgRecord(title);
				}
			});
			dialog.setCancelable(cancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty override of the inherited click handler; the static helpers install their own
	 * listeners instead.
	 */
	@Override
	public void onClick(View view) {
	}
}
