// Stand-in for the app's backend server (local test double, not app code): all server state,
// in memory. Handlers run under the Store's lock (see Router); tests read it through
// Server.store() and the accessors below.
package standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {
    public static final String NO_PROFILE = "http://img.babyjournal.example/mobile/img/no_profile.png";
    /** Base of URLs for files the server stores (plain http, as the writers re-send only http:// images). */
    public static final String FILE_BASE = "http://media.example";

    public static final class Baby {
        public final String name, sex, birth;
        Baby(String name, String sex, String birth) { this.name = name; this.sex = sex; this.birth = birth; }
    }

    public static final class Member {
        public String id, password, name = "", nickname = "", email = "", phone = "", birthday = "", sex = "";
        public String babyOpen = "1", addr1 = "", addr2 = "", recomId = "", comment = "", level = "1";
        public String profileImage = NO_PROFILE, phoneCertify = "0", agreeVer = "", agree3 = "", ver = "";
        public int bookpoint, coupons;
        public boolean dormant;
        public long regTs = System.currentTimeMillis();
        public final List<Baby> babies = new ArrayList<>();
        public final Set<String> tokens = new LinkedHashSet<>();
        public final Set<Integer> myBoards = new LinkedHashSet<>();
        public final Map<String, String> lastLogin = new LinkedHashMap<>();
    }

    /** A stored upload: kind board | market | diary | lft; fields = the text parts; contents = ordered {type,value}. */
    public static final class Post {
        public int no;
        public String kind, memId;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<String[]> contents = new ArrayList<>();
        public final Map<String, String> files = new LinkedHashMap<>();
        public long regTs = System.currentTimeMillis(), modTs = regTs;
        public String f(String k) { return fields.getOrDefault(k, ""); }
    }

    /** A message (msg) or an alert (alim) to a member. */
    public static final class Note {
        public int no;
        public String from, to, msg, target = "", apptarget = "";
        public long ts = System.currentTimeMillis();
        public boolean viewed;
    }

    public static final class FriendReq {
        public final String from, to, title;
        public final long ts = System.currentTimeMillis();
        FriendReq(String from, String to, String title) { this.from = from; this.to = to; this.title = title; }
    }

    public record Board(int no, String title, String tb, String login) {}
    public record StoredFile(String contentType, byte[] data) {}
    public record CpiApp(String appId, long sDate, long eDate) {}
    public record Banner(int no, String img, String url, String target, String color) {}

    final SecureRandom rnd = new SecureRandom();
    int seq = 1000;

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, String> tokenOwner = new LinkedHashMap<>();
    final Map<String, String> certCodes = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Note> messages = new ArrayList<>();
    final List<Note> alims = new ArrayList<>();
    final List<FriendReq> friendReqs = new ArrayList<>();
    final Map<String, Set<String>> friends = new LinkedHashMap<>();
    final Map<String, Map<String, String>> pushRegs = new LinkedHashMap<>();
    final List<Map<String, String>> dynamicLinks = new ArrayList<>();
    final List<Map<String, String>> cpiActs = new ArrayList<>();
    final List<Map<String, String>> popupLog = new ArrayList<>();
    /** The event ("start") and exit ("end") popups on offer: mode -> {url, target}. None until set. */
    final Map<String, String[]> popups = new LinkedHashMap<>();
    final Map<Integer, Integer> bannerViews = new LinkedHashMap<>();
    /** Banners per slot (the last path segment the app asks for, e.g. inapp-bottom). None until set. */
    final Map<String, List<Banner>> bannerSlots = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    final List<String> requestLog = new CopyOnWriteArrayList<>();

    // ---- fixed data (not per-request answers: catalogs the handlers work on) ----
    final Map<String, List<String>> areas = new LinkedHashMap<>();
    final List<Board> boards = new ArrayList<>();
    final List<CpiApp> cpiApps = new ArrayList<>();

    Store() {
        areas.put("서울", List.of("강남구", "강동구", "마포구", "송파구", "종로구"));
        areas.put("경기", List.of("고양시", "성남시", "수원시", "용인시"));
        areas.put("부산", List.of("해운대구", "수영구", "부산진구"));
        areas.put("제주", List.of("제주시", "서귀포시"));
        boards.add(new Board(1, "수다방", "suda", "0"));
        boards.add(new Board(2, "육아정보", "info", "0"));
        boards.add(new Board(3, "친구찾기", "friwant", "1"));
        boards.add(new Board(4, "장터", "market", "1"));
        boards.add(new Board(5, "책 리뷰", "review", "1"));
        long day = 86_400_000L, now = System.currentTimeMillis();
        cpiApps.add(new CpiApp("com.torlevex.lullaby", now - day, now + 30 * day));
        cpiApps.add(new CpiApp("com.torlevex.babyfood", now - 2 * day, now + 14 * day));
    }

    int nextNo() { return ++seq; }

    static String today() { return LocalDate.now().toString(); }
    static String fmt(long ms) {
        return java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** Parses yyyy-MM-dd, yyyyMMdd, yyyy.MM.dd (anything with 8 digits); null if not a date. */
    static LocalDate date(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.length() < 8) return null;
        try { return LocalDate.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)), Integer.parseInt(d.substring(6, 8))); }
        catch (RuntimeException e) { return null; }
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }

    String issueToken(Member m) {
        String t;
        do { t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); } while (tokenOwner.containsKey(t));
        m.tokens.add(t);
        tokenOwner.put(t, m.id);
        return t;
    }

    void dropToken(String t) {
        String id = tokenOwner.remove(t);
        if (id != null && members.containsKey(id)) members.get(id).tokens.remove(t);
    }

    Member byToken(String t) {
        String id = t == null ? null : tokenOwner.get(t);
        return id == null ? null : members.get(id);
    }

    /** Token check: empty → 11, unknown → 12, belongs to another member than id (if given) → 12. */
    Member auth(String token, String id) {
        if (token == null || token.isEmpty()) throw new Http.ApiError("11", "토큰이 없습니다");
        Member m = byToken(token);
        if (m == null || (id != null && !id.isEmpty() && !id.equals(m.id))) throw new Http.ApiError("12", "토큰값이 틀립니다");
        return m;
    }

    Member need(String id) {
        Member m = members.get(id);
        if (m == null) throw new Http.ApiError("33", "존재하지 않는 회원입니다");
        return m;
    }

    /** Stores bytes and returns their URL on this server. */
    String putFile(String dir, String name, String type, byte[] data) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + dir + "/" + nextNo() + "_" + safe;
        files.put(path, new StoredFile(type == null ? "application/octet-stream" : type, data));
        return FILE_BASE + path;
    }

    Set<String> friendsOf(String id) { return friends.computeIfAbsent(id, k -> new LinkedHashSet<>()); }

    Note note(List<Note> list, String from, String to, String msg, String target, String apptarget) {
        Note n = new Note();
        n.no = nextNo(); n.from = from; n.to = to; n.msg = msg; n.target = target; n.apptarget = apptarget;
        list.add(n);
        return n;
    }

    /** "name 3개월" per child, joined by ", " (D-n before birth). */
    String babyStr(Member m) {
        List<String> out = new ArrayList<>();
        for (Baby b : m.babies) {
            LocalDate d = date(b.birth);
            if (d == null) { out.add(b.name); continue; }
            long days = java.time.temporal.ChronoUnit.DAYS.between(d, LocalDate.now());
            long months = java.time.temporal.ChronoUnit.MONTHS.between(d, LocalDate.now());
            String age = days < 0 ? "D-" + (-days) : months < 24 ? months + "개월" : (months / 12) + "살";
            out.add(b.name + " " + age);
        }
        return String.join(", ", out);
    }

    /** Distinct diary dates of a member, sorted. */
    List<LocalDate> diaryDates(String memId) {
        Set<LocalDate> s = new java.util.TreeSet<>();
        for (Post p : posts.values()) {
            if (!"diary".equals(p.kind) || !memId.equals(p.memId)) continue;
            LocalDate d = date(p.f("diary_date"));
            s.add(d != null ? d : java.time.Instant.ofEpochMilli(p.regTs).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        }
        return new ArrayList<>(s);
    }

    /** Consecutive days ending at the latest diary date. */
    int streak(List<LocalDate> dates) {
        if (dates.isEmpty()) return 0;
        int n = 1;
        for (int i = dates.size() - 1; i > 0 && dates.get(i - 1).plusDays(1).equals(dates.get(i)); i--) n++;
        return n;
    }

    // ---- accessors for tests (call while the server is idle or accept racy reads) ----
    public synchronized Member member(String id) { return members.get(id); }
    public synchronized List<Member> members() { return new ArrayList<>(members.values()); }
    public synchronized Post post(int no) { return posts.get(no); }
    public synchronized List<Post> posts() { return new ArrayList<>(posts.values()); }
    public synchronized List<Note> messages() { return new ArrayList<>(messages); }
    public synchronized List<Note> alims() { return new ArrayList<>(alims); }
    public synchronized List<FriendReq> friendRequests() { return new ArrayList<>(friendReqs); }
    public synchronized Set<String> friends(String id) { return new LinkedHashSet<>(friendsOf(id)); }
    /** Push registrations keyed by d_id (device id); each map holds the posted fields. */
    public synchronized Map<String, Map<String, String>> pushRegistrations() { return new LinkedHashMap<>(pushRegs); }
    public synchronized List<Map<String, String>> dynamicLinks() { return new ArrayList<>(dynamicLinks); }
    public synchronized List<Map<String, String>> cpiActs() { return new ArrayList<>(cpiActs); }
    public synchronized List<Map<String, String>> popupLog() { return new ArrayList<>(popupLog); }
    /** Offers a popup for a mode ("start" or "end") that opens url in target (1 main web, 2 popup web, 3 browser). */
    public synchronized void offerPopup(String mode, String url, String target) { popups.put(mode, new String[]{url, target}); }
    /** Views counted per banner no (the banners' v URL). */
    public synchronized Map<Integer, Integer> bannerViews() { return new LinkedHashMap<>(bannerViews); }
    public synchronized String certCode(String phone) { return certCodes.get(phone); }
    /** "METHOD host path?query" of every request, in order. */
    public List<String> requests() { return Collections.unmodifiableList(requestLog); }
    public StoredFile file(String path) { return files.get(path); }

    // ---- seeding / state changes for tests ----
    /** Adds a member directly (password as given; babies as "name:sex:yyyy-MM-dd"). */
    public synchronized Member addMember(String id, String password, String nickname, String... babies) {
        Member m = new Member();
        m.id = id; m.password = password; m.nickname = nickname; m.name = nickname; m.email = id + "@mail.example";
        for (String b : babies) { String[] t = b.split(":"); m.babies.add(new Baby(t[0], t.length > 1 ? t[1] : "", t.length > 2 ? t[2] : "")); }
        m.myBoards.addAll(List.of(1, 2));
        members.put(id, m);
        return m;
    }
    /** A new valid token for a member (as a login would issue). */
    public synchronized String login(String id) { return issueToken(need(id)); }
    public synchronized void sendMessage(String from, String to, String msg) { note(messages, from, to, msg, "/w/customer/post", ""); }
    /** Stocks a banner slot; with none the slot answers banner_google "1" (the ad network). img e.g. FILE_BASE + "/dn/img/x.png". */
    public synchronized void setBanners(String slot, Banner... banners) { bannerSlots.put(slot, List.of(banners)); }
    public synchronized void setDormant(String id, boolean dormant) { need(id).dormant = dormant; }
    public synchronized void clear() { members.clear(); tokenOwner.clear(); certCodes.clear(); posts.clear(); messages.clear(); alims.clear();
        friendReqs.clear(); friends.clear(); pushRegs.clear(); dynamicLinks.clear(); cpiActs.clear(); popupLog.clear(); popups.clear(); bannerViews.clear(); bannerSlots.clear(); files.clear(); requestLog.clear(); }
}
