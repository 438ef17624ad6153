package com.xm.activity.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.manager.XMFunSDKManager;
import com.utils.StatusBarUtils;
import com.utils.XUtils;
import com.xm.ui.widget.XTitleBar;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController;

import com.aldarel.bmguardr.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base screen that owns a presenter (or none: getPresenter may return null), hands it the "devId" extra and
 * reports each lifecycle step to it; it also gives the screens a wait dialog, toasts and navigation that carries
 * the devId on.
 */
public abstract class XMBaseActivity<T extends XMBasePresenter> extends AppCompatActivity implements XTitleBar.OnLeftClickListener {
    protected T presenter;
    protected int screenWidth;
    protected int screenHeight;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens draw their own title bar; this must come before the subclass's setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        screenWidth = XUtils.getScreenWidth(this);
        screenHeight = XUtils.getScreenHeight(this);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.setDevId(getIntent().getStringExtra("devId"));
            presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLifeCycle(XMBasePresenter.LIFE_CYCLE.START);
        if (XMFunSDKManager.getInstance().isXMStatusBar()) {
            initStatusBar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
    }

    @Override
    protected void onDestroy() {
        hideWaitDialog();
        super.onDestroy();
        setLifeCycle(XMBasePresenter.LIFE_CYCLE.DESTROY);
    }

    private void setLifeCycle(XMBasePresenter.LIFE_CYCLE lifeCycle) {
        if (presenter != null) {
            presenter.setLifeCycle(lifeCycle);
        }
    }

    private void initStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this, true);
                StatusBarUtils.transparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.setRootView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftclick() {
        finish();
    }

    public void showToast(String content, int duration) {
        Toast.makeText(this, content, duration).show();
    }

    public void showWaitDialog() {
        try {
            ICSeeLogoAnimController controller = new ICSeeLogoAnimController();
            controller.createAnim(new GifImageView(this));
            loadingDialog = LoadingDialog.getInstance(this);
            loadingDialog.setPromptTextColor(getResources().getColor(R.color.default_normal_text_color));
            loadingDialog.embedAnimation(controller);
            loadingDialog.setCancelable(true);
            loadingDialog.show(getString(R.string.waiting));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public void hideWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void turnToActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        if (presenter != null) {
            intent.putExtra("devId", presenter.getDevId());
        }
        startActivity(intent);
    }

    public void turnToActivity(Class cls, String name, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(name, bundle);
        if (presenter != null) {
            intent.putExtra("devId", presenter.getDevId());
        }
        startActivity(intent);
    }

    /**
     * Called once, in onCreate; null means the screen has no presenter.
     */
    public abstract T getPresenter();
}
