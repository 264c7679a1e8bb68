package com.torlevex.support.library.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MomsTimeUtils {

    /**
     * Parses date with pattern and returns only its time of day as 24-hour "HH:mm", e.g.
     * "2024-05-12 14:30:00" gives "14:30". Callers pass "yyyy-mm-dd HH:mm:ss", where the first
     * "mm" is minutes, not months; the later "mm" wins while parsing, so the hour and minute still
     * come out right. Returns "" for an empty or unparsable date.
     */
    public static String getHourAndMin(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return "";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.getDefault());
            Date parsed = parser.parse(date);
            if (parsed == null) {
                return "";
            }
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalArgumentException e) {
            // An invalid pattern.
            e.printStackTrace();
            return "";
        }
    }
}
