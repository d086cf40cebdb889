/*
 * Shows a list of file paths, either images or PDF documents, in a ViewPager with a page counter,
 * and lets the user save them or open the first PDF. The paths and the isPdf flag arrive as intent
 * extras and are read once in initViewCreated. Saving and opening both hand the whole list to
 * FileSaveHelper, observe the result on the main thread, and tie the subscription to the
 * activity's destruction through bindDestroy. Each request shows a loading alert first and hides
 * it in doFinally. The paths it returns are passed to MediaScannerConnection so the saved files
 * get indexed.
 */
package cn.wl.android.imageconvert.ui.activity

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.doClick
import cn.wl.android.imageconvert.ui.adapter.ImageAdapter
import cn.wl.android.imageconvert.util.FileSaveHelper
import cn.wl.android.lib.config.WLConfig
import cn.wl.android.lib.core.ErrorBean
import cn.wl.android.lib.data.core.DefResult
import cn.wl.android.lib.ui.BaseActivity
import cn.wl.android.lib.utils.Toasts
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity : BaseActivity(), View.OnClickListener {

    // Chooses the adapter's display mode, whether the open button is visible, and which
    // FileSaveHelper call saveImage makes.
    private var isPdf: Boolean = false

    // Assigned in initViewCreated. tryOpenPdf and saveImage read it, so they can run only after
    // that method.
    private lateinit var mImageList: List<String>

    companion object {
        // The context is force-unwrapped. The list travels as the "resource" extra and isPdf as
        // the "isPdf" extra, matching the keys read in initViewCreated.
        fun start(context: Context?, list: ArrayList<String>, isPdf: Boolean) {
            Intent(context, PreviewActivity::class.java).apply {
                putStringArrayListExtra("resource", list)
                putExtra("isPdf", isPdf)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context!!.startActivity(this)
            }
        }
    }

    override fun initViewCreated(savedInstanceState: Bundle?) {
        isPdf = intent.getBooleanExtra("isPdf", false)
        // Throws if the "resource" extra is absent.
        val list = intent.getStringArrayListExtra("resource")!!
        // Keeps its own list copy for the save and open requests, while the adapter and the
        // counter use the extra's list itself.
        mImageList = list.toList()

        viewpager_preview.adapter = ImageAdapter(mActivity, isPdf, list)
        viewpager_preview.setCurrentItem(0)
        // The counter is 1-based; for a list of 5 paths it starts as "1/5" followed by the counter
        // suffix.
        text_num.text = "${viewpager_preview.currentItem + 1}/${list.size}张"
        viewpager_preview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The position is zero-based, so the third of five pages shows "3/5".
            override fun onPageSelected(position: Int) {
                text_num.text = "${position + 1}/${list.size}张"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        layout_back.setOnClickListener(this)
        text_save.setOnClickListener(this)

        // The open button exists only for PDF previews; for images it is hidden, but its click
        // handler is still attached.
        cv_draw_open.visibility = if (isPdf) View.VISIBLE else View.GONE
        cv_draw_open.doClick { tryOpenPdf() }
    }

    // Runs only when the list has at least one path. It downloads the whole list, then opens just
    // the first path that is returned.
    private fun tryOpenPdf() {
        mImageList.getOrNull(0)?.let {
            showLoadingAlert("正在保存文件...")
            FileSaveHelper.downloadFiles(mImageList)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindDestroy())
                .subscribe(object : DefResult<List<String>>() {
                    override fun doNext(data: List<String>?) {
                        // A null result skips both the media scan and the open.
                        data?.let { file ->
                            MediaScannerConnection.scanFile(
                                WLConfig.getContext(),
                                file.toTypedArray(),
                                null,
                                null
                            )
                            // The intent that opens the file is built by FileSaveHelper from the
                            // first returned path.
                            mActivity.startActivity(FileSaveHelper.getPdfFileIntent(file[0]))
                        }
                    }

                    override fun doError(bean: ErrorBean?) {
                        Toasts.show("打开失败!")
                    }

                    // Runs after success or error, so the loading alert shown before the request
                    // is always dismissed.
                    override fun doFinally(fromMiss: Boolean) {
                        super.doFinally(fromMiss)
                        hideLoadingAlert()
                    }
                })
        }
    }

    override fun getLayoutResource(): Any {
        return R.layout.activity_preview
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_back -> {
                onBackPressed()
            }
            R.id.text_save -> {
                saveImage()
            }
        }
    }

    // PDFs go through downloadFiles and images through saveListImage. Both branches use the same
    // result-handling pattern and differ only in messages and the directory reported.
    private fun saveImage() {
        if (isPdf) {
            showLoadingAlert("正在保存文件...")
            FileSaveHelper.downloadFiles(mImageList)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindDestroy())
                .subscribe(object : DefResult<List<String>>() {
                    override fun doNext(data: List<String>?) {
                        // The toast names the directory from getPdfDir, not the individual
                        // returned paths.
                        Toasts.show("文档已保存:" + FileSaveHelper.getPdfDir())
                        MediaScannerConnection.scanFile(
                            WLConfig.getContext(),
                            data?.toTypedArray(),
                            null,
                            null
                        )
                    }

                    override fun doError(bean: ErrorBean?) {
                        Toasts.show("文件保存失败")
                    }

                    override fun doFinally(fromMiss: Boolean) {
                        super.doFinally(fromMiss)
                        hideLoadingAlert()
                    }
                })
        } else {
            showLoadingAlert("正在保存图片...")
            FileSaveHelper.saveListImage(mImageList)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindDestroy())
                .subscribe(object : DefResult<List<String>>() {
                    override fun doNext(data: List<String>?) {
                        // For images, the directory reported is getCacheDir, and the returned
                        // paths are scanned the same way as in the PDF branch.
                        Toasts.show("图片已保存:" + FileSaveHelper.getCacheDir())
                        MediaScannerConnection.scanFile(
                            WLConfig.getContext(),
                            data?.toTypedArray(),
                            null,
                            null
                        )
                    }

                    override fun doError(bean: ErrorBean?) {
                        Toasts.show("图片保存失败")
                    }

                    override fun doFinally(fromMiss: Boolean) {
                        super.doFinally(fromMiss)
                        hideLoadingAlert()
                    }
                })
        }
    }

}
