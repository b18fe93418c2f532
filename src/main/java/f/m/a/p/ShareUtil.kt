/*
 * Sends an image file as a picture message to a WeChat chat and returns whether the WeChat API
 * accepted the request.
 */
package f.m.a.p

import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import lib.app.core.platform.WxApiProvider

/** Shares a picture to a WeChat chat through the WeChat API. */
object ShareUtil {
    fun share(path: String): Boolean {
        val message = WXMediaMessage(WXImageObject(BitmapFactory.decodeFile(path)))
        val req = SendMessageToWX.Req().apply {
            // Tags the request so its reply can be matched; the millisecond timestamp makes the
            // tag differ between calls.
            transaction = "img" + System.currentTimeMillis()
            this.message = message
            // WXSceneSession targets a single chat rather than the timeline or favourites.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        return WxApiProvider.api.sendReq(req)
    }
}
