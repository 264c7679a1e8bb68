// Stand-in for Kakao SDK v2 (template): Button, only the constructor this app calls (named arguments).
package com.kakao.sdk.template.model

class Button(
    val title: String,
    val link: Link
)
