/*
 * Home screen with four bottom tabs, each backed by a ButtonCheck whose value 1 marks the selected
 * tab. switchTab is the only path that changes the selection. It ignores a tab that is already
 * selected, clears all buttons, opens an animated transaction, hides the current fragment and
 * marks the new tab. Only the device tab has content, an XMDeviceListFragment kept in
 * currentFragment and shown or hidden rather than replaced. Choosing another tab only hides it.
 */
package com.xm.kotlin.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.main.devlist.view.XMDeviceListFragment
import com.xm.ui.widget.ButtonCheck
import com.xm.ui.widget.XTitleBar
import com.aldarel.bmguardr.R

class XMMainActivity : XMBaseActivity<XMMainPresenter>() {

    private var currentFragment:Fragment? = null
    private var titleBar: XTitleBar<*>? = null
    private var deviceListButton:ButtonCheck? = null
    private var mediaButton:ButtonCheck? = null
    private var cloudButton:ButtonCheck? = null
    private var personalButton:ButtonCheck? = null
    private var fragmentManager:FragmentManager? = null

    /**
     * Index of the selected tab; beginTabTransition compares it with the next index to choose the
     * slide direction.
     */
    private var currentTab:Int = 0
    private var deviceTab = 0
    private val mediaTab = 1
    private val cloudTab = 2
    private val personalTab = 3


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.funsdk_xm_activity_main)

        initViews()
        initTabs()
    }

    override fun createPresenter(): XMMainPresenter {
        return XMMainPresenter()
    }

    private fun initViews(){
        deviceListButton = findViewById(R.id.devicelist)
        mediaButton = findViewById(R.id.media)
        cloudButton = findViewById(R.id.cloudserver)
        personalButton = findViewById(R.id.personal)
        titleBar = findViewById(R.id.xb_main_title)
        titleBar!!.setLeftClick(this)
    }

    private fun hideCurrentFragment(transaction: FragmentTransaction){
        currentFragment?.let {
            transaction.hide(it)
        }
    }

    private fun initTabs(){
        fragmentManager = supportFragmentManager
        // After recreation the manager has restored the list fragment; it is reused, not added again.
        currentFragment = fragmentManager!!.findFragmentById(R.id.content)
        switchTab(deviceTab)
    }

    private fun switchTab(tab:Int){
        // already on the selected tab
        if (tab == deviceTab) {
            if (deviceListButton!!.getBtnValue() == 1) {
                return
            }
        }

        if (tab == mediaTab) {
            if (mediaButton!!.getBtnValue() == 1) {
                return
            }
        }

        if (tab == cloudTab) {
            if (cloudButton!!.getBtnValue() == 1) {
                return
            }
        }

        if (tab == personalTab) {
            if (personalButton!!.getBtnValue() == 1) {
                return
            }
        }

        // Clearing every button first leaves at most one set after the branch below; an index
        // outside 0..3 leaves all four cleared.
        resetButtons()

        val transaction = beginTabTransition(currentTab, tab)
        // The device list is hidden whenever a different tab is chosen, since no other tab adds a
        // fragment.
        hideCurrentFragment(transaction)

        currentTab = tab
        if (tab == deviceTab) {
            deviceListButton!!.setBtnValue(1)
           // Null when initTabs found nothing in R.id.content; otherwise the restored or earlier
           // fragment is shown again.
           if(currentFragment==null){
               currentFragment = XMDeviceListFragment()
               transaction.add(R.id.content, currentFragment!!)
           } else {
               transaction.show(currentFragment!!)
           }
        } else if (tab == mediaTab) {
            mediaButton!!.setBtnValue(1)
        } else if (tab == cloudTab) {
            cloudButton!!.setBtnValue(1)
        } else if (tab == personalTab) {
            personalButton!!.setBtnValue(1)
        }
        transaction.commit()
    }

    private fun beginTabTransition(oldTab:Int, newTab:Int):FragmentTransaction {
        val transaction = fragmentManager!!.beginTransaction()
        // slide in the direction of the new tab
        if (oldTab < newTab) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out)
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out)
        }
        return transaction
    }

    private fun resetButtons() {
        deviceListButton!!.setBtnValue(0)
        mediaButton!!.setBtnValue(0)
        cloudButton!!.setBtnValue(0)
        personalButton!!.setBtnValue(0)
    }



}
