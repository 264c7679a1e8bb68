// Stand-in for the app's backend server (local test double, not app code): friends (requests,
// accept / reject / remove, friend list), messages and alerts per member, and their counts.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import static standin.server.Router.ok;

final class Social {
    private Social() {}

    static final String FRI_PAGE = "https://m.service.example/w/customer/fri_list?mode=accept";

    static void register(Router r) {
        r.on("/api/noti/get-noti-all", Social::notiAll);
        r.on("/api/noti/get-noti-alim", Social::notiAlim);
        r.on("/api/noti/get-noti-fri", Social::notiFri);
        r.on("/api/noti/get-noti-msg", Social::notiMsg);
        r.on("/api/relation/req-fri2-act", (s, q) -> request(s, q, q.p("title")));
        r.on("/api/relation/req-fri3-act", (s, q) -> request(s, q, q.p("comment")));
        r.on("/api/relation/acc-fri2-act", Social::accept);
        r.on("/api/relation/rej-fri2-act", Social::reject);
        r.on("/api/relation/rej-fri3-act", Social::unfriend);
        r.on("/api/member/get-fri3-info", Social::friendList);
    }

    static int unread(List<Store.Note> list, String id) {
        int n = 0;
        for (Store.Note x : list) if (x.to.equals(id) && !x.viewed) n++;
        return n;
    }

    static Http.Reply notiAll(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        int fri = 0;
        for (Store.FriendReq f : s.friendReqs) if (f.to.equals(me.id)) fri++;
        return ok("noti_info", Json.obj("fri_cnt", String.valueOf(fri),
                "msg_cnt", String.valueOf(unread(s.messages, me.id)), "alim_cnt", String.valueOf(unread(s.alims, me.id))));
    }

    /** Newest first; listing marks the notes read (view_ck shows the state before this listing). */
    static List<Object> notes(Store s, List<Store.Note> list, String id, boolean withViewCk, boolean withAppTarget) {
        List<Object> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Store.Note n = list.get(i);
            if (!n.to.equals(id)) continue;
            Store.Member from = s.members.get(n.from);
            var o = Json.obj("no", String.valueOf(n.no), "id", n.from, "nickname", from == null ? n.from : from.nickname,
                    "profile_image", from == null ? Store.NO_PROFILE : from.profileImage, "msg", n.msg,
                    "reg_ts", String.valueOf(n.ts / 1000), "reg_date", Store.fmt(n.ts), "target", n.target);
            if (withViewCk) o.put("view_ck", n.viewed ? "1" : "0");
            if (withAppTarget) o.put("apptarget", n.apptarget);
            out.add(o);
            n.viewed = true;
        }
        return out;
    }

    static Http.Reply notiAlim(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        return ok("msg_info", notes(s, s.alims, me.id, false, true));
    }

    static Http.Reply notiMsg(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        return ok("msg_info", notes(s, s.messages, me.id, true, false));
    }

    static Http.Reply notiFri(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        List<Object> out = new ArrayList<>();
        for (Store.FriendReq f : s.friendReqs) {
            if (!f.to.equals(me.id)) continue;
            Store.Member m = s.members.get(f.from);
            if (m == null) continue;
            out.add(Json.obj("id", m.id, "nickname", m.nickname, "profile_image", m.profileImage, "addr1", m.addr1,
                    "add2", m.addr2, "baby_str", s.babyStr(m), "reg_ts", String.valueOf(f.ts / 1000)));
        }
        return ok("fri_info", out);
    }

    static Store.FriendReq find(Store s, String from, String to) {
        for (Store.FriendReq f : s.friendReqs) if (f.from.equals(from) && f.to.equals(to)) return f;
        return null;
    }

    /** my_id asks mem_id; 41 if already friends or already asked; text (title/comment) also goes as a message. */
    static Http.Reply request(Store s, Http.Req q, String text) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        Store.Member to = s.need(q.need("mem_id"));
        if (to.id.equals(me.id)) throw new Http.ApiError("20", "본인에게 친구 신청할 수 없습니다");
        if (s.friendsOf(me.id).contains(to.id) || find(s, me.id, to.id) != null) throw new Http.ApiError("41", "이미 친구이거나 신청 중입니다");
        Store.FriendReq back = find(s, to.id, me.id);
        if (back != null) { // both asked: they are friends now
            s.friendReqs.remove(back);
            befriend(s, me, to);
            return ok();
        }
        s.friendReqs.add(new Store.FriendReq(me.id, to.id, text));
        s.note(s.alims, me.id, to.id, me.nickname + "님이 친구 신청을 했습니다.", FRI_PAGE, "");
        if (!text.isEmpty()) s.note(s.messages, me.id, to.id, text, "/w/customer/post", "");
        return ok();
    }

    static void befriend(Store s, Store.Member a, Store.Member b) {
        s.friendsOf(a.id).add(b.id);
        s.friendsOf(b.id).add(a.id);
        s.note(s.alims, a.id, b.id, a.nickname + "님과 친구가 되었습니다.", "https://m.service.example/w/my?mem_id=" + a.id, "");
    }

    /** my_id accepts mem_id's request. */
    static Http.Reply accept(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        Store.Member from = s.need(q.need("mem_id"));
        Store.FriendReq f = find(s, from.id, me.id);
        if (f == null) throw new Http.ApiError("40", "친구 신청이 없습니다");
        s.friendReqs.remove(f);
        befriend(s, me, from);
        return ok();
    }

    static Http.Reply reject(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        Store.FriendReq f = find(s, q.need("mem_id"), me.id);
        if (f == null) throw new Http.ApiError("40", "친구 신청이 없습니다");
        s.friendReqs.remove(f);
        return ok();
    }

    static Http.Reply unfriend(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        String other = q.need("mem_id");
        if (!s.friendsOf(me.id).remove(other)) throw new Http.ApiError("40", "친구가 아닙니다");
        s.friendsOf(other).remove(me.id);
        return ok();
    }

    /** Friends of mem_id, paged by start/limit; new_diary / new_goods count their posts of the last 24 h. */
    static Http.Reply friendList(Store s, Http.Req q) {
        s.auth(q.p("token"), q.p("my_id"));
        Store.Member m = s.need(q.p("mem_id").isEmpty() ? q.p("my_id") : q.p("mem_id"));
        int start = num(q.p("start"), 0), limit = num(q.p("limit"), 10);
        List<String> ids = new ArrayList<>(s.friendsOf(m.id));
        List<Object> items = new ArrayList<>();
        long since = System.currentTimeMillis() - 86_400_000L;
        for (int i = start; i < ids.size() && items.size() < limit; i++) {
            Store.Member f = s.members.get(ids.get(i));
            if (f == null) continue;
            int diary = 0, goods = 0;
            for (Store.Post p : s.posts.values()) {
                if (!f.id.equals(p.memId) || p.regTs < since) continue;
                if ("diary".equals(p.kind) && !"0".equals(p.f("open"))) diary++;
                if ("market".equals(p.kind)) goods++;
            }
            items.add(Json.obj("no", String.valueOf(i + 1), "id", f.id, "nickname", f.nickname, "profile_image", f.profileImage,
                    "addr1", f.addr1, "addr2", f.addr2, "baby_str", s.babyStr(f), "new_diary", String.valueOf(diary), "new_goods", String.valueOf(goods)));
        }
        return ok("mem_info", Json.obj("fri_info", Json.obj("cnt", String.valueOf(ids.size()), "item", items)));
    }

    static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return def; }
    }
}
