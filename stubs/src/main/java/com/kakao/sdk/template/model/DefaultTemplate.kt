// Stand-in for Kakao SDK v2 (template): the common type of the templates LinkClient.defaultTemplate takes.
package com.kakao.sdk.template.model

interface DefaultTemplate
