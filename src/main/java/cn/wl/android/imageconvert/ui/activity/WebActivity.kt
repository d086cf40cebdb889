package cn.wl.android.imageconvert.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import cn.wl.android.imageconvert.R
import cn.wl.android.lib.ui.BaseActivity

/**
 * 网页
 */
class WebActivity : BaseActivity() {

    override fun getLayoutResource(): Any = R.layout.activity_web

    override fun initViewCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.layout_back).setOnClickListener { onBackPressed() }
        findViewById<WebView>(R.id.web_view).apply {
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    companion object {
        fun start(context: Context?, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
        }
    }
}
