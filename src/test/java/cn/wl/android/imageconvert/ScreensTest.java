/*
 * Covers the screens around conversion. These are launch routing by the first-use flag, the
 * welcome page and its agreement dialog, the web page, and splash and full-screen ad timing. They
 * also include main tab switching and copy-on-long-press on the contact page. Each screen is built
 * with Robolectric, and where it navigates is read from the application's started-activity queue
 * through next(). The first-use flag kept by ConvertConfig carries over between launches within a
 * test, so tests set it before launching.
 */
package cn.wl.android.imageconvert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;
import cn.wl.android.imageconvert.config.ConvertConfig;
import cn.wl.android.imageconvert.config.WebUrl;
import cn.wl.android.imageconvert.ui.activity.*;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The order matches the ViewPager2 page index 0, 1, 2 that assertTab compares against.
     */
    private static final int[] TABS = {R.id.layout_bottom_introduce, R.id.layout_bottom_convert, R.id.layout_bottom_contact};

    private Intent next(Class<?> cls) {
        // Pops the oldest started activity. If none was started, i is null and getComponent
        // throws.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity launch() {
        // Uses the package's launcher intent, as the home screen would.
        return Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    @Test
    public void launchRouting() {
        // StartActivity finishes at once. In its initial state it routes to the welcome page, and
        // after the flag is saved false it routes to splash.
        assertTrue(launch().isFinishing());
        next(WelcomeActivity.class);
        ConvertConfig.Companion.get().saveFirstUse(false);
        assertTrue(launch().isFinishing());
        next(SplashActivity.class);
    }

    private View dialogView(Activity a, int id) {
        // Finds the DialogFragment tagged "dialog", requires it to be showing and looks the id up
        // in its view.
        DialogFragment d = (DialogFragment) ((WelcomeActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(d.getDialog().isShowing());
        return d.requireView().findViewById(id);
    }

    private Activity welcome() {
        launch();
        return Robolectric.buildActivity(WelcomeActivity.class, next(WelcomeActivity.class)).setup().get();
    }

    @Test
    public void welcomePage() throws Exception {
        for (int id : new int[]{R.id.text_confirm, R.id.layout_next}) {
            // The flag is reset on each pass because each click clears it. Both the dialog's
            // confirm and the page's next button must finish the page and open main with firstUse
            // true.
            ConvertConfig.Companion.get().saveFirstUse(true);
            Activity a = welcome();
            (id == R.id.layout_next ? a.findViewById(id) : dialogView(a, id)).performClick();
            assertTrue(a.isFinishing());
            assertFalse(ConvertConfig.Companion.get().getFirstUse());
            assertTrue(next(MainActivity.class).getBooleanExtra("firstUse", false));
        }
        ConvertConfig.Companion.get().saveFirstUse(true);
        // Waits past the 200 ms click guard before the dialog is used again.
        Thread.sleep(250);
        Activity a = welcome();
        TextView msg = (TextView) dialogView(a, R.id.text_message);
        Spanned s = (Spanned) msg.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected, usage then privacy, each covering its title in
        // 《》. Clicking one opens WebActivity with that entry's url and title extras.
        assertEquals(2, spans.length);
        WebUrl[] urls = {WebUrl.Usage, WebUrl.Privacy};
        for (int k = 0; k < 2; k++) {
            assertEquals("《" + urls[k].getTypeName() + "》", s.subSequence(s.getSpanStart(spans[k]), s.getSpanEnd(spans[k])).toString());
            spans[k].onClick(msg);
            Intent w = next(WebActivity.class);
            assertEquals(urls[k].getUrl(), w.getStringExtra("url"));
            assertEquals(urls[k].getTypeName(), w.getStringExtra("title"));
        }
        // Cancel finishes the page, starts nothing and leaves the first-use flag set.
        dialogView(a, R.id.text_cancel).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ConvertConfig.Companion.get().getFirstUse());
    }

    @Test
    public void webPage() {
        // start takes a context, a URL and a title. The page shows the title and loads the URL in
        // its WebView.
        WebActivity.Companion.start(app, WebUrl.Privacy.getUrl(), WebUrl.Privacy.getTypeName());
        Activity a = Robolectric.buildActivity(WebActivity.class, next(WebActivity.class)).setup().get();
        assertEquals("隐私政策", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        assertEquals(WebUrl.Privacy.getUrl(), shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void splash() {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        ViewGroup box = a.findViewById(R.id.splash_container);
        // The ad container's first child must be the ad label.
        assertEquals("广告", ((TextView) box.getChildAt(0)).getText().toString());
        // No finish after 2900 ms, but a finish by 2900+100=3000 ms of looper time. So the delay
        // lies above 2900 and at most 3000 ms, after which main opens with firstUse false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(a.isFinishing());
        assertFalse(next(MainActivity.class).getBooleanExtra("firstUse", true));
        // With no active network, splash finishes at once, shows the network error toast and still
        // goes on to main.
        offline();
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertTrue(a.isFinishing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        next(MainActivity.class);
    }

    private void offline() {
        // With a null active network, connectivity checks see no network for the rest of the test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private ActivityController<MainActivity> main(boolean firstUse) {
        // The caller owns the controller and destroys it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("firstUse", firstUse)).setup();
        idle();
        return c;
    }

    private void assertTab(Activity a, int page) {
        assertEquals(page, ((ViewPager2) a.findViewById(R.id.viewpager_main)).getCurrentItem());
        // Exactly the tab view matching the pager page must be selected.
        for (int k = 0; k < 3; k++) assertEquals(k == page, a.findViewById(TABS[k]).isSelected());
    }

    @Test
    public void mainTabs() {
        ActivityController<MainActivity> c = main(true);
        // firstUse true opens on the convert tab (1), and false on the introduce tab (0).
        assertTab(c.get(), 1);
        c.destroy();
        c = main(false);
        MainActivity a = c.get();
        assertTab(a, 0);
        // layout_to_convert on the first page jumps to tab 1. Then each bottom tab is tapped in
        // the order 2, 0, 1.
        a.findViewById(R.id.layout_to_convert).performClick();
        assertTab(a, 1);
        for (int k : new int[]{2, 0, 1}) {
            a.findViewById(TABS[k]).performClick();
            idle();
            assertTab(a, k);
        }
        c.destroy();
        // Destroying the activity must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void contactCopies() {
        ActivityController<MainActivity> c = main(false);
        Activity a = c.get();
        a.findViewById(R.id.layout_bottom_contact).performClick();
        idle();
        // Each row pairs a long-press target with the TextView whose trimmed text must reach the
        // clipboard. Each copy adds one toast, so the four rows add four.
        int[][] rows = {{R.id.layout_company, R.id.text_company}, {R.id.layout_phone, R.id.text_name}, {R.id.layout_mail, R.id.text_mail}, {R.id.layout_address, R.id.text_address}};
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        int toasts = ShadowToast.shownToastCount();
        for (int[] r : rows) {
            a.findViewById(r[0]).performLongClick();
            assertEquals(((TextView) a.findViewById(r[1])).getText().toString().trim(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        }
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    @Test
    public void screenAdClosesScreen() {
        // The second pass sets offline and keeps it. Either way, the ad screen must finish once
        // the looper idles.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) offline();
            ScreenActivity.Companion.start(app);
            Activity a = Robolectric.buildActivity(ScreenActivity.class, next(ScreenActivity.class)).setup().get();
            idle();
            assertTrue(a.isFinishing());
        }
    }
}
