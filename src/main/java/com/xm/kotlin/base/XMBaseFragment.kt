package com.xm.kotlin.base

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.lib.FunSDK
import com.manager.XMFunSDKManager
import com.manager.device.DeviceManager
import com.utils.StatusBarUtils
import com.utils.XUtils
import com.xm.ui.widget.dialog.LoadingDialog
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController

import com.aldarel.bmguardr.R

import pl.droidsonroids.gif.GifImageView

/**
 * Base fragment that owns one presenter for its lifetime and mirrors the fragment lifecycle into
 * it; also routes loading dialogs, toasts and navigation through the host activity when it is an
 * XMBaseActivity.
 */
abstract class XMBaseFragment<T : XMBasePresenter<*>> : Fragment() {
    protected var presenter: T? = null
    protected var rootLayout: View? = null
    private var loadingDlg: LoadingDialog? = null

    //屏幕宽高
    protected var screenWidth: Int = 0
    protected var screenHeight: Int = 0

    /**
     * 创建presenter
     */
    abstract fun createPresenter(): T

    private fun initPresenter() {
        // 子类未提供presenter时使用的默认presenter
        class SimplePresenter : XMBasePresenter<DeviceManager>() {
            override fun createManager(): DeviceManager {
                return DeviceManager.getInstance()
            }
        }
        if (presenter == null) {
            // The presenter is built during construction, before onAttach, so createPresenter must
            // not touch context, activity or views. The fallback cast is unchecked: a
            // SimplePresenter only fits when T accepts XMBasePresenter<DeviceManager>.
            presenter = createPresenter() ?: SimplePresenter() as T
        }
    }

    init {
        // Runs from the base class constructor, before any subclass fields are initialised, so a
        // createPresenter override sees those fields as null or zero.
        initPresenter()
    }


    private fun applyStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(activity, true)
                StatusBarUtils.transparentStatusBar(activity)
            } else {
                StatusBarUtils.setStatusBarColor(activity, R.color.black)
            }
            // Throws if rootLayout is null or not a ViewGroup; the surrounding catch swallows that
            // along with any failure in the status bar helpers.
            StatusBarUtils.setRootView(rootLayout as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 隐藏loading动画
     */
    fun hideLoadingDlg() {
        val activity = activity
        // When hosted by an XMBaseActivity the activity owns the dialog, so only the fragment's
        // own loadingDlg is dismissed otherwise.
        if (activity is XMBaseActivity<*>) {
            activity.hideWaitDialog()
        } else {
            if (loadingDlg != null) {
                loadingDlg!!.dismiss()
            }
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     * [.onCreate] will be called after this.
     * @param context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checked again here because presenter is only assigned while null, so an existing
        // presenter is kept.
        initPresenter()
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * [.onAttach] and before
     * [.onCreateView].


     *
     * Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see [Activity.onCreate].
     *
     *
     * Any restored child fragments will be created before the base
     * `Fragment.onCreate` method returns.
     *
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = XUtils.getScreenWidth(activity)
        screenHeight = XUtils.getScreenHeight(activity)
        // Every lifecycle callback dereferences presenter with !!, relying on initPresenter having
        // set it; lifeCycle is lateinit, so reading it before this line throws.
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.CREATE
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * [.onCreate] and [.onActivityCreated].
     *
     *
     * If you return a View from here, you will later be called in
     * [.onDestroyView] when the view is being released.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (XMFunSDKManager.instance.isXMStatusBar) {
            applyStatusBar()
        }
        // rootLayout is never inflated in this class; a subclass must assign it before calling
        // super.onCreateView, or the cast throws.
        XUtils.translateLayoutLanguage(rootLayout as ViewGroup)
        return rootLayout
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after [.onStop] and before [.onDetach].
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.DESTROY
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to [Activity.onPause] of the containing
     * Activity's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        // Pause and stop both report STOP, so the presenter cannot tell a paused fragment from a
        // stopped one.
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.STOP
    }


    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to [Activity.onResume] of the containing
     * Activity's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.START
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to [Activity.onStop] of the containing
     * Activity's lifecycle.
     */
    override fun onStop() {
        super.onStop()
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.STOP
        // Dismissing on stop keeps a dialog from outliving the visible fragment.
        hideLoadingDlg()
    }

    /**
     * 显示加载动画
     */
    fun showLoadingDlg() {
        val activity = activity
        if (activity is XMBaseActivity<*>) {
            activity.showWaitDialog()
            return
        }

        try {
            val logoAnimImg = GifImageView(context)
            val animController = ICSeeLogoAnimController()
            // The loading view built here is never passed to the dialog.
            animController.createAnim(logoAnimImg)

            loadingDlg = LoadingDialog.getInstance(context)
            loadingDlg!!.setPromptTextColor(resources.getColor(R.color.default_normal_text_color))
            loadingDlg!!.setCancelable(true)
            loadingDlg!!.show(activity!!.getString(R.string.libfunsdk_waiting))
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }

    }

    /**
     * 显示toast
     * @param content
     * @param duration
     */
    protected fun showToast(content: String, duration: Int) {
        val activity = activity
        if (activity is XMBaseActivity<*>) {
            activity.showToast(content, duration)
        } else if (context != null) {
            Toast.makeText(context, content, duration).show()
        }
    }

    /**
     * 多语言翻译
     * @param content
     */
    protected fun translation(content: String): String {
        val activity = activity
        if (activity is XMBaseActivity<*>) {
            // The activity's result is ignored; the returned text always comes from FunSDK.TS.
            activity.translation(content)
        }
        return FunSDK.TS(content)
    }

    /**
     * 跳转页面，带共享元素转场动画
     * @param _class
     * @param view
     */
    fun turnToActivity(_class: Class<*>, view: View?) {
        val intent = Intent(context, _class)
        if (presenter != null) {
            // devId is added whenever a presenter exists, even when it is null; in the overloads
            // that take data it overwrites a "devId" entry from data only when it is set.
            intent.putExtra("devId", presenter!!.devId)
        }
        if (view != null) {
            //5.0以上才有此动画
            view.transitionName = _class.simpleName
            val options = ActivityOptions.makeSceneTransitionAnimation(activity, view, _class.simpleName).toBundle()
            startActivity(intent, options)
        } else {
            startActivity(intent)
        }
    }

    /**
     * 跳转页面
     * @param _class
     */
    fun turnToActivity(_class: Class<*>) {
        val intent = Intent(context, _class)
        if (presenter != null) {
            intent.putExtra("devId", presenter!!.devId)
        }
        startActivity(intent)
    }

    /**
     * 跳转页面并传递值
     * @param _class
     * @param data
     */
    fun turnToActivity(_class: Class<*>, data: Bundle) {
        val intent = Intent(context, _class)
        intent.putExtras(data)
        if (presenter?.devId != null) {
            intent.putExtra("devId", presenter!!.devId)
        }
        startActivity(intent)
    }

    /**
     * 页面跳转并传递值
     * @param _class
     * @param key
     * @param data
     */
    fun turnToActivity(_class: Class<*>, key: String, data: Bundle) {
        val activity = activity
        if (activity is XMBaseActivity<*>) {
            // This path delegates entirely, so it does not add devId here.
            activity.turnToActivity(_class, key, data)
        } else {
            val intent = Intent(context, _class)
            intent.putExtra(key, data)
            if (presenter != null) {
                intent.putExtra("devId", presenter!!.devId)
            }
            startActivity(intent)
        }
    }

    /**
     * 页面跳转并传递值
     * @param _class
     * @param objects
     */
    fun turnToActivity(_class: Class<*>, objects: Array<Array<Any?>>?) {
        val intent = Intent(activity, _class)

        if (objects != null) {
            // Each entry is a [key, value] pair; the key must be a String and values of any other
            // type are skipped. An entry with fewer than two elements throws.
            for (i in objects.indices) {
                if (objects[i][1] is Int) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Int)
                } else if (objects[i][1] is String) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as String)
                } else if (objects[i][1] is Boolean) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Boolean)
                } else if (objects[i][1] is Double) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Double)
                } else if (objects[i][1] is Float) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Float)
                }
            }

        }

        if (presenter?.devId != null) {
            intent.putExtra("devId", presenter!!.devId)
        }
        startActivity(intent)
    }
}
