/*
 * Shows a splash ad at launch and then hands off to MainActivity. initViewCreated makes the window
 * fullscreen, creates the ad loader and calls loadSplashAd, which requests the ad with a 3000 ms
 * timeout. When the ad loads, its view goes into the splash_container frame. An error, a timeout,
 * a missing view or container, a skip, or the end of the countdown all lead to goToMainActivity.
 * onStop and onResume share mForceGoMain, so resuming after the activity has been stopped goes
 * straight to MainActivity.
 */
package cn.wl.android.imageconvert.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.MainThread

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.App
import cn.wl.android.imageconvert.config.TTAdManagerHolder
import cn.wl.android.imageconvert.config.Tools
import cn.wl.android.imageconvert.util.UIUtils
import cn.wl.android.lib.ui.BaseActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd

class SplashActivity : BaseActivity() {

    private lateinit var mTTAdNative: TTAdNative
    /**
     * Passed as the last argument of loadSplashAd, in milliseconds; when it runs out the SDK calls
     * onTimeout, which moves on to MainActivity.
     */
    private val adTimeOut = 3000 // 开屏广告加载超时时间
    /**
     * Reassigned from the same App value in initViewCreated before loadSplashAd reads it.
     */
    private var mCodeId: String = App.splashCodeId // 开屏广告代码id位置id
    private var mIsExpress: Boolean = false //是否请求模板广告

    val splashTag: String = "SplashActivity"

    //开屏广告加载发生超时但是SDK没有及时返回结果的时候，做的一层保护。
    private var mForceGoMain: Boolean = false

    /**
     * The loader is created with this activity, and mIsExpress is reset to false, before
     * loadSplashAd builds its slot from mCodeId and mIsExpress.
     */
    override fun initViewCreated(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity)

        //step5:请求广告
        mCodeId = App.splashCodeId
        mIsExpress = false
        loadSplashAd()
    }

    override fun getLayoutResource(): Any {
        return R.layout.activity_splash
    }

    /**
     * The flag is checked before super.onResume. Example: the user taps the ad and another screen
     * opens, so onStop sets mForceGoMain to true; on coming back, this resume opens MainActivity
     * instead of leaving the user on the splash screen.
     */
    override fun onResume() {
        /*如果开屏广告加载发生超时但是SDK没有及时的回调结果，在这个地方兜底，判断是否已经超时，如果超时就直接跳过开屏广告；
            正常流程下不会走到这一步*/
        if (mForceGoMain) {
            goToMainActivity()
        }

        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Any stop sets the flag, including pressing Home while the ad is loading.
        mForceGoMain = true
    }

    //step5:请求广告
    private fun loadSplashAd() {
        // Both slot variants ask for a 1080 x 1920 image; only the express branch adds a view size
        // in dp taken from UIUtils.
        val adSlot = if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需求的大小，
            AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(
                    UIUtils.getScreenWidthDp(mActivity).toFloat(),
                    UIUtils.getHeight(mActivity).toFloat()
                )
                .build()
        } else {
            AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()
        }

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String?) {
                // message is nullable, so toString logs and toasts the text "null" when the SDK
                // gives no message.
                Log.e(splashTag, message.toString())
                Tools.myToast(message.toString())
                goToMainActivity()
            }

            @MainThread
            override fun onTimeout() {
                Tools.myToast("开屏广告加载超时")
                // A timeout is treated like an error: the user is told with a toast and the app
                // continues without the ad.
                goToMainActivity()
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                Log.e(splashTag, "开屏广告请求成功")
                if (ad == null) {
                    return
                }
                //获取SplashView
                val view = ad.splashView
                //把SplashView 添加到ViewGroup中,注意开屏广告view：width =屏幕width；height >=75%屏幕height
                if (view != null && findViewById<FrameLayout>(R.id.splash_container) != null && !this@SplashActivity.isFinishing) {
                    findViewById<FrameLayout>(R.id.splash_container).removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    findViewById<FrameLayout>(R.id.splash_container).addView(view)
                } else {
                    goToMainActivity()
                }

                // Skipping the ad and the end of its countdown both hand off to MainActivity; the
                // show and click callbacks only log.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdShow(view: View?, type: Int) {
                        Log.e(splashTag, "onAdShow")
                    }

                    override fun onAdClicked(view: View?, type: Int) {
                        Log.e(splashTag, "onAdClicked")
                    }

                    override fun onAdSkip() {
                        Log.e(splashTag, "onAdSkip")
                        goToMainActivity()
                    }

                    override fun onAdTimeOver() {
                        Log.e(splashTag, "onAdTimeOver")
                        goToMainActivity()
                    }
                })
                //开屏广告下载监听，4 为下载类广告
                if (ad.interactionType == 4) {
                    // hasShow belongs to this listener object, so the "下载中..." toast appears only
                    // on the first onDownloadActive for this ad, however many progress updates
                    // follow.
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        var hasShow: Boolean = false
                        override fun onIdle() {
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            if (!hasShow) {
                                Tools.myToast("下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String?,
                            appName: String?
                        ) {
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            Tools.myToast("下载完成...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            Tools.myToast("安装完成...")
                        }


                    })
                }
            }
        }, adTimeOut)
    }

    /**
     * Passes false to MainActivity.start, where WelcomeActivity passes true. MainActivity is
     * requested first, then the ad view is removed and this activity finishes, so pressing back
     * from MainActivity does not return here.
     */
    fun goToMainActivity() {
        MainActivity.start(mActivity, false)
        findViewById<FrameLayout>(R.id.splash_container).removeAllViews()
        mActivity.finish()
    }

    companion object {
        /**
         * The context is cast to Activity for the fade transition, so it must be an Activity; it
         * must also be non-null because of the !! operator.
         */
        fun start(context: Context?) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
            (context as Activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
