/*
 * Sends text or a drawable image to WeChat through its open SDK. Each call registers the app ID,
 * wraps the content in a media message, and sends a request for the given scene, such as the
 * WX_SCENE values in Const.
 */
package cn.wl.android.imageconvert.test

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ConvertUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class Test {
    companion object {
        fun shareTextToWX(text: String?, scene: Int, context: Context, appId: String) {
            // A new API instance is created on every call, so nothing is cached between shares.
            val api = WXAPIFactory.createWXAPI(context, appId)
            api.registerApp(appId)//把你们自己的微信号APP_ID注册到微信里面

            val textObj = WXTextObject()
            textObj.text = text

            val msg = WXMediaMessage(textObj)
            // The same text doubles as the message description.
            msg.description = text

            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = scene

            api.sendReq(req)
        }

        fun shareImageToWX(resId: Int, scene: Int, context: Context, appId: String) {
            val api = WXAPIFactory.createWXAPI(context, appId)
            api.registerApp(appId)

            val bmp = BitmapFactory.decodeResource(context.resources, resId)
            val imgObj = WXImageObject(bmp)


            val msg = WXMediaMessage()
            msg.mediaObject = imgObj

            //设置缩略图
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
            bmp.recycle()
            // The 100 by 100 thumbnail is JPEG-encoded at full quality into the message's
            // thumbnail bytes.
            msg.thumbData = ConvertUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.JPEG, 100)

            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = scene

            api.sendReq(req)
        }
    }
}
