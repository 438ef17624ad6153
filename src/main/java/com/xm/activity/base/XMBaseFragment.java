/*
 * Base fragment that owns a presenter, keeps it told of the fragment's lifecycle, and offers
 * loading-dialog and navigation helpers. The presenter comes from the subclass's getPresenter,
 * first in the constructor and again in onAttach if still null, with a manager-less fallback when
 * that returns null. onCreate, onResume, onPause, onStop and onDestroy forward CREATE, START,
 * STOP, STOP and DESTROY. The dialog and navigation helpers hand off to the host when it is an
 * XMBaseActivity and otherwise work locally, and each Intent built here gets the presenter's
 * devId.
 */
package com.xm.activity.base;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.manager.XMFunSDKManager;
import com.manager.base.BaseManager;
import com.utils.StatusBarUtils;
import com.utils.XUtils;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController;

import com.aldarel.bmguardr.R;

import pl.droidsonroids.gif.GifImageView;

public abstract class XMBaseFragment<T extends XMBasePresenter> extends Fragment {


    /**
     * Filled from the host activity in onCreate and zero before that.
     */
    protected int screenWidth;

    protected int 	screenHeight;

    protected T 	presenter;

    /**
     * Never assigned in this class: a subclass must set it before onCreateView returns, since that
     * method hands it back as the fragment's view.
     */
    protected View 	rootLayout;

    /**
     * 自定义进度对话框
     */
    private LoadingDialog loadingDialog = null;

    public XMBaseFragment(){
        initPresenter();
    }

    /**
     * Assigns only while presenter is null, so the call from onAttach keeps the instance built in
     * the constructor. When getPresenter gives null, an anonymous presenter with a null manager is
     * used, so the lifecycle callbacks below can call presenter without a null check.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = getPresenter();
            if (presenter == null) {
                // getPresenter返回null时，使用不带manager的默认presenter
                presenter = (T) new XMBasePresenter() {
                    @Override
                    protected BaseManager getManager() {
                        return null;
                    }
                };
            }
        }
    }

    /**
     * 设置状态栏
     */
    private void setupStatusBar() {
        // API 23 and above get setLightStatusBar(..., true) plus a transparent bar, and older
        // versions get a black bar. Any exception is printed and swallowed, so a status-bar
        // failure does not stop onCreateView.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                StatusBarUtils.setLightStatusBar(getActivity(), true);
                StatusBarUtils.transparentStatusBar(getActivity());
            }else {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }
            StatusBarUtils.setRootView(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showLoadingDlg: it hides the host's wait dialog for an XMBaseActivity host,
     * otherwise it dismisses the local dialog if one was ever shown.
     */
    public void hideLoadingDlg() {

        if (getActivity() instanceof XMBaseActivity){
            ((XMBaseActivity) getActivity()).hideWaitDialog();
        }else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = XUtils.getScreenWidth(getActivity());
        screenHeight = XUtils.getScreenHeight(getActivity());
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (XMFunSDKManager.getInstance().isXMStatusBar()){
            setupStatusBar();
        }

        return rootLayout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Between onPause and the next onResume the presenter stays at STOP, so its isNotListener
        // reports true.
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
        // Also hides any loading dialog so it does not stay up while the fragment is stopped.
        hideLoadingDlg();
    }

    public void showLoadingDlg() {
        if (getActivity() instanceof XMBaseActivity){
            ((XMBaseActivity) getActivity()).showWaitDialog();
        }else {
            // If a class these calls need cannot be loaded at runtime, the NoClassDefFoundError is
            // printed and no dialog appears.
            try {
                ICSeeLogoAnimController controller = new ICSeeLogoAnimController();
                controller.createAnim(new GifImageView(getContext()));
                loadingDialog  = LoadingDialog.getInstance(getContext());
                loadingDialog.setPromptTextColor(getResources().getColor(R.color.default_normal_text_color));
                loadingDialog.setCancelable(true);
                loadingDialog.show(getActivity().getString(R.string.waiting));
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 跳转
     * @param cls 目标activity
     * @param view 触发tag元素
     */
    public void turnToActivity(Class cls, View view ){

        Intent intent = new Intent(getContext(),cls);
        // devId is added last in every overload, so it overwrites any "devId" entry the caller
        // passed in, unless it is unset.
        if (presenter != null)
            intent.putExtra("devId",presenter.getDevId());
        // The view gets the target's simple class name as its transition name, for example
        // "XMMainActivity", and the same name keys the scene transition.
        if (view != null) {
            view.setTransitionName(cls.getSimpleName());
            ActivityOptions options =
                    ActivityOptions.makeSceneTransitionAnimation(getActivity(),view,cls.getSimpleName());
            startActivity(intent,options.toBundle());
        }else {
            startActivity(intent);
        }
    }

    /**
     * 跳转
     * @param cls 目标activity
     */
    public void turnToActivity(Class cls ){
        Intent intent = new Intent(getContext(),cls);
        if (presenter != null)
            intent.putExtra("devId",presenter.getDevId());
        startActivity(intent);
    }

    /**
     * 跳转
     * @param cls 目标activity
     * @param bundle 传递内容
     */
    public void turnToActivity(Class cls, Bundle bundle ){
        Intent intent = new Intent(getContext(),cls);
        intent.putExtras(bundle);
        if (presenter != null && presenter.getDevId() != null)
            intent.putExtra("devId",presenter.getDevId());
        startActivity(intent);
    }


    /**
     * 跳转
     * @param cls 目标activity
     * @param name 名称
     * @param bundle 传递内容
     */
    public void turnToActivity(Class cls, String name,Bundle bundle ){

        // An XMBaseActivity host handles the jump itself. Otherwise the whole bundle is stored as
        // one nested extra under name, so name "info" is read back with getBundleExtra("info")
        // rather than merged as in the overload above.
        if (getActivity() instanceof XMBaseActivity)
            ((XMBaseActivity) getActivity()).turnToActivity(cls,name,bundle);
        else {
            Intent intent = new Intent(getContext(),cls);
            intent.putExtra(name,bundle);
            if (presenter != null)
                intent.putExtra("devId",presenter.getDevId());
            startActivity(intent);
        }
    }
    /**
     * 跳转
     * @param cls 目标activity
     * @param params 传递内容
     */
    public void turnToActivity(Class cls, Object[][] params ){
        Intent intent=new Intent(getActivity(), cls);
        if (params != null) {

            // Each row is {String key, value} and needs at least two elements. Integer, String,
            // Boolean, Double and Float values are put under their own types, and any other value,
            // such as a Long, is skipped silently. For example {{"chnId", 1}} gives an int extra
            // chnId = 1.
            for (int i = 0; i < params.length; i++) {
                if (params[i][1] instanceof Integer) {
                    intent.putExtra((String) params[i][0], (Integer) params[i][1]);
                } else if (params[i][1] instanceof String) {
                    intent.putExtra((String) params[i][0], (String) params[i][1]);
                } else if (params[i][1] instanceof Boolean) {
                    intent.putExtra((String) params[i][0], (Boolean) params[i][1]);
                } else if (params[i][1] instanceof Double) {
                    intent.putExtra((String) params[i][0], (Double) params[i][1]);
                } else if (params[i][1] instanceof Float) {
                    intent.putExtra((String) params[i][0], (Float) params[i][1]);
                }
            }
        }
        if (presenter != null && presenter.getDevId() != null)
            intent.putExtra("devId",presenter.getDevId());
        startActivity(intent);
    }


    /**
     * 获取presenter
     * @return T 泛型对象
     */
    public abstract T getPresenter();

}
