package com.elretia.sdk;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int InAppMessageTheme = 0x7f120140;
        public static final int Elretia_PushTrampoline_Transparent = 0x7f120142;

        private style() {
        }
    }
}
