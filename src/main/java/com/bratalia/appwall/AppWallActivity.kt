/*
 * Title and colours come from the AppWallManager singleton and are applied before the request goes
 * out, so the screen is styled while the entry loads. The JSON reply is parsed with Gson into
 * AppWallBean and passed to show, which fills the name, description and image and makes the item
 * open the entry's url through f.a.
 */
package com.bratalia.appwall

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bratalia.appwall.bean.AppWallBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.f
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zhizz.bhwapp.R

/**
 * The recommendation screen: fetches the app-wall entry from "app_wall_url" in the prefs
 * "server_config" (R.string.app_wall_url without it) and shows it; a tap opens its url.
 */
class AppWallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_wall)
        val manager = AppWallManager.getInstance()
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
        // manager's colours must stay in a form such as "#313131".
        val textColor = Color.parseColor(manager.textColor)
        findViewById<View>(R.id.app_wall_root).setBackgroundColor(Color.parseColor(manager.backgroundColor))
        findViewById<TextView>(R.id.app_wall_title).apply { text = manager.getTitle(); setTextColor(textColor) }
        findViewById<TextView>(R.id.app_wall_name).setTextColor(textColor)
        findViewById<TextView>(R.id.app_wall_des).setTextColor(textColor)
        val url = getSharedPreferences("server_config", Context.MODE_PRIVATE)
            .getString("app_wall_url", null) ?: getString(R.string.app_wall_url)
        OkGo.get(url, "AppWall", object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A null response, unparsable JSON or an exception inside show all end in the
                // catch, which only prints the stack trace.
                try {
                    show(Gson().fromJson(response!!.body(), AppWallBean::class.java))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    private fun show(bean: AppWallBean) {
        // The reply can arrive after the screen has closed; returning here keeps Glide.with from
        // being called on a destroyed activity, where it throws.
        if (isDestroyed) return
        findViewById<TextView>(R.id.app_wall_name).text = bean.data.title
        findViewById<TextView>(R.id.app_wall_des).text = bean.data.des
        Glide.with(this).load(bean.data.img).into(findViewById<ImageView>(R.id.app_wall_img))
        findViewById<View>(R.id.app_wall_item).setOnClickListener { f.a(applicationContext, bean.data.url) }
    }
}
