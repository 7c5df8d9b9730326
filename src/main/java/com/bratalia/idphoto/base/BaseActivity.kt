package com.bratalia.idphoto.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the screen's layout, then binds its views and fills them, in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        initData()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()
}
