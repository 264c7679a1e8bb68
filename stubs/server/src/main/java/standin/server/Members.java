// Stand-in for the app's backend server (local test double, not app code): sign-up checks,
// registration, login / token login / logout, member info, profile edit and image, invite text,
// areas, terms and benefit text.
package standin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Router.ok;

final class Members {
    private Members() {}

    static final String COOKIE_DOMAIN = ".service.example";

    static void register(Router r) {
        r.on("/api/member/md-app-login", Members::login);
        r.on("/api/member/md-app-login-tk", Members::loginToken);
        r.on("/api/member/md-app-logout", Members::logout);
        r.on("/api/member/md-regi-benefit", (s, q) -> ok("benefit",
                "<p>가입 즉시 북포인트 " + 1000 + "점, 추천인 입력 시 추천인에게 500점</p>"));
        r.on("/api/member/md-terms", (s, q) -> ok("reason", "", "agree_ver", "3",
                "agree1", "이용약관 (제3판) …", "agree2", "개인정보 수집 및 이용 동의 …", "agree3", "마케팅 정보 수신 동의 (선택) …"));
        r.on("/api/member/phone-certify", Members::phoneCertify);
        r.on("/api/member/id-check", (s, q) -> { checkId(s, q.p("id")); return ok(); });
        r.on("/api/member/nickname-check", (s, q) -> { checkNick(s, q.p("nickname"), null); return ok(); });
        r.on("/api/member/email-check", (s, q) -> { checkEmail(s, q.p("email"), null); return ok("reason", "사용 가능한 이메일입니다"); });
        r.on("/api/member/recomid-check", (s, q) -> { s.need(q.need("id")); return ok(); });
        r.on("/api/member/sel-area", (s, q) -> ok("area", s.areas));
        r.on("/api/member/regist", Members::regist);
        r.on("/api/member/get-mem-info-regi", Members::memInfoRegi);
        r.on("/api/member/mem-modify", Members::modify);
        r.on("/api/member/mem-pfimg-modify", Members::profileImage);
        r.on("/api/member/get-mem-info", Members::memInfo);
        r.on("/api/member/invite-msg", Members::invite);
    }

    // ---- checks (30 duplicate, 31 bad format) ----
    static void checkId(Store s, String id) {
        if (!id.matches("[a-z0-9]{4,12}")) throw new Http.ApiError("31", "아이디는 영문 소문자/숫자 4~12자입니다");
        if (s.members.containsKey(id)) throw new Http.ApiError("30", "이미 사용 중인 아이디입니다");
    }

    static void checkNick(Store s, String nick, Store.Member self) {
        if (nick.length() < 2 || nick.length() > 10 || nick.isBlank()) throw new Http.ApiError("31", "닉네임은 2~10자입니다");
        for (Store.Member m : s.members.values())
            if (m != self && m.nickname.equalsIgnoreCase(nick)) throw new Http.ApiError("30", "이미 사용 중인 닉네임입니다");
    }

    static void checkEmail(Store s, String email, Store.Member self) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Http.ApiError("31", "이메일 형식이 올바르지 않습니다");
        for (Store.Member m : s.members.values())
            if (m != self && m.email.equalsIgnoreCase(email)) throw new Http.ApiError("30", "이미 사용 중인 이메일입니다");
    }

    static void checkPassword(String pw) {
        if (pw.length() < 4 || pw.length() > 20) throw new Http.ApiError("31", "비밀번호는 4~20자입니다");
    }

    /** The code the server issued for this phone must come back (20 otherwise). */
    static void checkCert(Store s, String phone, String num) {
        String issued = s.certCodes.get(phone);
        if (issued == null || !issued.equals(num)) throw new Http.ApiError("20", "휴대폰 인증번호가 일치하지 않습니다");
    }

    static Http.Reply phoneCertify(Store s, Http.Req q) {
        String phone = q.need("phone").replaceAll("[^0-9]", "");
        if (!phone.matches("01[0-9]{8,9}")) throw new Http.ApiError("31", "휴대폰 번호 형식이 올바르지 않습니다");
        String code = s.randomDigits(6);
        s.certCodes.put(phone, code);
        s.certCodes.put(q.p("phone"), code);
        return ok("reason", "", "certify_info", Json.obj("certify_num", code));
    }

    static List<Store.Baby> babies(Http.Req q) {
        List<Store.Baby> out = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String name = q.p("baby" + i + "_name"), birth = q.p("baby" + i + "_birth");
            if (!name.isEmpty() || !birth.isEmpty()) out.add(new Store.Baby(name, q.p("baby" + i + "_sex"), birth));
        }
        return out;
    }

    static Http.Reply regist(Store s, Http.Req q) {
        String id = q.need("id"), pw = q.need("password"), nick = q.need("nickname"), email = q.need("email");
        checkId(s, id);
        checkPassword(pw);
        checkNick(s, nick, null);
        checkEmail(s, email, null);
        String phone = q.p("phone");
        if (!phone.isEmpty()) checkCert(s, phone, q.p("phone_certify_num"));
        String recom = q.p("recom_id");
        Store.Member rec = recom.isEmpty() ? null : s.need(recom);
        Store.Member m = new Store.Member();
        m.id = id; m.password = pw; m.nickname = nick; m.email = email; m.phone = phone;
        m.phoneCertify = phone.isEmpty() ? "0" : "1";
        m.name = q.p("name"); m.birthday = q.p("birthday"); m.sex = q.p("sex");
        m.babyOpen = q.p("baby_open").isEmpty() ? "1" : q.p("baby_open");
        m.addr1 = q.p("addr1"); m.addr2 = q.p("addr2"); m.recomId = recom;
        m.agreeVer = q.p("agree_ver"); m.agree3 = q.p("agree3"); m.ver = q.p("ver");
        m.babies.addAll(babies(q));
        m.bookpoint = 1000;
        m.myBoards.addAll(List.of(1, 2));
        Http.Part img = q.file("profile_image");
        if (img != null && img.data().length > 0) m.profileImage = s.putFile("profile/" + id, img.filename(), img.contentType(), img.data());
        s.members.put(id, m);
        if (rec != null) {
            rec.bookpoint += 500;
            s.note(s.alims, id, rec.id, nick + "님이 회원님을 추천인으로 가입했습니다. 북포인트 500점이 적립되었습니다.",
                    "https://m.service.example/w/customer/point", "");
        }
        s.certCodes.remove(phone);
        return ok("reason", "", "event", "0", "event_url", "");
    }

    static Map<String, Object> cookies(Http.Reply r, String id, String token) {
        r.header("Set-Cookie", "mem_id=" + id + "; Path=/; Domain=" + COOKIE_DOMAIN);
        r.header("Set-Cookie", "token=" + token + "; Path=/; Domain=" + COOKIE_DOMAIN);
        return null;
    }

    static String firstBirth(Store.Member m) { return m.babies.isEmpty() ? "" : m.babies.get(0).birth; }

    /** "yyyy-MM-dd:name:m|f" of the first child, the app's push baby info format. */
    static String pushBabyInfo(Store.Member m) {
        if (m.babies.isEmpty()) return "";
        Store.Baby b = m.babies.get(0);
        LocalDate d = Store.date(b.birth);
        String sex = b.sex.equals("1") || b.sex.equalsIgnoreCase("m") ? "m" : "f";
        return (d == null ? b.birth : d.toString()) + ":" + b.name + ":" + sex;
    }

    static void recordLogin(Http.Req q, Store.Member m) {
        m.lastLogin.put("device", q.p("device"));
        m.lastLogin.put("os_ver", q.p("os_ver"));
        m.lastLogin.put("pro_ver", q.p("pro_ver"));
        m.lastLogin.put("device_id", q.p("device_id"));
        m.lastLogin.put("mapp_uid", q.header("MAPP_UID"));
        m.lastLogin.put("time", Store.fmt(System.currentTimeMillis()));
    }

    static Http.Reply login(Store s, Http.Req q) {
        Store.Member m = s.need(q.need("id"));
        String pw = q.need("password");
        if (!m.password.equals(pw)) throw new Http.ApiError("98", "비밀번호가 일치하지 않습니다");
        if (m.dormant) throw new Http.ApiError("199", "휴면 회원입니다");
        String token = s.issueToken(m);
        recordLogin(q, m);
        Http.Reply r = ok("reason", "", "token", token, "level", m.level, "bbirth", firstBirth(m));
        cookies(r, m.id, token);
        return r;
    }

    static Http.Reply loginToken(Store s, Http.Req q) {
        Store.Member m = s.need(q.need("id"));
        String old = q.need("token");
        if (!m.tokens.contains(old)) throw new Http.ApiError("12", "토큰값이 틀립니다");
        if (m.dormant) throw new Http.ApiError("199", "휴면 회원입니다");
        String token = s.issueToken(m);
        recordLogin(q, m);
        Http.Reply r = ok("reason", "", "token", token, "level", m.level, "bbirth", firstBirth(m),
                "binfo", Json.obj("push_baby_info", pushBabyInfo(m)));
        cookies(r, m.id, token);
        return r;
    }

    static Http.Reply logout(Store s, Http.Req q) {
        String t = q.p("token").isEmpty() ? q.cookie("token") : q.p("token");
        if (!t.isEmpty()) s.dropToken(t);
        return ok().header("Set-Cookie", "token=; Max-Age=0; Path=/; Domain=" + COOKIE_DOMAIN)
                .header("Set-Cookie", "mem_id=; Max-Age=0; Path=/; Domain=" + COOKIE_DOMAIN);
    }

    static Http.Reply memInfoRegi(Store s, Http.Req q) {
        Store.Member m = s.auth(q.p("token"), q.p("my_id"));
        List<Object> items = new ArrayList<>();
        for (Store.Baby b : m.babies) {
            LocalDate d = Store.date(b.birth);
            items.add(Json.obj("name", b.name, "sex", b.sex, "birth", b.birth, "dol", d == null ? "" : d.plusYears(1).toString()));
        }
        return ok("mem_info", Json.obj("level", m.level, "name", m.name, "nick", m.nickname, "email", m.email,
                "profile_image", m.profileImage, "comment", m.comment, "phone", m.phone, "phone_certify", m.phoneCertify,
                "addr1", m.addr1, "addr2", m.addr2, "recom_view", m.recomId.isEmpty() ? "1" : "0",
                "reg_date", Store.fmt(m.regTs).substring(0, 10),
                "baby_info", Json.obj("baby_open", m.babyOpen, "baby_cnt", String.valueOf(m.babies.size()), "item", items)));
    }

    static Http.Reply modify(Store s, Http.Req q) {
        Store.Member m = s.auth(q.p("token"), q.p("id"));
        String pw = q.p("password"), nick = q.p("nickname"), email = q.p("email"), phone = q.p("phone"), recom = q.p("recom_id");
        if (!pw.isEmpty()) checkPassword(pw);
        if (!nick.isEmpty() && !nick.equals(m.nickname)) checkNick(s, nick, m);
        if (!email.isEmpty() && !email.equalsIgnoreCase(m.email)) checkEmail(s, email, m);
        if (!phone.isEmpty() && !phone.equals(m.phone)) checkCert(s, phone, q.p("phone_certify_num"));
        if (!recom.isEmpty() && m.recomId.isEmpty()) {
            if (recom.equals(m.id)) throw new Http.ApiError("31", "본인을 추천할 수 없습니다");
            s.need(recom).bookpoint += 500;
            m.recomId = recom;
        }
        if (!pw.isEmpty()) m.password = pw;
        if (!nick.isEmpty()) m.nickname = nick;
        if (!email.isEmpty()) m.email = email;
        if (!phone.isEmpty() && !phone.equals(m.phone)) { m.phone = phone; m.phoneCertify = "1"; s.certCodes.remove(phone); }
        if (!q.p("baby_open").isEmpty()) m.babyOpen = q.p("baby_open");
        List<Store.Baby> babies = babies(q);
        if (!babies.isEmpty()) { m.babies.clear(); m.babies.addAll(babies); }
        if (q.params.containsKey("addr1")) m.addr1 = q.p("addr1");
        if (q.params.containsKey("addr2")) m.addr2 = q.p("addr2");
        if (q.params.containsKey("comment")) m.comment = q.p("comment");
        Http.Part img = q.file("profile_image");
        if (img != null && img.data().length > 0) m.profileImage = s.putFile("profile/" + m.id, img.filename(), img.contentType(), img.data());
        return ok("reason", "");
    }

    static Http.Reply profileImage(Store s, Http.Req q) {
        Store.Member m = s.auth(q.p("token"), q.p("id"));
        Http.Part img = q.file("profile_image");
        if (img == null || img.data().length == 0) throw new Http.ApiError("21", "이미지가 없습니다");
        m.profileImage = s.putFile("profile/" + m.id, img.filename(), img.contentType(), img.data());
        return ok("reason", "", "my_img_url", m.profileImage);
    }

    static Http.Reply memInfo(Store s, Http.Req q) {
        Store.Member me = s.auth(q.p("token"), q.p("my_id"));
        Store.Member m = q.p("mem_id").isEmpty() ? me : s.need(q.p("mem_id"));
        return ok("mem_info", Json.obj("name", m.name, "nick", m.nickname, "profile_image", m.profileImage,
                "bookpoint", String.valueOf(m.bookpoint), "coupon_info", Json.obj("cnt", String.valueOf(m.coupons))));
    }

    static Http.Reply invite(Store s, Http.Req q) {
        Store.Member m = s.auth(q.p("token"), q.p("id"));
        return ok("msg", "[맘스다이어리] " + m.nickname + "님이 초대했어요! 가입할 때 추천인 아이디 '" + m.id
                + "'를 입력해 주세요. https://m.invite-host.example/invite?recom_id=" + m.id);
    }
}
