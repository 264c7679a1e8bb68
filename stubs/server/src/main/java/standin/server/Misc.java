// Stand-in for the app's backend server (local test double, not app code): push registration,
// dynamic-link data, parenting / widget info from the baby's birth date, diary streak, CPI,
// banners and popups, and the files the app downloads (generated WAV tones and PNG images,
// plus the files members uploaded).
package standin.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Router.ok;

final class Misc {
    private Misc() {}

    static void register(Router r) {
        r.on("/api/noti/regi-push", Misc::regiPush);
        r.on("/api/util/dynamic_data", Misc::dynamicData);
        r.on("/api/info/get-info-data", Misc::infoData);
        r.on("/api/mlog/get-succ-info", Misc::succInfo);
        r.on("/api/cpi/get-cpi-list", Misc::cpiList);
        r.on("/api/cpi/cpi-act", Misc::cpiAct);
        r.on("/api/util/ad-pop-ck", Misc::popup);
        r.on("/api/ad/v", Misc::bannerView);
        r.prefix("/api/ad/", Misc::banners);
        r.on("/test/cookie_set", (s, q) -> ok("token", "dev").header("Set-Cookie", "dev=1; Path=/; Domain=.site.example"));
        r.prefix("/dn/mp3/", (s, q) -> Http.Reply.bytes("audio/wav", wav(q.path)));
        r.prefix("/dn/media/", (s, q) -> Http.Reply.bytes("audio/wav", wav(q.path)));
        r.prefix("/dn/img/", (s, q) -> Http.Reply.bytes("image/png", png(q.path)));
        r.on("/mobile/img/no_profile.png", (s, q) -> Http.Reply.bytes("image/png", png(q.path)));
        r.prefix("/upload/", (s, q) -> {
            Store.StoredFile f = s.file(Router.normalize(q.path));
            return f == null ? Http.Reply.notFound(q.path) : Http.Reply.bytes(f.contentType(), f.data());
        });
    }

    /** Stores (or replaces, keyed by d_id) a device's push registration. */
    static Http.Reply regiPush(Store s, Http.Req q) {
        String dId = q.need("d_id");
        q.need("d_key");
        Map<String, String> reg = new LinkedHashMap<>();
        for (String k : new String[]{"d_type", "d_id", "d_key", "mem_id", "tmsuid", "pushoff", "referrer", "adid"}) reg.put(k, q.p(k));
        reg.put("mapp_uid", q.header("MAPP_UID"));
        reg.put("time", Store.fmt(System.currentTimeMillis()));
        s.pushRegs.put(dId, reg);
        return ok();
    }

    static Http.Reply dynamicData(Store s, Http.Req q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (var e : q.params.entrySet()) m.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        if (m.isEmpty()) throw new Http.ApiError("21", "파라미터가 없습니다");
        s.dynamicLinks.add(m);
        return ok("reason", "");
    }

    // stage: upper day bound (inclusive), comment — the parenting tips table
    static final Object[][] TIPS = {
            {0, "출산이 얼마 남지 않았어요. 출산 가방을 미리 챙겨 두세요."},
            {30, "신생아는 하루 16시간 이상 자요. 수유 간격을 기록해 보세요."},
            {100, "백일 무렵이면 목을 가누기 시작해요. 엎드려 놀기를 조금씩 해 보세요."},
            {180, "이유식을 시작할 시기예요. 쌀미음부터 한 숟가락씩 시작해요."},
            {365, "첫 걸음마를 준비하는 시기예요. 집 안의 모서리를 점검해 주세요."},
            {730, "말이 늘어나는 시기예요. 그림책을 함께 읽어 주세요."},
            {Integer.MAX_VALUE, "스스로 하려는 마음을 칭찬해 주세요."}};

    /** Parenting info (receiver) and widget info (widget=1) from the baby's birth date. */
    static Http.Reply infoData(Store s, Http.Req q) {
        LocalDate birth = Store.date(q.need("baby_birth"));
        if (birth == null) throw new Http.ApiError("20", "생일 형식이 올바르지 않습니다");
        String name = q.p("baby_name").isEmpty() ? "아기" : q.p("baby_name");
        long since = ChronoUnit.DAYS.between(birth, LocalDate.now());
        int stage = 0;
        if (since >= 0) while (stage < TIPS.length - 1 && since + 1 > (Integer) TIPS[stage][0]) stage++;
        String title = since < 0 ? name + " 출산 D-" + (-since) : name + "의 " + (since + 1) + "일차";
        String comment = (String) TIPS[stage][1];
        String url = "https://m.parenting.example/w/info?" + (since < 0 ? "dday=" + (-since) : "day=" + (since + 1)) + "&sex=" + q.p("baby_sex");
        Map<String, Object> info = Json.obj("title", title, "comment", comment, "url", url,
                "image", Store.FILE_BASE + "/dn/img/parenting_" + stage + ".png");
        if ("1".equals(q.p("widget"))) {
            info.put("once", "off");
            return ok("info", info);
        }
        return ok("noti_id", String.valueOf(5000 + stage), "mute", "0", "info", info);
    }

    /** Last diary date and the run of consecutive days ending there, from the stored diaries. */
    static Http.Reply succInfo(Store s, Http.Req q) {
        Store.Member m = s.auth(q.p("token"), null);
        List<LocalDate> dates = s.diaryDates(m.id);
        return ok("reg_date", dates.isEmpty() ? "" : dates.get(dates.size() - 1).toString(), "succ_count", String.valueOf(s.streak(dates)));
    }

    static Http.Reply cpiList(Store s, Http.Req q) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Store.CpiApp a : s.cpiApps) if (a.eDate() >= now) out.add(Json.obj("app_id", a.appId(), "s_date", a.sDate(), "e_date", a.eDate()));
        return ok("list_info", out);
    }

    /**
     * Records each install inside its campaign window (app_id: ids joined by ";"); when none is recorded,
     * 41 if one was already recorded for this device, else 40 (unknown/ended app).
     */
    static Http.Reply cpiAct(Store s, Http.Req q) {
        String dev = q.p("device_id"), mem = q.p("mem_id");
        long now = System.currentTimeMillis();
        int recorded = 0;
        boolean already = false;
        next:
        for (String app : q.need("app_id").split(";")) {
            Store.CpiApp found = null;
            for (Store.CpiApp a : s.cpiApps) if (a.appId().equals(app) && a.sDate() <= now && now <= a.eDate()) found = a;
            if (found == null) continue;
            for (Map<String, String> act : s.cpiActs)
                if (act.get("app_id").equals(app) && act.get("device_id").equals(dev) && act.get("mem_id").equals(mem)) { already = true; continue next; }
            s.cpiActs.add(new LinkedHashMap<>(Map.of("app_id", app, "mem_id", mem, "device_id", dev, "time", Store.fmt(now))));
            recorded++;
        }
        if (recorded == 0 && already) throw new Http.ApiError("41", "이미 참여했습니다");
        if (recorded == 0) throw new Http.ApiError("40", "진행 중인 캠페인이 아닙니다");
        return ok();
    }

    /** Banner slot = last path segment (main-bottom, …); no banners → banner_google "1" (show the ad network). */
    static Http.Reply banners(Store s, Http.Req q) {
        String path = Router.normalize(q.path);
        String slot = path.substring(path.lastIndexOf('/') + 1);
        List<Store.Banner> list = s.bannerSlots.getOrDefault(slot, List.of());
        List<Object> out = new ArrayList<>();
        for (Store.Banner b : list)
            out.add(Json.obj("img", b.img(), "url", b.url(), "target", b.target(), "color", b.color(),
                    "v", "https://m.banner-host.example/api/ad/v?no=" + b.no() + "&loc=" + q.p("loc")));
        return ok("banner_google", list.isEmpty() ? "1" : "0", "banner_list", out);
    }

    static Http.Reply bannerView(Store s, Http.Req q) {
        int no = Social.num(q.need("no"), -1);
        s.bannerViews.merge(no, 1, Integer::sum);
        return ok();
    }

    /**
     * POST (popup_chk: mem_id, mode, first) → ad_ck "1" the first time a member sees the mode's
     * popup on a day, then "0". GET with adinfo (ending dialog) → the exit popup, the adinfo kept.
     */
    static Http.Reply popup(Store s, Http.Req q) {
        Map<String, String> log = new LinkedHashMap<>();
        for (var e : q.params.entrySet()) log.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        log.put("date", Store.today());
        boolean ending = q.params.containsKey("adinfo");
        String mode = ending ? "end" : q.p("mode").isEmpty() ? "start" : q.p("mode");
        log.put("mode", mode);
        boolean seen = false;
        for (Map<String, String> l : s.popupLog)
            if (l.get("mode").equals(mode) && l.get("date").equals(Store.today()) && l.getOrDefault("mem_id", "").equals(q.p("mem_id"))
                    && l.getOrDefault("adinfo", "").equals(q.p("adinfo"))) seen = true;
        s.popupLog.add(log);
        int evt = mode.equals("end") ? 2 : 1;
        String img = Store.FILE_BASE + "/dn/img/popup_" + mode + ".png";
        String[] offer = s.popups.get(mode);
        String url = offer != null ? offer[0] : "https://m.service.example/w/event/" + evt;
        String target = offer != null ? offer[1] : "1";
        if (ending) return ok("img", img, "url", url, "img_w", "600", "img_h", "400", "target", target);
        Http.Reply r = ok("reason", "", "ad_ck", offer == null || seen ? "0" : "1", "evt_no", String.valueOf(evt), "img", img, "url", url,
                "target", target, "expire", "1", "img_w", "600", "img_h", "800", "type", "1", "smode", mode);
        return r.header("Set-Cookie", "pop_" + mode + "=" + Store.today() + "; Path=/; Domain=.service.example");
    }

    /** A short 16-bit mono 8 kHz WAV tone; its pitch depends on the file name. */
    static byte[] wav(String name) {
        int rate = 8000, samples = rate / 2;
        double freq = 220 + Math.floorMod(name.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        return b.array();
    }

    /** A small PNG in a colour taken from the name. */
    static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
