/*
 * Builds a WeChat web page message and sends it to a chat through the shared API object.
 */
package app.toolbox.core.share

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import lib.app.core.platform.WxApiProvider

/**
 * Shares a web page to a WeChat chat through the WeChat API.
 */
object WeChatShare {
    fun shareWebPage(title: String?, desc: String?, url: String?): Boolean {
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url }).apply {
            this.title = title
            description = desc
        }
        val req = SendMessageToWX.Req().apply {
            // The time suffix gives each request its own transaction id.
            transaction = "webpage" + System.currentTimeMillis()
            this.message = message
            // The session scene sends to a chat rather than to moments.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        // Returns whether sendReq accepted the request, not whether the user actually shared.
        return WxApiProvider.api.sendReq(req)
    }
}
