/*
 * Base for the app's screens: onCreate builds the subclass's presenter, copies the intent's devId
 * extra onto it, and each later lifecycle callback records its state in presenter.lifeCycle, which
 * hideWaitDialog reads to skip dismissing after destroy. The first onResume can set up the status
 * bar, then translates the layout's texts through FunSDK.TS once per instance. Helpers show toasts
 * and a loading dialog and start other screens, passing devId along.
 */
package com.xm.kotlin.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lib.FunSDK
import com.manager.XMFunSDKManager
import com.utils.StatusBarUtils
import com.utils.XUtils
import com.aldarel.bmguardr.R
import com.xm.ui.widget.XTitleBar
import com.xm.ui.widget.dialog.LoadingDialog
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController
import pl.droidsonroids.gif.GifImageView

/**
 * Subclasses name their presenter type as T and build it in createPresenter; as the title bar's
 * left-click listener, the activity finishes itself.
 */
abstract class XMBaseActivity<T: XMBasePresenter<*>> : AppCompatActivity(),XTitleBar.OnLeftClickListener {

    // 当前Activity 的Presenter
    protected var presenter : T? = null

    var screenWidth: Int = 0
    var screenHeight: Int = 0

    /**
     * Guards the one-time setup in onResume; nothing here resets it, so returning to the screen
     * does not translate it again.
     */
    var isInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        screenWidth = XUtils.getScreenWidth(this)
        screenHeight = XUtils.getScreenHeight(this)
        // Null when the starting intent had no devId; it is stored on the presenter as is.
        val devId = intent.getStringExtra("devId")
        // Created here, so every later lifecycle callback can rely on it; subclasses must call
        // super.onCreate before touching presenter.
        presenter = createPresenter()
        presenter!!.devId = devId
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.CREATE
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.DESTROY
    }

    override fun onLeftclick() {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both record STOP; only onResume moves the state back to START.
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.STOP
    }

    override fun onResume() {
        super.onResume()
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.START
        if (!isInit){
            //如果开启了状态栏设置，则初始化状态栏
            if (XMFunSDKManager.instance.isXMStatusBar){
                initStatusBar()
            }
            XUtils.translateLayoutLanguage(this)
            // When the layout has no xm_root_layout this is null, and the per-view translation is
            // skipped.
            val rootView = findViewById<ViewGroup>(R.id.xm_root_layout)
            rootView?.let { initItemLanguage(it) }
            isInit = true
        }
    }

    override fun onStop() {
        super.onStop()
        presenter!!.lifeCycle = XMBasePresenter.LIFE_CYCLE.STOP
    }

    fun showToast(content: String,duration: Int){
        Toast.makeText(this,content,duration).show()
    }

    fun showWaitDialog() {
        val content = getString(R.string.waiting)
        showWaitDialog(content)
    }

    fun translation(content: String): String {
        return FunSDK.TS(content)
    }

    private var loadingDialog: LoadingDialog? = null

    fun showWaitDialog(content: String) {
        showWaitDialog(content,true)
    }

    fun showWaitDialog(content: String,cancelable: Boolean) {
        try {
            val gifImageView = GifImageView(this)
            val icSeeLogoAnimController = ICSeeLogoAnimController()
            icSeeLogoAnimController.createAnim(gifImageView)
            loadingDialog = LoadingDialog.getInstance(this)
            loadingDialog!!.setPromptTextColor(resources.getColor(R.color.default_normal_text_color))
            loadingDialog!!.embedAnimation(icSeeLogoAnimController)
            loadingDialog!!.setCancelable(cancelable)
            loadingDialog!!.show(content)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    fun hideWaitDialog() {
        if (loadingDialog != null) {
            if (presenter!!.lifeCycle != XMBasePresenter.LIFE_CYCLE.DESTROY) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Unlike the key/value overload, this one puts devId even when it is null.
     */
    fun turnToActivity(_class: Class<*>){
        val intent = Intent(this, _class)
        presenter?.let {
            intent.putExtra("devId", it.devId)
        }
        startActivity(intent)
    }

    fun turnToActivity(_class: Class<*>, key: String, data: Bundle){
        val intent = Intent(this, _class)
        intent.putExtra(key,data)
        presenter?.let {
            intent.putExtra("devId", it.devId)
        }
        startActivity(intent)
    }

    /**
     * Each inner array holds a String key at index 0 and a value at index 1; values that are not
     * Int, String, Boolean, Double or Float are skipped. Example: arrayOf(arrayOf("ch", 2)) adds
     * the Int extra "ch" = 2.
     */
    fun turnToActivity(_class: Class<*>, objects: Array<Array<Any?>>?){

        val intent = Intent(this, _class)
        objects?.let {
            for (i in objects.indices) {
                if (objects[i][1] is Int) {
                    intent.putExtra(objects[i][0] as String,objects[i][1] as Int)
                }
                else if (objects[i][1] is String) {
                    intent.putExtra(objects[i][0] as String,objects[i][1] as String)
                } else if (objects[i][1] is Boolean) {
                    intent.putExtra(objects[i][0] as String,objects[i][1]as Boolean)
                } else if (objects[i][1] is  Double) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Double)
                } else if (objects[i][1] is Float) {
                    intent.putExtra(objects[i][0] as String,objects[i][1] as Float)
                }
            }
        }
        // This is put after the caller's pairs, so the presenter's devId, when set, replaces any
        // "devId" among them.
        presenter?.devId?.let {
            intent.putExtra("devId",it)
        }
        startActivity(intent)
    }



    protected abstract fun createPresenter(): T // Kotlin 抽象

    /**
     * On API 23 and above the status bar becomes light and transparent, below that black; any
     * exception is only logged, so the screen still opens.
     */
    private fun initStatusBar(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this,true)
                StatusBarUtils.transparentStatusBar(this)
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black)
            }
            StatusBarUtils.setRootView(this)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Walks the view tree depth first and replaces each TextView's text and hint with its
     * FunSDK.TS translation; buttons and edit texts extend TextView, so they are translated too.
     */
    fun initItemLanguage(viewGroup: ViewGroup?) {
        if (viewGroup == null) {
            return
        }
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                initItemLanguage(child)
            } else if (child is TextView) {
                if (child.text != null) {
                    child.text = FunSDK.TS(child.text.toString())
                }
                if (child.hint != null) {
                    child.hint = FunSDK.TS(child.hint.toString())
                }
            }
        }
    }
}
