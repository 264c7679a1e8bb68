package widget;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;

/** Seeding the widget tests share: diaries on the stand-in server, baby data the web page stores. */
final class WidgetTestSupport {

    private WidgetTestSupport() {
    }

    /** A diary entry written for the given date, as the diary writer posts it. */
    static void postDiary(String memId, String token, String date) throws Exception {
        String body = "mode=write&mem_id=" + memId + "&token=" + token + "&title=t&comment=c&diary_date=" + date;
        HttpURLConnection c = (HttpURLConnection) new URL("http://m.babyjournal.example/api/mlog/app-diary-write").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    /** The baby data the web page hands over (WebInterface stores it for notifications and the widget). */
    static void storeBabyInfo(String birth, String name, String sex) {
        lib_sharePreferences.setAppPreferences_str(AppFlow.context(), lib_sharePreferences.KEY_NOTI_BABY_DATA,
                "{\"noti_baby_data_array\":[{\"app_baby_info\":\"" + birth + ":" + name + ":" + sex + "\",\"push_sw\":\"on\"}]}");
    }
}
