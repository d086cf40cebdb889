/*
 * Shows a full-screen video ad as soon as it loads, and closes itself when the ad fails or is
 * closed. initViewCreated gets the ad manager from TTAdManagerHolder, calls
 * requestPermissionIfNecessary, creates the TTAdNative loader and then calls loadAd. loadAd builds
 * an AdSlot for the configured code id and orientation. Its load listener shows the ad, then
 * attaches interaction and download listeners that mostly log. The companion start method launches
 * this screen in a new task.
 */
package cn.wl.android.imageconvert.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.App
import cn.wl.android.imageconvert.config.TTAdManagerHolder
import cn.wl.android.lib.ui.BaseActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * 插屏展示界面
 */
class ScreenActivity : BaseActivity() {

    /**
     * Assigned in initViewCreated before loadAd runs; loadAd reads it, so calling loadAd any
     * earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var mTTAdNative: TTAdNative
    /**
     * Read once from App when the activity is constructed, and passed to loadAd as the slot code
     * id.
     */
    private val mVerticalCodeId: String = App.screenCodeId
    /**
     * Selects the AdSlot branch in loadAd; with false the slot carries no express view size.
     */
    private var mIsExpress: Boolean = false
    // 1 为竖屏
    private val orientation = 1

    /**
     * Null until onFullScreenVideoAdLoad stores the loaded ad, which keeps a reference to the ad
     * that is shown.
     */
    var mttFullVideoAd: TTFullScreenVideoAd? = null

    val screenTag = "ScreenActivity"

    //控制下载类型广告下载进度条只有第一次show
    var mHasShowDownloadActive = false

    /**
     * Order matters: the loader must exist before loadAd, because loadAd calls
     * loadFullScreenVideoAd on mTTAdNative.
     */
    override fun initViewCreated(savedInstanceState: Bundle?) {
        // step1:初始化sdk
        val ttAdManager = TTAdManagerHolder.get()
        // step2:(可选，强烈建议在合适的时机调用):申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity)

        // step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(applicationContext)
        // step3.1:加载全屏视频广告
        loadAd(mVerticalCodeId, orientation)
    }

    override fun getLayoutResource(): Any {
        return R.layout.activity_screen
    }

    /**
     * Builds the slot and starts the asynchronous request; the rest of the screen's lifetime is
     * driven by the listener callbacks below.
     */
    private fun loadAd(codeId: String, orientation: Int) {
        // Both branches set the same code id, deep-link support and orientation; only the express
        // branch adds a 500 x 500 dp view size.
        val adSlot = if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需求的大小，
            AdSlot.Builder()
                    .setCodeId(codeId)
                    //期望个性化模板广告view的size,单位dp
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .build()
        } else {
            AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .build()
        }

        //step5:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // Finishing on a failed load means the user is returned to whatever was underneath,
            // instead of being left on an empty ad screen.
            override fun onError(code: Int, message: String?) {
                Log.e(screenTag, "onError:$code,$message")
                mActivity.finish()
            }

            //rit加载成功，广告数据和progress的回调
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                Log.e(screenTag, "onFullScreenVideoAdLoad")
                // If ad is null, the ?. calls below skip the show call and listener setup.
                mttFullVideoAd = ad
                //加载广告完成后即可展示
                mttFullVideoAd?.showFullScreenVideoAd(mActivity)

                //全屏视频广告展示逻辑处理
                mttFullVideoAd?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        Log.e(screenTag, "onAdShow")
                    }

                    override fun onAdVideoBarClick() {
                        Log.e(screenTag, "onAdVideoBarClick")
                    }

                    // Closing the ad finishes the activity, as a failed load does in onError.
                    override fun onAdClose() {
                        Log.e(screenTag, "onAdClose")
                        mActivity.finish()
                    }

                    override fun onVideoComplete() {
                        Log.e(screenTag, "onVideoComplete")
                    }

                    override fun onSkippedVideo() {
                        Log.e(screenTag, "onSkippedVideo")
                    }

                })

                //添加下载监听，开发者可以根据实际需求决定是否使用
                ad?.setDownloadListener(object : TTAppDownloadListener {
                    // Only onIdle resets the flag; the other download callbacks just log.
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        Log.e(screenTag, "onDownloadActive")
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        Log.e(screenTag, "onDownloadPaused")
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        Log.e(screenTag, "onDownloadFailed")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                        Log.e(screenTag, "onDownloadFinished")
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                        Log.e(screenTag, "onInstalled")
                    }
                })
            }


            //全屏视频广告视频素材加载完毕的回调。
            override fun onFullScreenVideoCached() {
                // Fires once the video material is cached; the ad is already shown in
                // onFullScreenVideoAdLoad, so this only logs.
                Log.e(screenTag, "onFullScreenVideoCached")
            }

        })
    }

    //获取视频广告类型的工具
    private fun getAdType(type: Int?): String {
        return when (type) {
            0 -> {
                "普通全屏视频，type=$type"
            }
            1 -> {
                "Playable全屏视频，type=$type"
            }
            2 -> {
                "纯Playable，type=$type"
            }
            else -> {
                "未知类型+type=$type"
            }
        }

    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows startActivity to be called from a Context that is not an
         * Activity; context must not be null because of the !! operator.
         */
        fun start(context: Context?) {
            val intent = Intent(context, ScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
        }
    }
}
