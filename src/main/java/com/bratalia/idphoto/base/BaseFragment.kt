/*
 * Runs a fixed setup in onCreateView: mContext and mContentView are set before initViews and
 * initData run, so both can find views through mContentView and use mContext; reading either field
 * before onCreateView throws.
 */
package com.bratalia.idphoto.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates the fragment's layout into mContentView, then binds its views and fills them.
 */
abstract class BaseFragment : Fragment() {

    lateinit var mContentView: View
    lateinit var mContext: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContext = requireContext()
        mContentView = inflater.inflate(getLayoutId(), container, false)
        initViews()
        initData()
        return mContentView
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()
}
