// Stand-in for Kakao SDK v2 (template): TextTemplate, only the constructor this app calls (named arguments).
package com.kakao.sdk.template.model

class TextTemplate(
    val text: String,
    val link: Link,
    val buttons: List<Button>? = null,
    val buttonTitle: String? = null
) : DefaultTemplate
