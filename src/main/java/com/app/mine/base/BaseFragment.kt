package com.app.mine.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates setJkLayoutResId, then runs initJkView and initJkData once the view exists, so both
 * reach their views through requireView().
 */
abstract class BaseFragment : Fragment() {

    abstract fun setJkLayoutResId(): Int

    abstract fun initJkView()

    abstract fun initJkData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setJkLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initJkView()
        initJkData()
    }
}
