package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.utils.XUtils;
import com.xm.ui.widget.data.PercentStyle;

import com.xm.uilibrary.R;

/**
 * Image with a SquareProgressView drawn over it, plus a title, a bottom text, a play-state button
 * and slow, fast and normal speed buttons.
 */
public class SquareProgressBar extends RelativeLayout implements View.OnClickListener{
	/**
	 * Values passed to OnSpeedPlayBtnClickListener.onSpeedPlay.
	 */
	public static final int SPEED_PLAY_NORMAL = 0;
	public static final int SPEED_PLAY_FAST = 1;
	public static final int SPEED_PLAY_SLOW = 2;
	private ButtonCheck playBtn;
	private ImageButton slowPlayBtn, fastPlayBtn, normalPlayBtn;
	private ImageView imageView;
	private TextView bottomTextView, titleTextView;
	private SquareProgressView progressView;
	private boolean opacity = false;
	private boolean greyscale;
	private boolean opacityInverted = false;


	public SquareProgressBar(Context context) {
		super(context);
		initViews(context);
	}

	public SquareProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SquareProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.funsdk_widget_progressbarview, this, true);
		progressView = findViewById(R.id.squareProgressBar1);
		// Keeps the progress frame drawn above the image.
		progressView.bringToFront();
		imageView = findViewById(R.id.imageView1);
		bottomTextView = findViewById(R.id.tv_file_list_media_type);
		playBtn = findViewById(R.id.iv_file_list_play_state);
		titleTextView = findViewById(R.id.tv_file_list_title_name);

		slowPlayBtn = findViewById(R.id.iv_file_list_slow_play);
		fastPlayBtn = findViewById(R.id.iv_file_list_fast_play);
		normalPlayBtn = findViewById(R.id.iv_file_list_normal_play);

		slowPlayBtn.setImageResource(R.drawable.ic_video_slowplay);
		fastPlayBtn.setImageResource(R.drawable.ic_video_fastplay);
		normalPlayBtn.setImageResource(R.drawable.playback_play_normal);

		slowPlayBtn.setOnClickListener(this);
		fastPlayBtn.setOnClickListener(this);
		normalPlayBtn.setOnClickListener(this);

		playBtn.setNormalBg(R.drawable.playback_play_sel);
		// The play button shows state only and does not take clicks itself.
		playBtn.setClickable(false);
	}

	/**
	 * Set the opacity of the image; 0: transparent, 100: opaque.
	 */
	private void setOpacity(int opacity) {
		// Maps 0..100 to an alpha of 0..255 and truncates, e.g. 40 gives 102, and 50 gives 127.5,
		// which becomes 127.
		imageView.setAlpha((int)(opacity * 2.55));

	}

	public void drawOutline(boolean outline) {
		progressView.setOutline(outline);
	}
	
	public void drawStartline(boolean startline) {
		progressView.setStartline(startline);
	}

	/**
	 * Getter for bottom text setting.
	 *
	 * @return The bottom text.
	 */
	public CharSequence getBottomText() {
		return bottomTextView.getText();
	}

	public ImageView getImageView() {
		return this.imageView;
	}

	/**
	 * Getter for percentage style setting.
	 *
	 * @return The style to display the percentage text
	 */
	public PercentStyle getPercentStyle() {
		return progressView.getPercentStyle();
	}

	public ButtonCheck getPlayBtn() {
		return this.playBtn;
	}

	/**
	 * Getter for title setting.
	 *
	 * @return The title text.
	 */
	public CharSequence getTitleName() {
		return titleTextView.getText();
	}

	public void hideBottomMsg(){
		bottomTextView.setVisibility(View.GONE);
	}
	public void hideFastPlayBtn() {
		fastPlayBtn.setVisibility(View.GONE);
	}

	public void hideNormalPlayBtn() {
		normalPlayBtn.setVisibility(View.GONE);
	}

	public void hidePlayBtn(){
		playBtn.setVisibility(View.INVISIBLE);
	}

	public void hideSlowPlayBtn() {
		slowPlayBtn.setVisibility(View.GONE);
	}

	public void hideTitleName(){
		titleTextView.setVisibility(View.GONE);
	}

	public boolean isClearOnHundred() {
		return progressView.isClearOnHundred();
	}

	public boolean isGreyscale() {
		return this.greyscale;
	}

	/**
	 * Is opacity of the image enabled?
	 * @return True if the opacity of the image changes according to the current progress.
	 */
	public boolean isOpacity() {
		return opacity;
	}

	public boolean isOutline() {
		return progressView.isOutline();
	}

	public boolean isShowProgress() {
		return progressView.isShowProgress();
	}

	public boolean isStartline() {
		return progressView.isStartline();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps change nothing, not even the normal button's visibility.
		if (speedPlayListener == null) {
			return;
		}

		if (v.getId() == R.id.iv_file_list_slow_play) {
			// Slow and fast reveal the normal button; normal hides itself again.
			speedPlayListener.onSpeedPlay(SPEED_PLAY_SLOW);
			showNormalPlayBtn();
		} else if (v.getId() == R.id.iv_file_list_fast_play) {
			speedPlayListener.onSpeedPlay(SPEED_PLAY_FAST);
			showNormalPlayBtn();
		} else if (v.getId() == R.id.iv_file_list_normal_play) {
			speedPlayListener.onSpeedPlay(SPEED_PLAY_NORMAL);
			hideNormalPlayBtn();
		}
	}

	/**
	 * Set by setViewHeight and setViewWidth. Once set, onMeasure reports its size for this view.
	 */
	RelativeLayout.LayoutParams layoutParams;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (layoutParams != null) {
			// Replaces the measured size with the image's layout width and height where they are
			// exact sizes; MATCH_PARENT or WRAP_CONTENT keep the measured one.
			setMeasuredDimension(layoutParams.width < 0 ? getMeasuredWidth() : layoutParams.width,
					layoutParams.height < 0 ? getMeasuredHeight() : layoutParams.height);
		}
	}

	public void setBackground(int resId) {
		imageView = findViewById(R.id.imageView1);
		imageView.setBackgroundResource(resId);
	}

	/**
	 * Set the bottom text.
	 *
	 * @param bottomText The text to set on the bottom.
	 */
	public void setBottomText(CharSequence bottomText) {
		bottomTextView.setText(bottomText);
	}

	/**
	 * Should the progressbar be cleared at 100%?
	 */
	public void setClearOnHundred(boolean cleared) {
		this.progressView.setClearOnHundred(cleared);
	}

	/**
	 * Set the color of the progressbar in a string format.
	 *
	 * @param progressColor The color to set the progress bar.
	 */
	public void setColor(String progressColor) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		this.progressView.setColor(Color.parseColor(progressColor));
	}

	/**
	 * Set the color of the progressbar in RGB values.
	 *
	 * @param red Red color
	 * @param green Green color
	 * @param blue Blue color
	 */
	public void setColorRGB(int red, int green, int blue) {
		// Color.rgb always gives a fully opaque color.
		this.progressView.setColor(Color.rgb(red, green, blue));
	}

	/**
	 * Set the color of the progressbar in holo colors.
	 *
	 * @param progressColor The color to set the progress bar.
	 */
	public void setHoloColor(int progressColor) {
		// Takes a color resource id, not a color value.
		this.progressView.setColor(getContext().getResources().getColor(progressColor));
	}

	/**
	 * Set the image in a bitmap format.
	 */
	public void setImageBitmap(Bitmap icon) {
		imageView = findViewById(R.id.imageView1);
		imageView.setImageBitmap(icon);
	}

	/**
	 * Should the icon image be grey-scaled?
	 */
	public void setImageGrayscale(boolean greyscaled) {
		this.greyscale = greyscaled;
		if (greyscaled) {
			// Saturation 0 gives a greyscale image; false removes any color filter on the image.
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
		} else {
			imageView.setColorFilter(null);
		}
	}

	/**
	 * Set the image from a resource.
	 */
	public void setImageResource(int icon) {
		imageView = findViewById(R.id.imageView1);
		imageView.setImageResource(icon);
	}

	/**
	 * Set the scale type of image.
	 *
	 * @param scaleType Scale type e.g fit X and Y
	 */
	public void setImageScaleType(ImageView.ScaleType scaleType) {
		this.imageView.setScaleType(scaleType);
	}

	private OnSpeedPlayBtnClickListener speedPlayListener;

	public void setOnSpeedPlayBtnClickListener(OnSpeedPlayBtnClickListener listener) {
		this.speedPlayListener = listener;
	}

	/**
	 * Set the style to display icon percentage
	 *
	 * @param percentStyle (Optional) Enum to style the text
	 */
	public void setPercentStyle(PercentStyle percentStyle) {
		this.progressView.setPercentStyle(percentStyle);
	}

	public void setPlayBtnNormalSrc(int normalRes) {
		playBtn.setNormalBg(normalRes);
	}

	public void setPlayBtnSelectedSrc(int selectedRes) {
		playBtn.setSelectedBg(selectedRes);
	}

	/**
	 * Set the progress to a specific value
	 */
	public void setProgress(double progress) {
		// The opacity uses the progress truncated to an int. Inverted mode at 30 gives an opacity
		// of 70, which is an alpha of 178. With opacity off, each call makes the image fully
		// opaque.
		progressView.setProgress(progress);
		if (opacity) {
			if (opacityInverted) {
				setOpacity(100 - (int) progress);
			}
			else {
				setOpacity((int) progress);
			}
		}
		else {
			setOpacity(100);
		}
	}

	/**
	 * Set the title text
	 *
	 * @param title The title text.
	 */
	public void setTitleName(CharSequence title) {
		titleTextView.setText(title);
	}
	
	public void setViewHeight(int viewHeight) {
		if (imageView != null) {
			// Changes the image's own layout params in place and keeps a reference for onMeasure.
			// No layout is requested, so the size applies on the next measure pass.
			layoutParams = (LayoutParams) imageView.getLayoutParams();
			layoutParams.height = viewHeight;
		}
		
	}
	
	public void setViewWidth(int viewWidth) {
		if (imageView != null) {
			layoutParams = (LayoutParams) imageView.getLayoutParams();
			layoutParams.width = viewWidth;
		}
	}

	public void setWidth(int widthInDp) {
		// The same dp value is used as the image padding on all four sides and is also passed to
		// the progress view.
		int width = XUtils.convertDpToPx(widthInDp, getContext());
		imageView.setPadding(width, width, width, width);
		progressView.setWidthInDp(widthInDp);
	}

	public void showBottomMsg(){
		bottomTextView.setVisibility(View.VISIBLE);
	}

	public void showFastPlayBtn() {
		fastPlayBtn.setVisibility(View.VISIBLE);
	}

	public void showNormalPlayBtn() {
		normalPlayBtn.setVisibility(View.VISIBLE);
	}

	public void showPlayBtn(){
		playBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Should the percentage text be displayed?
	 *
	 */
	public void showProgress(boolean showProgress) {
		this.progressView.setShowProgress(showProgress);
	}

	public void showSlowPlayBtn() {
		slowPlayBtn.setVisibility(View.VISIBLE);
	}

	public void showTitleName(){
		titleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Set the color of the progressbar as a color value.
	 *
	 * @param progressColor The color to set the progress bar.
	 */
	public void setColorRGB(int progressColor) {
		// Takes a color value, unlike setHoloColor, which takes a resource id.
		this.progressView.setColor(progressColor);
	}

	/**
	 * Set the bottom text
	 * @param resId The text to set on the bottom
	 */
	public void setBottomText(int resId) {
		bottomTextView.setText(resId);
	}

	/**
	 * Set the title text
	 * @param resId The title text.
	 */
	public void setTitleName(int resId) {
		titleTextView.setText(resId);
	}

	/**
	 * Set the opacity of the image to change according to the progress of the view.
	 * This behaviour is disabled by default unless turned on with this method.
	 *
	 * @param opacityOn Should the opacity change with the progressbar
	 */
	public void setOpacity(boolean opacityOn) {
		this.opacity = opacityOn;
		// Reapplies the current progress so the new opacity mode takes effect immediately.
		setProgress(progressView.getProgress());
	}

	public interface OnSpeedPlayBtnClickListener {
		/**
		 * speed is one of the SPEED_PLAY_* constants.
		 */
		void onSpeedPlay(int speed);
	}

	/**
	 * Set the opacity of the image to change according to the progress of the view.
	 * This behaviour is disabled by default unless turned on with this method.
	 *
	 * @param opacityOn Should the opacity change with the progressbar
	 * @param invertOpacity Should the opacity decrease as the progress grows
	 */
	public void setOpacity(boolean opacityOn, boolean invertOpacity) {
		this.opacity = opacityOn;
		this.opacityInverted = invertOpacity;
		setProgress(progressView.getProgress());
	}

}
