/*
 * Shares an invite message through KakaoLink: send2 reads the stored user's id, builds a text
 * template whose link and single button both point to that id's invite page, then asks LinkClient
 * for the default-template intent and launches it.
 */
package lib.sns.kakaolink

import android.content.Context
import android.util.Log
import com.kakao.sdk.common.util.Utility
import com.kakao.sdk.link.LinkClient
import com.kakao.sdk.template.model.Button
import com.kakao.sdk.template.model.Link
import com.kakao.sdk.template.model.TextTemplate
import lib.db.db_user

class lib_kakaolink() {
    private val android_url = "market://details?id=com.example.app"
    private val ios_url = ""

    fun send2(context: Context?, msg: String?) {
        var id: String = db_user(context).f_select_item().id

        var buttons: MutableList<Button> = mutableListOf<Button>()
        buttons.add(
            Button(
                title = "샘플앱 초대",
                link = Link(
                    webUrl = "https://www.invite-host.example/invite/" + id,
                    mobileWebUrl = "https://m.invite-host.example/invite/" + id
                )
            )
        )
        // msg!! throws a NullPointerException when msg is null, so nothing is sent; the template
        // link repeats the button's web and mobile URLs.
        var defalt2 = TextTemplate(
            text = msg!!,
            link = Link(
                webUrl = "https://www.invite-host.example/invite/" + id,
                mobileWebUrl = "https://m.invite-host.example/invite/" + id
            ),

            buttons = buttons,
            buttonTitle = "샘플앱 초대"
        )

        // With a null context nothing is sent, though the user lookup above already ran with it.
        context?.let { con ->
            // 카카오링크 내의 기본 템플릿으로 메시지 보내기
            LinkClient.instance.defaultTemplate(context = con, templateObject = defalt2) {
                // On error the failure is logged with the app's key hash; on success the returned
                // intent is started from the same context.
                linkResult, error ->
                if (error != null) {
                    Log.e("kakaolink", "카카오링크 보내기 실패", error)
                    Log.d("__", "kakao: " + "${Utility.getKeyHash(con)}")
                }
                else if (linkResult != null) {
                    Log.d("kakaolink", "카카오링크 보내기 성공 ${linkResult.intent}")
                    con.startActivity(linkResult.intent)
                }
            }
        }
    }
}
