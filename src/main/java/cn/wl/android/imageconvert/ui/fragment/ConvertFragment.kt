/*
 * Lets the user pick a source media type and a target type with two spinners, gather input files
 * into an image grid or a PDF grid, send them to ConvertApi, and open the result in
 * PreviewActivity on save. Assigning mediaType1 drives which options and which list are visible.
 * The start spinner's listener refills the end spinner from Const.mediaTypes, so the end choices
 * always belong to the current source type. isConverting links the image picker, goToConvert and
 * setProgressUIGone. A successful conversion records flag plus fullUrl or pageUrls, and the save
 * click reads them. A banner ad is also loaded, and the image list can be reordered by dragging,
 * with one vibration per drag.
 */
package cn.wl.android.imageconvert.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.App
import cn.wl.android.imageconvert.config.Const
import cn.wl.android.imageconvert.config.Const.MediaType
import cn.wl.android.imageconvert.config.TTAdManagerHolder
import cn.wl.android.imageconvert.config.Tools
import cn.wl.android.imageconvert.config.Tools.Companion.myToast
import cn.wl.android.imageconvert.config.doClick
import cn.wl.android.imageconvert.config.fullUrl
import cn.wl.android.imageconvert.config.wlString
import cn.wl.android.imageconvert.data.ConvertApi
import cn.wl.android.imageconvert.data.entity.ImgModel
import cn.wl.android.imageconvert.ui.activity.PreviewActivity
import cn.wl.android.imageconvert.ui.activity.ScreenActivity
import cn.wl.android.imageconvert.ui.adapter.ResourceAdapter
import cn.wl.android.imageconvert.util.BeepManager
import cn.wl.android.imageconvert.util.ImgUtils
import cn.wl.android.lib.config.WLConfig
import cn.wl.android.lib.ui.BaseCommonActivity
import cn.wl.android.lib.ui.BaseFragment
import cn.wl.android.lib.utils.AlertHelper
import cn.wl.android.lib.utils.IntentHelper
import cn.wl.android.lib.utils.Times
import cn.wl.android.lib.utils.Toasts

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTBannerAd

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_convert.*

import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Handles clicks on the convert and save layouts, which initViewCreated registers with this
 * fragment as listener.
 */
class ConvertFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun createFragment(): ConvertFragment = ConvertFragment()
    }

    private val convertTag = "convertTag"

    /**
     * Names the last conversion that succeeded; onClick's save branch switches on it, so while it
     * is empty, save opens nothing.
     */
    private var flag = ""
    /**
     * Single result URL written by img2pdf, img2long and pdf2img; pdf2Mul writes pageUrls instead.
     */
    private var fullUrl = ""
    private var pageUrls: List<String> = arrayListOf()

    /**
     * The mediaType1 setter checks isInitialized because initViewCreated assigns mediaType1 before
     * it builds this adapter.
     */
    lateinit var imgAdapter: ResourceAdapter
    lateinit var pdfAdapter: ResourceAdapter


    // 广告平台 -- 应用变现
    private val advertisementID = "YOUR_AD_APP_ID"
    private val bannerTag = "bannerData"
    private val width = 20
    private val height = 3
    /**
     * Ad slot code passed to loadBannerAd from initViewCreated.
     */
    private var mCodeId = App.bannerCodeId//广告位ID

    val intervals = 30 * 1000 // 广告轮播间隔 -- 30秒
    private lateinit var mTTAdNative: TTAdNative
    private var noDataView: View? = null

    /**
     * Attached only to rv_resource, so only image items can be dragged; the PDF list has no touch
     * helper.
     */
    private lateinit var mTouchHelper: ItemTouchHelper

    /**
     * Every assignment reapplies visibility; the ?. calls skip views that are not available.
     * Example: PIC shows the scale layout, the image list and the drag hint and hides rv_pdf; PDF
     * shows rv_pdf and hides the image list.
     */
    private var mediaType1 = MediaType.PIC
        set(value) {
            field = value
            layout_option?.isVisible = value.comp
            layout_scale?.isVisible = value == MediaType.PIC
            rv_pdf?.isVisible = value == MediaType.PDF
            rv_resource?.isVisible = value != MediaType.PDF
            tv_drag_sort?.isVisible = value == MediaType.PIC
            if (value != MediaType.PDF) {
                // PIC allows Const.MAX_IMAGE_COUNT; any other non-PDF type, such as LNG, allows
                // one entry, which matches onClick's one-long-image rule.
                val maxCount = when (value) {
                    MediaType.PIC -> Const.MAX_IMAGE_COUNT
                    else -> 1
                }
                // 适配器可能尚未创建
                if (this::imgAdapter.isInitialized) {
                    imgAdapter.updateMaxCount(maxCount)
                }
            }
        }

    /**
     * The vertical option is shown only for targets whose needV is true.
     */
    private var mediaType2 = MediaType.PDF
        set(value){
            field = value
            layout_vertical?.isVisible = value.needV // 需要垂直拼接 -- 显示布局
        }

    /**
     * Both read the same Const.mediaTypes entry, so a spinner position maps to the same type in
     * each; !! throws if mediaType1 has no entry.
     */
    private fun getMediaType2Desc() = Const.mediaTypes[mediaType1]!!.map { it.desc }
    private fun getMediaType2() = Const.mediaTypes[mediaType1]!!

    private lateinit var endAdapter: ArrayAdapter<String>

    private lateinit var mBeepMM: BeepManager

    override fun getLayoutResource() = R.layout.fragment_convert

    override fun initViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Stays hidden until setProgressUIVisible runs for a conversion.
        progress_bar.visibility = View.GONE

        mBeepMM = BeepManager(mActivity)
        mBeepMM.setPlayBeep(false) // 是否需要播放声音
        mBeepMM.setVibrate(true) // 是否需要震动

        // These assignments run the setters to apply the first visibility state; imgAdapter does
        // not exist yet, so its limit comes from its constructor.
        mediaType1 = MediaType.PIC
        mediaType2 = MediaType.PDF

        // mTTAdNative must be set before loadBannerAd, which uses it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity)
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity)

        // 加载广告
        loadBannerAd(mCodeId)

        // Positions in Const.allMediaDesc index Const.allMedia in the listener below, so the two
        // lists must keep the same order.
        spinner_start.adapter = ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item,
            Const.allMediaDesc).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            addAll()
        }


        // Filled from the PIC entry first, matching the mediaType1 set above.
        endAdapter = ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item,
            getMediaType2Desc()).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spinner_end.adapter = endAdapter

        spinner_start.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 空处理
            }

            // mediaType1 is set first so getMediaType2Desc and getMediaType2 read the new entry.
            // mediaType2 is then assigned directly to match the reset selection instead of relying
            // on the end spinner's listener.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                mediaType1 = Const.allMedia[position]

                endAdapter.clear()
                endAdapter.setNotifyOnChange(true)
                endAdapter.addAll(getMediaType2Desc())
                spinner_end.setSelection(0)
                mediaType2 = getMediaType2()[0]

                // 如果选择了pdf -- 清空pdf列表
                if (mediaType1 == MediaType.PDF) {
                    pdfAdapter.setNewData(mutableListOf())
                }
            }

        }

        spinner_end.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 空处理
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Index into the same list that endAdapter was last filled from.
                mediaType2 = getMediaType2()[position]
            }

        }

        // 开始转换(转换)
        layout_convert.setOnClickListener(this)

        // 保存
        layout_save.setOnClickListener(this)

        // Five columns; tryShowEditAnim relies on this when it treats item i+5 as the item under
        // item i.
        rv_resource.layoutManager = GridLayoutManager(mActivity, 5)
        // The picker is asked for the remaining slots, maxCount minus actualCount; with a limit of
        // 9 and 3 images, up to 6. Files that are missing, 100 bytes or smaller, or flagged by
        // ImgUtils.imageBroke are dropped. A toast appears when the kept count is smaller than the
        // picked count.
        imgAdapter = object : ResourceAdapter(mActivity, false, Const.MAX_IMAGE_COUNT) {
            override fun onAddImage(isPdf: Boolean) {
                if (isConverting) {
                    myToast("正在转换，请稍后再试")
                } else {
                    AlertHelper.showSelectImage(mActivity as BaseCommonActivity, imgAdapter.maxCount - imgAdapter.actualCount) {
                        if (it != null && it.isNotEmpty()) {
                            val count = it.size

                            it.filter {
                                val file = File(it)
                                file.exists() && file.length() > 100
                                        && !ImgUtils.imageBroke(it) // 判断是否是异常文件
                            }.map { ImgModel(1, it) }.let {
                                if (count != it.size) {
                                    Toasts.show("已移除损坏文件")
                                }
                                imgAdapter.addAllData(it)
                            }
                        }
                    }
                }
            }
        }
        rv_resource.adapter = imgAdapter

        rv_pdf.layoutManager = GridLayoutManager(mActivity, 5)
        // PDF entries come from IntentHelper.startFile, bound to the fragment's destroy. Each
        // non-empty path is added as one ImgModel built with 2, image entries use 1, and a picker
        // error shows a toast.
        pdfAdapter = object : ResourceAdapter(mActivity, true, Const.MAX_PDF_COUNT) {
            override fun onAddImage(isPdf: Boolean) {
                IntentHelper.startFile(this@ConvertFragment)
                    .compose(bindDestroy())
                    .subscribe({
                        if (!it.isNullOrEmpty()) {
                            pdfAdapter.addAllData(arrayListOf(ImgModel(2, it)))
                        }
                    }, {
                        Toasts.show("文件获取失败")
                    }, {

                    })
            }

        }
        rv_pdf.adapter = pdfAdapter

        // Toggles the button's selected state and label, then runs edit mode on both adapters
        // through tryShowEditAnim.
        text_edition.doClick {
            // 编辑选择
            val isSelect = it.isSelected.not()
            it.isSelected = isSelect
            text_edition.text = (if (isSelect) R.string.text_complete else R.string.text_edition).wlString()
            tryShowEditAnim(isSelect)
        }

        // 配置ItemTouchHelper
        val callback = object : ItemTouchHelper.Callback() {
            private var isShakeLock = false

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val moveFlag = ItemTouchHelper.LEFT or
                        ItemTouchHelper.RIGHT or
                        ItemTouchHelper.UP or
                        ItemTouchHelper.DOWN
                return makeMovementFlags(moveFlag, 0)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Forwards the move to imgAdapter; returning true tells ItemTouchHelper the move
                // was applied.
                imgAdapter.onMoveItem(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // A non-null holder means a drag has started and null means it ended; isShakeLock
            // limits vibration to once per drag and resets on release.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (null != viewHolder) {
                    if (!isShakeLock) {
                        isShakeLock = true
                        mBeepMM.playBeepSoundAndVibrate() // 开始拖拽时震动一次
                    }
                } else {
                    isShakeLock = false
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
            }

        }
        mTouchHelper = ItemTouchHelper(callback)
        mTouchHelper.attachToRecyclerView(rv_resource)
    }

    private fun isSelectPdf() = mediaType1 == MediaType.PDF

    private fun getShowAdapter(): ResourceAdapter = if (isSelectPdf()) pdfAdapter else imgAdapter
    private fun getHideAdapter(): ResourceAdapter = if (isSelectPdf()) imgAdapter else pdfAdapter

    /**
     * 尝试启动编辑动画
     */
    private fun tryShowEditAnim(targetEdited: Boolean) {
        // The hidden adapter gets the new edit state and an immediate resetAnimStatus, with no
        // animation.
        val showAdapter = getShowAdapter()
        val hideAdapter = getHideAdapter()
        if (hideAdapter.setEdit(targetEdited)) {
            hideAdapter.resetAnimStatus()
        }
        if (showAdapter.setEdit(targetEdited)) {
            val count = showAdapter.actualCount // 可显示的数据大小
            if (count > 0) {
                // At most five ticks 50 ms apart. Tick i refreshes item i and item i+5, covering
                // the first two grid rows. With count 7, ticks 0 to 4 refresh items 0 to 6 (i2 is
                // 5 and 6 only for ticks 0 and 1). With count 3, three ticks refresh items 0 to 2
                // and every i2 is skipped.
                val realAnimCount = min(count, 5) // 头部播放动画个数
                Observable.interval(50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindDestroy())
                    .take(realAnimCount.toLong())
                    .subscribe({
                        val i2 = it.toInt() + 5
                        val i = it.toInt()
                        showAdapter.notifyItemChanged(i)
                        if (i2 < count) {
                            showAdapter.notifyItemChanged(i2)
                        }
                    }, {}, {
                        // Runs after the last tick; bindDestroy ends the sequence early if the
                        // fragment is destroyed.
                        showAdapter.resetAnimStatus()
                    })
            }
        }
    }

    /**
     * Set in goToConvert and cleared in setProgressUIGone; while true, the image adapter refuses
     * to add files.
     */
    private var isConverting = false
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_save -> {
                // Only img2pdf opens the preview with true. pdf2Mul passes every page URL, copied
                // into an ArrayList.
                when (flag) {
                    "img2pdf" -> PreviewActivity.start(mActivity, arrayListOf(fullUrl), true)
                    "img2Long" -> PreviewActivity.start(mActivity, arrayListOf(fullUrl), false)
                    "pdf2img" -> PreviewActivity.start(mActivity, arrayListOf(fullUrl), false)
                    "pdf2Mul" -> PreviewActivity.start(mActivity, ArrayList(pageUrls), false)
                }
            }
            R.id.layout_convert -> {
                // Paths come from the visible adapter; LNG as the source requires exactly one
                // path, and other types pass any non-empty list.
                getShowAdapter().mData
                    .map { it.path }.let {
                        if (it.isEmpty()) {
                            Toasts.show("请先添加资源文件")
                        } else {
                            if (mediaType1 == MediaType.LNG) {
                                if (it.size == 1) {
                                    goToConvert(it)
                                } else {
                                    myToast("只能选择一张长图")
                                }
                            } else {
                                goToConvert(it)
                            }
                        }
                    }
            }
        }
    }


    /**
     * Maps each source and target pair to an API call. PDF to PIC uses pdf2Mul, PDF to LNG uses
     * pdf2img, and LNG to PDF reuses img2pdf. Any other pair starts nothing and leaves the
     * progress UI untouched.
     */
    private fun convertResources(mData: List<String>, startType: MediaType, endType: MediaType) {
        when (startType) {
            MediaType.PIC -> {
                when (endType) {
                    MediaType.LNG -> {
                        // 图片转长图
                        setProgressUIVisible()
                        img2long(mData)
                    }
                    MediaType.PDF -> {
                        // 图片转pdf
                        setProgressUIVisible()
                        img2pdf(mData)
                    }
                    else -> {}
                }
            }
            MediaType.PDF -> {
                when (endType) {
                    MediaType.PIC -> {
                        // pdf转图片
                        setProgressUIVisible()
                        pdf2Mul(mData)
                    }
                    MediaType.LNG -> {
                        // pdf转长图
                        setProgressUIVisible()
                        pdf2img(mData)
                    }
                    else -> {}
                }
            }
            MediaType.LNG -> {
                when (endType) {
                    MediaType.PDF -> {
                        // 长图转pdf
                        setProgressUIVisible()
                        img2pdf(mData)
                    }
                    else -> {}
                }
            }
            else -> {

            }
        }

    }

    // 图片转pdf
    private fun img2pdf(mData: List<String>) {
        // Sends the original-upload and scale checkbox states with the paths. Success stores
        // fullUrl under flag img2pdf for the save button; failure shows the error message.
        val observable = ConvertApi.convert().img2pdf(mData, isOriginUpload(), isScale())

        // Used only by the error branch, which logs the elapsed time.
        val startTime = Times.current()
        bindSub(observable, {
            setProgressUIGone()
            myToast("转换完成")
            flag = "img2pdf"
            fullUrl = it.fullUrl
        }, {
            Log.e(convertTag, it.msg)
            myToast(it.msg)
            setProgressUIGone()
            Log.e("OkHttp", "time: ${Times.current() - startTime}")
        })
    }

    // pdf转长图
    private fun pdf2img(mData: List<String>) {
        // The result is a list; only the first element's URL is kept.
        val observable = ConvertApi.convert().pdfToLong(isVertical(), mData)

        bindSub(observable, {
            setProgressUIGone()
            myToast("转换完成")
            flag = "pdf2img"
            fullUrl = it[0].fullUrl
        }, {
            Log.e(convertTag, it.msg)
            myToast(it.msg)
            setProgressUIGone()
        })
    }

    // 图片转长图
    private fun img2long(mData: List<String>) {
        // Sends the vertical, original-upload and scale choices; the vertical state is also shown
        // as a toast in debug builds.
        val observable = ConvertApi.convert().imgToLong(isVertical(), mData, isOriginUpload(), isScale())

        if (WLConfig.isDebug()) {
            myToast("是否垂直排列：${isVertical()}")
        }

        bindSub(observable, {
            setProgressUIGone()
            myToast("转换完成")
            flag = "img2Long"
            fullUrl = it.fullUrl
        }, {
            Log.e(convertTag, it.msg)
            myToast(it.msg)
            setProgressUIGone()
        })
    }

    // pdf转换为多张图片
    private fun pdf2Mul(mData: List<String>) {
        // The returned list replaces pageUrls, one URL per element in result order.
        val observable = ConvertApi.convert().pdfToImg(mData)

        bindSub(observable, {
            setProgressUIGone()
            myToast("转换完成")
            flag = "pdf2Mul"
            pageUrls = it.map {
                it.fullUrl
            }
        }, {
            Log.e(convertTag, it.msg)
            myToast(it.msg)
            setProgressUIGone()
        })
    }

    /**
     * These read the checkboxes when each request is built, not when the spinners change.
     */
    private fun isOriginUpload(): Boolean = cb_option_origin.isChecked // 是否原图上传

    private fun isVertical(): Boolean = cb_option_vertical.isChecked // 是否垂直排列

    private fun isScale(): Boolean = cb_option_scale.isChecked // 是否等比缩放

    /**
     * banner广告
     */
    private fun loadBannerAd(codeId: String) {
        // Requests up to three ads with deep-link support. Each loaded banner replaces the
        // contents of layout_banner, choosing a dislike option removes it, and a load error clears
        // the container and shows the code and message.
        val adSlot = AdSlot.Builder().setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(3)
            .build()
        mTTAdNative.loadBannerAd(adSlot, object : TTAdNative.BannerAdListener {

            override fun onBannerAdLoad(bannerAd: TTBannerAd?) {
                // A null ad or a null banner view returns early and leaves layout_banner as it
                // was.
                if (bannerAd == null) {
                    return
                }
                val bannerView = bannerAd.bannerView ?: return
                // intervals is in milliseconds.
                bannerAd.setSlideIntervalTime(intervals)
                layout_banner.removeAllViews()
                layout_banner.addView(bannerView)
                bannerAd.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                    override fun onAdShow(view: View?, type: Int) {
                        myToast("广告展示")
                    }

                    override fun onAdClicked(view: View?, type: Int) {

                    }
                })
                bannerAd.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String?) {//移除广告
                        layout_banner.removeAllViews()
                    }

                    override fun onCancel() {
                    }

                    override fun onRefuse() {
                    }
                })
            }

            override fun onError(code: Int, message: String?) {
                Tools.myToast("load error:$code,$message")
                layout_banner.removeAllViews()
            }

        })
    }


    /**
     * 跳转到转换
     */
    private fun goToConvert(mData: List<String>) {
        // Checks only the first path against MAX_UPLOAD_SIZE (8 MiB), which the PDF list's single
        // slot makes the only file; a missing file has length 0 and passes.
        if (mediaType1 == MediaType.PDF && File(mData[0]).length() > Const.MAX_UPLOAD_SIZE) {
            Tools.myToast("文件不能大于8M")
        } else {
            // 转换
            isConverting = true
            // Hidden so an earlier result can't be opened during a new conversion;
            // setProgressUIGone shows it again on both success and error.
            layout_save.visibility = View.GONE

            ScreenActivity.start(mActivity)
            convertResources(mData, mediaType1, mediaType2)
        }
    }

    /**
     * Called from both the success and error callbacks; clearing isConverting lets the image
     * picker add files again.
     */
    private fun setProgressUIGone() {
        progress_bar.visibility = View.GONE
        text_convert.visibility = View.VISIBLE
        layout_save.visibility = View.VISIBLE
        isConverting = false
    }

    /**
     * layout_save is not touched here because goToConvert has already hidden it.
     */
    private fun setProgressUIVisible() {
        text_convert.visibility = View.INVISIBLE // 需要用于占位
        progress_bar.visibility = View.VISIBLE
    }
}
