// Stands for the Kotlin Android Extensions' generated synthetic properties of layout fragment_convert.
package kotlinx.android.synthetic.main.fragment_convert

import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.wl.android.imageconvert.R

/**
 * Every getter goes through requireView(), so it throws IllegalStateException when the fragment
 * has no view, before the !! null check runs.
 */
val Fragment.spinner_start: Spinner get() = requireView().findViewById<Spinner>(R.id.spinner_start)!!
val Fragment.spinner_end: Spinner get() = requireView().findViewById<Spinner>(R.id.spinner_end)!!
/**
 * The option rows are shown or hidden as the source and target spinners change. ConvertPageTest
 * reads the visibility of layout_option, layout_scale and layout_vertical to check this.
 */
val Fragment.layout_option: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.layout_option)!!
val Fragment.cb_option_origin: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cb_option_origin)!!
val Fragment.layout_scale: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.layout_scale)!!
val Fragment.cb_option_scale: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cb_option_scale)!!
val Fragment.layout_vertical: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.layout_vertical)!!
val Fragment.cb_option_vertical: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cb_option_vertical)!!
val Fragment.tv_drag_sort: TextView get() = requireView().findViewById<TextView>(R.id.tv_drag_sort)!!
val Fragment.text_edition: TextView get() = requireView().findViewById<TextView>(R.id.text_edition)!!
/**
 * Picked pictures go in rv_resource and a picked PDF goes in rv_pdf. rv_pdf shows only for the PDF
 * source, and the tests pick through whichever list is on screen.
 */
val Fragment.rv_resource: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_resource)!!
val Fragment.rv_pdf: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_pdf)!!
/**
 * Clicking layout_convert starts a run. The tests take progress_bar turning GONE as the sign that
 * the run has ended.
 */
val Fragment.layout_convert: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.layout_convert)!!
val Fragment.text_convert: TextView get() = requireView().findViewById<TextView>(R.id.text_convert)!!
val Fragment.progress_bar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.progress_bar)!!
/**
 * layout_save is a TextView despite its layout_ prefix. In the tests, clicking it starts
 * PreviewActivity with the result.
 */
val Fragment.layout_save: TextView get() = requireView().findViewById<TextView>(R.id.layout_save)!!
val Fragment.layout_banner: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.layout_banner)!!
