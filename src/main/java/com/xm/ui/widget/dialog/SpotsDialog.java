/*
 * Shows a progress dialog, not cancelable by outside touch, whose row of spot views is animated
 * with staggered starts. onCreate inflates the layout, sets the default title and adds one
 * SpotView per slot reported by ProgressLayout. onStart builds one animator per spot and runs them
 * through SpotsAnimator, and onStop stops them, so the spots must exist before onStart.
 * show(String) can replace the default title.
 */
package com.xm.ui.widget.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.xm.uilibrary.R;

public class SpotsDialog extends AlertDialog {
	private TextView mTitleView;
	private int mSpotsCount;
	private SpotView[] mSpots;
	private SpotsAnimator mAnimator;

	public  SpotsDialog(Context context) {
		this(context, R.style.SpotsDialogDefault);
	}

	public  SpotsDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public  SpotsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@SuppressLint("NewApi")
	private Animator[] createAnimators() {
		final Animator[] animators = new Animator[mSpotsCount];
		for (int i = 0; i < mSpots.length; i ++) {
			// Each spot animates its xFactor from 0 to 1 over 1500 ms, with starts 150 ms apart;
			// with 4 spots they begin at 0, 150, 300 and 450 ms.
			final ObjectAnimator anim = ObjectAnimator.ofFloat(mSpots[i], "xFactor", 0, 1);
			anim.setDuration(1500);
			anim.setInterpolator(new SpotInterpolator());
			anim.setStartDelay(i * 150);
			animators[i] = anim;
		}
		return animators;
	}

	private void initSpots() {
		final ProgressLayout progress = findViewById(R.id.progress);
		// The layout decides how many spots exist; this count also sizes the animator array in
		// createAnimators.
		mSpotsCount = progress.getSpotsCount();
		mSpots = new SpotView[mSpotsCount];

		final int spotWidth = getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
		final int progressWidth = getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);
		for	(int i = 0; i < mSpots.length; i ++) {
			SpotView spotView = new SpotView(getContext());
			spotView.setBackgroundResource(R.drawable.spot);

			spotView.setTarget(progressWidth);
			spotView.setOffset(-1f);

			progress.addView(spotView, spotWidth, spotWidth);
			mSpots[i] = spotView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funsdk_spots_dialog);
		mTitleView = findViewById(R.id.title);
		mTitleView.setText(R.string.libfunsdk_dlg_title_text);
		this.setCanceledOnTouchOutside(false);
		initSpots();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mAnimator = new SpotsAnimator(createAnimators());
		mAnimator.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mAnimator is created in onStart, which the dialog lifecycle runs before onStop.
		mAnimator.stop();
	}
	
	public void show(String strTitle) {
		Log.e("wwww", "title-->" + (mTitleView == null));
		// Null, empty or whitespace-only titles keep the default text. Before the first show the
		// dialog is created here, so the title view exists.
		if (mTitleView == null) create();
		if (strTitle != null 
				&& strTitle.length() > 0
				&& !strTitle.trim().equals("")) {
			mTitleView.setText(strTitle);
		}
		// Showing starts the dialog, which in turn starts the spot animation.
		show();
	}
}
