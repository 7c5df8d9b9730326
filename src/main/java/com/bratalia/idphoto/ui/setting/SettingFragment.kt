/*
 * Settings page that only inflates fragment_setting; its initViews and initData are empty.
 */
package com.bratalia.idphoto.ui.setting

import com.bratalia.idphoto.base.BaseFragment
import com.zhizz.bhwapp.R

/**
 * 设置页
 */
class SettingFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews() {
    }

    override fun initData() {
    }
}
