/*
 * Checks the convert page without a server. It covers how the source spinner changes the offered
 * targets, option rows and lists, and how picked files are checked, stored and capped. It also
 * covers how edit mode deletes and reorders entries. Each test opens MainActivity with firstUse
 * true and takes its ConvertFragment. Picker requests are answered through the Robolectric shadow
 * of the activity, and each action advances the main looper by 300 ms so delayed UI work has run
 * before the asserts.
 */
package cn.wl.android.imageconvert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import cn.wl.android.imageconvert.data.entity.ImgModel;
import cn.wl.android.imageconvert.ui.activity.MainActivity;
import cn.wl.android.imageconvert.ui.adapter.ResourceAdapter;
import cn.wl.android.imageconvert.ui.fragment.ConvertFragment;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertPageTest {
    private MainActivity main;
    private ConvertFragment page;

    @Before
    public void open() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("firstUse", true)).setup().get();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ConvertFragment) page = (ConvertFragment) f;
    }

    @Test
    public void sourceTypeOffersItsTargetsAndOptions() {
        ViewGroup banner = v(R.id.layout_banner);
        // The banner container must hold exactly one child, and that child must be on screen.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0).isShown());
        assertEquals("多图,PDF,长图", items(R.id.spinner_start));
        // Multiple pictures with target PDF shows the option and scale rows. Switching the target
        // to long picture adds the vertical row.
        assertEquals("PDF,长图 layout_option layout_scale", state());
        select(R.id.spinner_end, 1);
        assertEquals("PDF,长图 layout_option layout_scale layout_vertical", state());
        select(R.id.spinner_start, 1);
        // A PDF source offers long picture and pictures and swaps in rv_pdf. A long-picture source
        // offers only PDF, with just the option row.
        assertEquals("长图,多图 layout_vertical rv_pdf", state());
        select(R.id.spinner_start, 2);
        assertEquals("PDF layout_option", state());
    }

    @Test
    public void pickedPicturesAreAddedBrokenOnesDroppedAndOnePdf() throws Exception {
        RecyclerView rv = v(R.id.rv_resource);
        // A real 1x1 PNG padded to 101 bytes, which is accepted. small.png below differs only in
        // being 100 bytes, yet is expected to be dropped.
        File ok = file("ok.png", 101, true);
        Intent asked = pick(rv, ok);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        // The three inputs are a missing file, the 100-byte PNG and 200 zero bytes named .txt.
        // Each is picked with ok.png, and only the bad one must be removed, with the toast.
        for (File bad : new File[] {new File(main.getFilesDir(), "gone.png"), file("small.png", 100, true), file("text.txt", 200, false)}) {
            ShadowToast.reset();
            pick(rv, ok, bad);
            assertEquals(bad.getName(), "已移除损坏文件", ShadowToast.getTextOfLatestToast());
        }
        // One ok.png from the first pick, plus one from each of the three mixed picks, gives 1+3=4
        // entries.
        assertEquals(4, data(rv).length);
        select(R.id.spinner_start, 1);
        RecyclerView pdf = v(R.id.rv_pdf);
        // The PDF list asks for application/pdf and stores the pick under a path ending in _a.pdf.
        assertEquals("application/pdf", pick(pdf, file("a.pdf", 300, false)).getType());
        assertTrue(data(pdf)[0].getPath().endsWith("_a.pdf"));
    }

    @Test
    public void picturesAreCappedAtTenAndLongPictureAtOne() throws Exception {
        RecyclerView rv = v(R.id.rv_resource);
        File ok = file("ok.png", 101, true);
        pick(rv, ok, ok, ok);
        // 3 picked, then 8 more, would make 11, but the list stops at 10. At the cap the adapter
        // shows 10 rows, so no add row is left.
        assertTrue(pick(rv, ok, ok, ok, ok, ok, ok, ok, ok).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(10, data(rv).length);
        assertEquals(10, rv.getAdapter().getItemCount());
        select(R.id.spinner_start, 2);
        // The long-picture source asks for a single file, and picking two leaves exactly one
        // entry.
        assertFalse(pick(rv, ok, ok).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        assertEquals(1, data(rv).length);
    }

    @Test
    public void editModeDeletesAndDragReorders() throws Exception {
        RecyclerView rv = v(R.id.rv_resource);
        pick(rv, file("a.png", 101, true), file("b.png", 102, true), file("c.png", 103, true));
        TextView edit = v(R.id.text_edition);
        assertFalse(item(rv, 0, R.id.fl_del).isShown());
        click(edit);
        assertEquals("完成", edit.getText().toString());
        // The delete badges may appear only after delayed work. This polls up to 250 times at 20
        // ms for the last row's badge before checking the first.
        for (int i = 0; i < 250 && !item(rv, 2, R.id.fl_del).isShown(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(item(rv, 0, R.id.fl_del).isShown());
        click(item(rv, 0, R.id.iv_del));
        // Deleting row 0 of a,b,c leaves b,c.
        assertEquals("b,c", names(rv));
        // Reads the private ItemTouchHelper and its callback by reflection and calls onMove
        // directly in place of a drag. Swapping rows 0 and 1 turns b,c into c,b.
        ItemTouchHelper.Callback cb = field(field(page, "mTouchHelper"), "mCallback");
        cb.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        assertEquals("c,b", names(rv));
        click(edit);
        assertEquals("编辑", edit.getText().toString());
    }

    private <T extends View> T v(int id) {
        return page.requireView().findViewById(id);
    }

    private void idle() {
        // Advances the looper clock by 300 ms, so postDelayed work due within that time runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(View view) throws Exception {
        // Waits 250 ms, past the 200 ms click guard noted in ConversionTest, so the click is not
        // dropped.
        Thread.sleep(250);
        view.performClick();
        idle();
    }

    private void select(int id, int pos) {
        ((Spinner) v(id)).setSelection(pos);
        idle();
    }

    private String items(int id) {
        Adapter a = ((Spinner) v(id)).getAdapter();
        String s = "";
        for (int i = 0; i < a.getCount(); i++) s += "," + a.getItem(i);
        // Joins the items with commas and strips U+2000 characters. An empty adapter makes
        // substring(1) throw StringIndexOutOfBoundsException.
        return s.substring(1).replace("\u2000", "");
    }

    private String state() {
        // Gives the target list followed by the entry names of whichever of the four views are
        // VISIBLE, in a fixed order.
        String s = items(R.id.spinner_end);
        for (int id : new int[] {R.id.layout_option, R.id.layout_scale, R.id.layout_vertical, R.id.rv_pdf})
            if (v(id).getVisibility() == View.VISIBLE) s += " " + main.getResources().getResourceEntryName(id);
        return s;
    }

    private File file(String name, int size, boolean png) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (png) Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        File f = new File(main.getFilesDir(), name);
        // Arrays.copyOf pads with zeros or cuts to exactly size bytes. With png false the file is
        // size zero bytes.
        Files.write(f.toPath(), Arrays.copyOf(out.toByteArray(), size));
        return f;
    }

    private Intent pick(RecyclerView rv, File... files) throws Exception {
        // Returns the picker Intent so callers can check its action, type and multiple flag.
        click(item(rv, rv.getAdapter().getItemCount() - 1, R.id.iv_add));
        Intent asked = shadowOf(main).getNextStartedActivity();
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        // Unlike ConversionTest.pick, one file comes back through setData and several through
        // ClipData, so both result shapes are covered.
        if (files.length > 1) data.setClipData(clip);
        else data.setData(Uri.fromFile(files[0]));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data);
        idle();
        return asked;
    }

    private View item(RecyclerView rv, int pos, int id) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private ImgModel[] data(RecyclerView rv) {
        return ((ResourceAdapter) rv.getAdapter()).getMData().toArray(new ImgModel[0]);
    }

    private String names(RecyclerView rv) {
        String s = "";
        // The greedy .*_ removes everything up to the last underscore and \.png drops the suffix.
        // A path ending in _b.png becomes b.
        for (ImgModel m : data(rv)) s += "," + m.getPath().replaceAll(".*_|\\.png", "");
        return s.substring(1);
    }

    private <T> T field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones. The unchecked cast means a wrong T fails at the caller.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
