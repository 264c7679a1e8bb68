// Stand-in for the app's backend server (local test double, not app code): the writers' upload
// actions (board, market, diary, LFT camera), the stored posts they read back for modify mode,
// "my boards" and the friend-wanted list.
package standin.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Router.ok;

final class Boards {
    private Boards() {}

    /** Upload paths to hand to the writers as their `action` (any other /api/…write… path works too). */
    static final String BOARD_WRITE = "/api/board/app-write", MARKET_WRITE = "/api/market/app-write",
            DIARY_WRITE = "/api/mlog/app-diary-write", LFT_UPLOAD = "/api/util/lft-upload";

    static void register(Router r) {
        r.on("/api/board/get-my-board", Boards::myBoards);
        r.on("/api/board/rej-my-board", Boards::dropMyBoard);
        r.on("/api/board/get-fri-want-list", Boards::friWant);
        r.on("/api/board/get-board-data", (s, q) -> boardData(s, q, "board"));
        r.on("/api/market/get-board-data", (s, q) -> boardData(s, q, "market"));
        r.on("/api/mlog/get-diary-data", Boards::diaryData);
        r.on(BOARD_WRITE, Boards::boardWrite);
        r.on(MARKET_WRITE, Boards::marketWrite);
        r.on(DIARY_WRITE, Boards::diaryWrite);
        r.on(LFT_UPLOAD, Boards::lft);
    }

    /** Fallback for other /api/…write… action paths: chosen by the path, then by the fields sent. */
    static Http.Reply writeByPath(Store s, Http.Req q) throws Exception {
        String p = q.path.toLowerCase();
        if (p.contains("lft") || p.contains("ltf")) return lft(s, q);
        if (p.contains("diary") || p.contains("mlog") || q.params.containsKey("diary_kind")) return diaryWrite(s, q);
        if (p.contains("market") || q.params.containsKey("p_name")) return marketWrite(s, q);
        return boardWrite(s, q);
    }

    static Store.Board board(Store s, String tb) {
        for (Store.Board b : s.boards) if (b.tb().equals(tb) || String.valueOf(b.no()).equals(tb)) return b;
        return null;
    }

    static Http.Reply myBoards(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        List<Object> out = new ArrayList<>();
        for (int no : me.myBoards)
            for (Store.Board b : s.boards)
                if (b.no() == no) out.add(Json.obj("no", String.valueOf(no), "title", b.title(),
                        "board_link", "https://m.service.example/w/suda?tb=" + b.tb(), "login", b.login()));
        return ok("board_info", out);
    }

    static Http.Reply dropMyBoard(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        if (!me.myBoards.remove(Social.num(q.need("board_no"), -1))) throw new Http.ApiError("40", "내 게시판에 없습니다");
        return ok();
    }

    static String firstText(Store.Post p) {
        for (String[] c : p.contents) if (c[0].equals("text") && !c[1].isEmpty()) return c[1];
        return p.f("comment");
    }

    static Http.Reply friWant(Store s, Http.Req q) {
        int start = Social.num(q.p("start"), 0), limit = Social.num(q.p("limit"), 10);
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : s.posts.values()) if ("board".equals(p.kind) && "friwant".equals(p.f("tb"))) list.add(0, p);
        List<Object> out = new ArrayList<>();
        for (int i = start; i < list.size() && out.size() < limit; i++) {
            Store.Post p = list.get(i);
            Store.Member m = s.members.get(p.memId);
            out.add(Json.obj("link", "https://m.service.example/w/suda/view?tb=friwant&no=" + p.no, "no", String.valueOf(p.no),
                    "id", p.memId, "nickname", m == null ? p.memId : m.nickname, "profile_image", m == null ? Store.NO_PROFILE : m.profileImage,
                    "title", p.f("title"), "comment", firstText(p), "reg_ts", String.valueOf(p.regTs / 1000), "target", "0"));
        }
        return ok("board_info", out);
    }

    /** A stored post of this kind, owned by mem_id (token must be mem_id's): 40 none, 50 someone else's. */
    static Store.Post owned(Store s, Http.Req q, String kind, String memId, String missing) {
        Store.Post p = s.posts.get(Social.num(q.need("no"), -1));
        if (p == null || !kind.equals(p.kind)) throw new Http.ApiError(missing, "존재하지 않는 글입니다");
        if (!p.memId.equals(memId)) throw new Http.ApiError("50", "사용권한이 없습니다");
        return p;
    }

    static List<Object> contents(Store.Post p) {
        List<Object> out = new ArrayList<>();
        for (String[] c : p.contents) out.add(Json.obj("type", c[0], "value", c[1]));
        return out;
    }

    static Http.Reply boardData(Store s, Http.Req q, String kind) {
        Store.Member me = s.auth(q.p("token"), q.p("mem_id"));
        Store.Post p = owned(s, q, kind, me.id, "40");
        if (kind.equals("board"))
            return ok("board_data", Json.obj("no", String.valueOf(p.no), "kind2", p.f("kind2"), "title", p.f("title"), "comment", contents(p)));
        return ok("board_data", Json.obj("no", String.valueOf(p.no), "kind1", p.f("kind1"), "kind2", p.f("kind2"),
                "p_name", p.f("p_name"), "phone", me.phone, "price", p.f("price"), "count", p.f("count"),
                "deli_price", p.f("deli_price"), "deli_type", p.f("deli_type"), "safe", p.f("safe"), "p_type", p.f("p_type"),
                "comment", contents(p)));
    }

    /** A new post, or (mode=modify) the caller's existing one with its fields and body replaced. */
    static Store.Post target(Store s, Http.Req q, String kind, Store.Member me, String missing, String notOwner) {
        if ("modify".equals(q.p("mode"))) {
            Store.Post p = s.posts.get(Social.num(q.p("no"), -1));
            if (p == null || !kind.equals(p.kind)) throw new Http.ApiError(missing, "존재하지 않는 글입니다");
            if (!p.memId.equals(me.id)) throw new Http.ApiError(notOwner, "사용권한이 없습니다");
            p.modTs = System.currentTimeMillis();
            return p;
        }
        Store.Post p = new Store.Post();
        p.kind = kind; p.memId = me.id;
        return p;
    }

    static void keepText(Store.Post p, Http.Req q, String... skip) {
        outer:
        for (Map.Entry<String, List<String>> e : q.params.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("[]") || k.equals("token")) continue;
            for (String x : skip) if (x.equals(k)) continue outer;
            p.fields.put(k, e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
    }

    /** comment[] / contents_type[] / upfile[] → ordered {type,value}: text, img|http… kept, img|file://name stored. */
    static void body(Store s, Store.Post p, Http.Req q) {
        List<String> types = q.all("contents_type[]"), texts = q.all("comment[]");
        List<Http.Part> ups = new ArrayList<>(q.fileList("upfile[]"));
        p.contents.clear();
        int ti = 0;
        for (String t : types) {
            if (t.equals("text")) {
                p.contents.add(new String[]{"text", ti < texts.size() ? texts.get(ti++) : ""});
            } else if (t.startsWith("img|file://")) {
                String name = t.substring("img|file://".length());
                Http.Part up = null;
                for (Http.Part x : ups) if (name.equals(x.filename())) { up = x; break; }
                if (up == null && !ups.isEmpty()) up = ups.get(0);
                if (up == null) throw new Http.ApiError("21", "첨부 파일이 없습니다: " + name);
                ups.remove(up);
                p.contents.add(new String[]{"img", s.putFile(p.kind + "/" + p.memId, up.filename(), up.contentType(), up.data())});
            } else if (t.startsWith("img|")) {
                p.contents.add(new String[]{"img", t.substring(4)});
            }
        }
        while (ti < texts.size()) p.contents.add(new String[]{"text", texts.get(ti++)});
    }

    static Http.Reply save(Store s, Store.Post p) {
        if (p.no == 0) { p.no = s.nextNo(); s.posts.put(p.no, p); }
        return ok("reason", "", "no", String.valueOf(p.no));
    }

    static Http.Reply boardWrite(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        if (q.p("title").isBlank()) throw new Http.ApiError("21", "제목을 입력해 주세요");
        Store.Post p = target(s, q, "board", me, "40", "50");
        keepText(p, q, "mode", "no");
        body(s, p, q);
        Store.Board b = board(s, q.p("tb"));
        if (b != null) me.myBoards.add(b.no());
        return save(s, p);
    }

    static Http.Reply marketWrite(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        if (q.p("p_name").isBlank()) throw new Http.ApiError("21", "상품명을 입력해 주세요");
        if (!q.p("price").isEmpty() && !q.p("price").replace(",", "").matches("[0-9]+")) throw new Http.ApiError("20", "가격은 숫자로 입력해 주세요");
        Store.Post p = target(s, q, "market", me, "40", "50");
        keepText(p, q, "mode", "no");
        body(s, p, q);
        return save(s, p);
    }

    static Http.Reply diaryWrite(Store s, Http.Req q) throws Exception {
        Store.Member me = s.auth(q.p("token"), q.p("mem_id"));
        if (Store.date(q.p("diary_date")) == null) throw new Http.ApiError("62", "일기 날짜가 없습니다");
        Store.Post p = target(s, q, "diary", me, "69", "61");
        keepText(p, q, "mode", "no", "pic_del");
        p.fields.put("diary_date", Store.date(q.p("diary_date")).toString());
        if ("1".equals(q.p("pic_del")) || "Y".equalsIgnoreCase(q.p("pic_del"))) {
            p.files.clear();
            p.fields.put("pic_w", ""); p.fields.put("pic_h", ""); p.fields.put("pic_size", "");
        }
        for (String f : new String[]{"picture", "picture_mid", "picture_tmb"}) {
            Http.Part up = q.file(f);
            if (up == null || up.data().length == 0) continue;
            p.files.put(f, s.putFile("diary/" + me.id, up.filename(), up.contentType(), up.data()));
            if (f.equals("picture")) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(up.data()));
                if (img == null) throw new Http.ApiError("63", "이미지를 읽을 수 없습니다");
                p.fields.put("pic_w", String.valueOf(img.getWidth()));
                p.fields.put("pic_h", String.valueOf(img.getHeight()));
                p.fields.put("pic_size", String.valueOf(up.data().length));
            }
        }
        save(s, p);
        int combo = s.streak(s.diaryDates(me.id));
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        return ok("reason", "", "no", String.valueOf(p.no), "reg_date", Store.fmt(p.regTs).substring(0, 10),
                "diary_combo", String.valueOf(combo),
                "dmate_succ", String.valueOf(combo), "dmate_time", "21:00",
                "dmate_title", "일기 " + combo + "일 연속 작성!",
                "dmate_msg", "내일도 일기를 쓰면 " + (combo + 1) + "일 연속이에요.",
                "dmate_date", tomorrow, "dmate_url", "https://m.babyjournal.example/w/mlog?mem_id=" + me.id);
    }

    static Http.Reply diaryData(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("mem_id"));
        Store.Post p = owned(s, q, "diary", me.id, "69");
        return ok("diary_data", Json.obj("no", String.valueOf(p.no), "diary_kind", p.f("diary_kind"), "title", p.f("title"),
                "comment", p.f("comment"), "picture", p.files.getOrDefault("picture", ""), "diary_date", p.f("diary_date"),
                "category", p.f("category"), "weather", p.f("weather"), "emoticon", p.f("emoticon"), "open", p.f("open"),
                "align", p.f("align"), "best", p.f("best"), "pic_w", p.f("pic_w"), "pic_h", p.f("pic_h"), "pic_size", p.f("pic_size")));
    }

    /** The camera's upload: answers at the JSON root (not under "info"). */
    static Http.Reply lft(Store s, Http.Req q) {
        String type = q.p("type"), memId = q.p("mem_id");
        Http.Part crop = q.file("upfile_crop"), full = q.file("upfile_full");
        if (!s.members.containsKey(memId)) return Http.Reply.json(Json.obj("response", "33", "reason", "존재하지 않는 회원입니다", "type", type, "lft_no", ""));
        if (crop == null && full == null) return Http.Reply.json(Json.obj("response", "21", "reason", "파일이 없습니다", "type", type, "lft_no", ""));
        Store.Post p = new Store.Post();
        p.kind = "lft"; p.memId = memId;
        p.fields.put("type", type);
        if (crop != null) p.files.put("upfile_crop", s.putFile("lft/" + memId, crop.filename(), crop.contentType(), crop.data()));
        if (full != null) p.files.put("upfile_full", s.putFile("lft/" + memId, full.filename(), full.contentType(), full.data()));
        p.no = s.nextNo();
        s.posts.put(p.no, p);
        return Http.Reply.json(Json.obj("response", "100", "reason", "", "type", type, "lft_no", String.valueOf(p.no)));
    }
}
