/*
 * Declares a click listener whose default onClick calls onLazyClick only for a non-null view whose
 * clickEnable() returns true.
 */
package com.lannefen.ensgms

import android.view.View

/** 
 * 自定义点击事件接口，仅在 clickEnable 允许时回调 onLazyClick
 */
interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // 若当前点击不可用，则直接忽略该次点击事件
        if (view != null && view.clickEnable()) {
            onLazyClick(view)
        }
    }

    /**
     * 执行点击事件时调用，与标准点击事件的onClick()方法功能相同
     *
     * @param v
     */
    fun onLazyClick(v: View?)
}
