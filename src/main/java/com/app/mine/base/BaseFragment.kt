/*
 * Base for the app's fragments; subclasses give only the layout and their two setup steps.
 */
package com.app.mine.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates setLayoutResId, then runs initView and initData once the view exists, so both
 * reach their views through requireView().
 */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * attachToRoot is false because the fragment manager adds the view to its container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
