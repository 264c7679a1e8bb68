// Stand-in for Google Analytics (play-services-analytics): HitBuilders, only the members this app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // Plain key names here; the library uses Measurement Protocol keys such as &t, &ec,
            // &ea and &el.
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private String category;
        private String action;
        private String label;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "event");
            if (category != null) hit.put("category", category);
            if (action != null) hit.put("action", action);
            if (label != null) hit.put("label", label);
            return hit;
        }
    }
}
