package cn.wl.android.imageconvert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import cn.wl.android.imageconvert.test.Test;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installWeChat() throws Exception {
        // the SDK sends only to a package signed with the certificate it holds
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.signatures = new Signature[] {new Signature((String) f.get(null))};
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private SendMessageToWX.Req sent() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        return new SendMessageToWX.Req(i.getExtras());
    }

    @org.junit.Test
    public void sharesText() {
        Test.Companion.shareTextToWX("你好", SendMessageToWX.Req.WXSceneTimeline, app, "wx1");
        SendMessageToWX.Req r = sent();
        assertEquals("你好", ((WXTextObject) r.message.mediaObject).text);
        assertEquals("你好", r.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, r.scene);
    }

    @org.junit.Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesPicture() {
        Test.Companion.shareImageToWX(R.drawable.ic_pdf, SendMessageToWX.Req.WXSceneFavorite, app, "wx1");
        SendMessageToWX.Req r = sent();
        byte[] d = ((WXImageObject) r.message.mediaObject).imageData;
        assertEquals(96, BitmapFactory.decodeByteArray(d, 0, d.length).getWidth());
        Bitmap t = BitmapFactory.decodeByteArray(r.message.thumbData, 0, r.message.thumbData.length);
        assertEquals(100, t.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, r.scene);
    }
}
