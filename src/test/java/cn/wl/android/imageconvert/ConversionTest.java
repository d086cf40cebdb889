/*
 * Runs whole conversions against a real server and checks the files that come back. Once per
 * class, a child JVM runs convertserver.ConvertServer on a free port, and its base URL is
 * published in the convert.server system property. Each test opens MainActivity, sets the
 * spinners, the vertical box and the picker result on ConvertFragment, and taps convert. It then
 * waits for the progress bar to hide and reads the toast. The Intent that the save button starts
 * carries result URLs, whose pages or image sizes are measured with PDFBox and ImageIO.
 */
package cn.wl.android.imageconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.wl.android.imageconvert.data.entity.ImgModel;
import cn.wl.android.imageconvert.ui.activity.MainActivity;
import cn.wl.android.imageconvert.ui.activity.PreviewActivity;
import cn.wl.android.imageconvert.ui.fragment.ConvertFragment;
import cn.wl.android.imageconvert.util.FileSaveHelper;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversionTest {
    /**
     * Shared by all tests in the class. startServer starts it and stopServer destroys it.
     */
    private static Process server;
    private MainActivity main;
    private ConvertFragment frag;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket is closed again so the child JVM
        // can bind that port itself.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Uses this JVM's own java binary and classpath. The child's stderr goes to the test
        // output, while its stdout is read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "convertserver.ConvertServer", "" + port)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Blocks until the ready line for this port appears. If stdout closes first, line is null
        // and assertNotNull fails instead of hanging.
        do line = out.readLine(); while (line != null && !line.equals("ConvertServer listening on port " + port));
        assertNotNull(line);
        System.setProperty("convert.server", "http://localhost:" + port + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void open() {
        // With firstUse true, MainActivity opens on the convert tab, as ScreensTest.mainTabs
        // checks. Idling the looper lets the posted fragment work run before the fragments are
        // searched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("firstUse", true);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConvertFragment) frag = (ConvertFragment) f;
        }
    }

    @Test
    public void picturesToPdfThenPreviewSavesAndOpensIt() throws Exception {
        // Source 0 is multiple pictures and target 0 is PDF, by the spinner lists that
        // ConvertPageTest checks. Two 300x200 PNGs must give a two-page PDF.
        Intent result = convert(0, 0, false, png(), png());
        assertTrue(result.getBooleanExtra("isPdf", false));
        String url = urls(result).get(0);
        assertEquals(2, pages(new URL(url).openStream()));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, result).setup().get();
        // The save toast names the PDF folder. The file must then exist there under the last path
        // segment of its URL, with non-zero length.
        assertEquals("文档已保存:" + FileSaveHelper.INSTANCE.getPdfDir(), tap(preview.findViewById(R.id.text_save)));
        assertTrue(new File(FileSaveHelper.INSTANCE.getPdfDir(), url.substring(url.lastIndexOf('/') + 1)).length() > 0);
        // Opening the saved file must send ACTION_VIEW of application/pdf through the app's
        // FileProvider authority. Its content URI must read back as the same two pages.
        click(preview.findViewById(R.id.cv_draw_open));
        Application app = RuntimeEnvironment.getApplication();
        Intent view = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("cn.wl.android.imageconvert.fileprovider", view.getData().getAuthority());
        assertEquals(2, pages(app.getContentResolver().openInputStream(view.getData())));
    }

    @Test
    public void picturesToLongPictureStackedOrSideBySide() throws Exception {
        // Target 1 is long picture. Two 300x200 PNGs stacked vertically give 300 wide by
        // 200+200=400 tall.
        Intent result = convert(0, 1, true, png(), png());
        assertFalse(result.getBooleanExtra("isPdf", true));
        BufferedImage joined = ImageIO.read(new URL(urls(result).get(0)));
        assertEquals(300, joined.getWidth());
        assertEquals(400, joined.getHeight());
        ((CheckBox) find(R.id.cb_option_vertical)).setChecked(false);
        assertEquals("转换完成", run());
        find(R.id.layout_save).performClick();
        joined = ImageIO.read(new URL(urls(started()).get(0)));
        assertEquals(600, joined.getWidth());
        assertEquals(200, joined.getHeight());
    }

    @Test
    public void pdfToPicturesThenPreviewPagesAndSave() throws Exception {
        // With a PDF source, target 1 is pictures. The two 100x150 pt pages give two images, and a
        // height of 150 px is expected, so one pixel per point.
        Intent result = convert(1, 1, false, pdf(0));
        List<String> urls = urls(result);
        assertEquals(2, urls.size());
        for (String url : urls) assertEquals(150, ImageIO.read(new URL(url)).getHeight());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, result).setup().get();
        TextView num = preview.findViewById(R.id.text_num);
        // The counter reads current/total and must follow the pager when setCurrentItem moves it
        // to page 1.
        assertEquals("1/2张", num.getText().toString());
        ((ViewPager) preview.findViewById(R.id.viewpager_preview)).setCurrentItem(1);
        assertEquals("2/2张", num.getText().toString());
        String dir = FileSaveHelper.INSTANCE.getCacheDir();
        // Pictures are saved into FileSaveHelper's cache dir, each under its URL's last path
        // segment.
        assertEquals("图片已保存:" + dir, tap(preview.findViewById(R.id.text_save)));
        for (String url : urls) assertTrue(new File(dir, url.substring(url.lastIndexOf('/') + 1)).length() > 0);
    }

    @Test
    public void pdfOfExactly8MiBToLongPicture() throws Exception {
        // 8 << 20 is exactly 8 MiB of padded PDF, and it must still be accepted. One byte more is
        // refused in refusalsAndServerErrors. Stacking two 100x150 pages gives 100 by 300.
        Intent result = convert(1, 0, true, pdf(8 << 20));
        assertFalse(result.getBooleanExtra("isPdf", true));
        BufferedImage joined = ImageIO.read(new URL(urls(result).get(0)));
        assertEquals(100, joined.getWidth());
        assertEquals(300, joined.getHeight());
    }

    @Test
    public void longPictureToPdf() throws Exception {
        // Long-picture source to PDF, the only target offered for that source. One PNG gives a
        // one-page PDF.
        Intent result = convert(2, 0, false, png());
        assertTrue(result.getBooleanExtra("isPdf", false));
        assertEquals(1, pages(new URL(urls(result).get(0)).openStream()));
    }

    @Test
    public void refusalsAndServerErrors() throws Exception {
        // With nothing picked, convert must refuse at once with the prompt to add resources.
        assertEquals("请先添加资源文件", run());
        select(R.id.spinner_start, 2);
        pick(png());
        // The picker allows only one long picture, so a second entry is pushed straight into the
        // adapter to reach the one-picture refusal.
        frag.getImgAdapter().addAllData(Arrays.asList(new ImgModel(1, png().getPath())));
        assertEquals("只能选择一张长图", run());
        select(R.id.spinner_start, 1);
        // (8 << 20) + 1 bytes is one byte over the 8 MiB limit.
        pick(pdf((8 << 20) + 1));
        assertEquals("文件不能大于8M", run());
        select(R.id.spinner_start, 0);
        // The file is 500 zero bytes with a .png name, added straight into the adapter, and it
        // must be refused as not a picture. The save control is still expected to be visible
        // afterwards.
        File bad = File.createTempFile("bad", ".png");
        Files.write(bad.toPath(), new byte[500]);
        frag.getImgAdapter().addAllData(Arrays.asList(new ImgModel(1, bad.getPath())));
        assertEquals("不是图片文件", run());
        assertEquals(View.VISIBLE, find(R.id.layout_save).getVisibility());
    }

    /**
     * Order matters: changing the source spinner changes which list is shown, and pick uses the
     * visible list, so pick must come after select. Returns the PreviewActivity Intent that the
     * save tap starts.
     */
    private Intent convert(int from, int to, boolean vertical, File... files) throws Exception {
        select(R.id.spinner_start, from);
        select(R.id.spinner_end, to);
        ((CheckBox) find(R.id.cb_option_vertical)).setChecked(vertical);
        pick(files);
        assertEquals("转换完成", run());
        find(R.id.layout_save).performClick();
        return started();
    }

    private void select(int id, int position) {
        ((Spinner) find(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(File... files) throws InterruptedException {
        // The last row of either adapter holds the add button.
        RecyclerView list = find(R.id.rv_pdf).isShown() ? find(R.id.rv_pdf) : find(R.id.rv_resource);
        click(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.iv_add));
        ShadowActivity activity = shadowOf(main);
        // The result always uses ClipData, even for one file. The first URI seeds it with an empty
        // label and each further file adds one item.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        // Answers the picker request that the add button started, as if the user chose the files.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // doClick drops a click that comes within 200 ms of the one before it
    private static void click(View view) throws InterruptedException {
        Thread.sleep(250);
        view.performClick();
    }

    private String run() throws Exception {
        // Clearing the toasts first means the returned text comes from this run. While the bar is
        // GONE but no toast has shown, the supplier yields null and polling goes on.
        ShadowToast.reset();
        find(R.id.layout_convert).performClick();
        return await(() -> find(R.id.progress_bar).getVisibility() == View.GONE ? ShadowToast.getTextOfLatestToast() : null);
    }

    private static String tap(View view) throws Exception {
        // Same wait as run, but it ends at the first toast after the click.
        ShadowToast.reset();
        view.performClick();
        return await(ShadowToast::getTextOfLatestToast);
    }

    private static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Pops the next started activity, then clears the rest of the queue so a later call sees
        // only newer starts.
        Intent intent = app.getNextStartedActivity();
        app.clearNextStartedActivities();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> urls(Intent preview) {
        // The result URLs, which the tests open directly over the network.
        return preview.getStringArrayListExtra("resource");
    }

    private <T extends View> T find(int id) {
        return frag.requireView().findViewById(id);
    }

    private static <T> T await(Supplier<T> value) throws Exception {
        // Polls every 20 ms and idles the main looper between tries so posted callbacks run. It
        // fails with "timed out" after 60 s. The value is read before the deadline is checked, so
        // a value that is ready is never lost to the timeout.
        long end = System.currentTimeMillis() + 60_000;
        T t;
        while ((t = value.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return t;
    }

    private static int pages(InputStream in) throws Exception {
        // Reads the whole stream into memory before PDFBox parses it, and try-with-resources
        // closes the document.
        try (PDDocument doc = Loader.loadPDF(in.readAllBytes())) {
            return doc.getNumberOfPages();
        }
    }

    private static File png() throws Exception {
        // A new temp file on every call, so the same 300x200 black RGB picture can be added twice
        // as distinct files.
        File file = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    // two pages of 100x150 points, padded with zeros to size bytes
    private static File pdf(int size) throws Exception {
        File file = File.createTempFile("doc", ".pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(new PDRectangle(100, 150)));
            doc.addPage(new PDPage(new PDRectangle(100, 150)));
            doc.save(file);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Arrays.copyOf pads with zeros up to size, and max keeps the file whole when size is
        // smaller. So pdf(0) is the bare two-page document.
        Files.write(file.toPath(), Arrays.copyOf(bytes, Math.max(size, bytes.length)));
        return file;
    }
}
