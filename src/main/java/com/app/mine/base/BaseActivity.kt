/*
 * Adds a view model and status-bar styling to BaseActivity2; a subclass overrides initImmersionBar
 * for other styles.
 */
package com.app.mine.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.gyf.immersionbar.ImmersionBar

/**
 * A BaseActivity2 with a view model: mViewModel comes from initViewModel before the views are set
 * up, and startObserve runs once they are.
 */
abstract class BaseActivity<VM : ViewModel> : BaseActivity2() {

    lateinit var mViewModel: VM

    abstract fun initViewModel(): VM

    open fun startObserve() {}

    open fun initImmersionBar() {
        // Defaults to dark status-bar icons for light screens.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate because that call runs initView and initData, which may
        // already read mViewModel.
        mViewModel = initViewModel()
        super.onCreate(savedInstanceState)
        initImmersionBar()
        startObserve()
    }
}
