// Stand-in for Kakao SDK v2 (template): Link, only the constructor this app calls (named arguments).
package com.kakao.sdk.template.model

class Link(
    val webUrl: String? = null,
    val mobileWebUrl: String? = null
)
