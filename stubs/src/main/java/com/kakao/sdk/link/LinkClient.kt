// Stand-in for Kakao SDK v2 (link): LinkClient, only the members this app calls.
// KakaoTalk can't be had in this build: defaultTemplate answers on the main thread as the SDK does when it
// hands a message on, with a LinkResult whose intent (ACTION_SEND, text) carries the template's text and link.
package com.kakao.sdk.link

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.link.model.LinkResult
import com.kakao.sdk.template.model.DefaultTemplate
import com.kakao.sdk.template.model.TextTemplate

class LinkClient {
    fun defaultTemplate(
        context: Context,
        templateObject: DefaultTemplate,
        callback: (linkResult: LinkResult?, error: Throwable?) -> Unit
    ) {
        val template = templateObject as TextTemplate
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, template.text + "\n" + (template.link.mobileWebUrl ?: template.link.webUrl))
        Handler(Looper.getMainLooper()).post {
            callback(LinkResult(intent), null)
        }
    }

    companion object {
        @JvmStatic
        val instance: LinkClient = LinkClient()
    }
}
