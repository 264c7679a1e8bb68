// Stand-in for Kakao SDK v2 (link): LinkClient, only the members this app calls.
// KakaoLink sharing is not available in this build: defaultTemplate reports an error on the main thread.
package com.kakao.sdk.link

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.link.model.LinkResult
import com.kakao.sdk.template.model.DefaultTemplate

class LinkClient {
    fun defaultTemplate(
        context: Context,
        templateObject: DefaultTemplate,
        callback: (linkResult: LinkResult?, error: Throwable?) -> Unit
    ) {
        Handler(Looper.getMainLooper()).post {
            callback(null, IllegalStateException("KakaoLink is not available"))
        }
    }

    companion object {
        @JvmStatic
        val instance: LinkClient = LinkClient()
    }
}
