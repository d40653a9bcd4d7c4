/*
 * Data and REST calls of the stand-in server (StandInServer), written for this project: starts from seed.json
 * and keeps what the app sends (sessions, logins, device reports, captions, uploads, message results).
 * Callers hold the Data lock, except for the QR wait.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Data {

    /** A server session: its user once logged in; qr 1 = scanned by scanner, 2 = confirmed. */
    static final class Session {
        volatile String user, scanner;
        volatile int qr;
    }

    final JsonObject db;
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, LinkedList<String>> recent = new HashMap<>();
    final JsonArray reports = new JsonArray();
    private final Path store;
    private int nextId = 20000;

    Data() throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : db.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            files.put(s(f, "sn"), f);
            f.addProperty("wfsize", bytes(f).length);
        }
        store = Files.createTempDirectory("standin-uploads");
    }

    // ---------- sessions and login ----------

    JsonObject call(String name, String sid, JsonObject q) throws IOException {
        switch (name) {
            case "createSession": return createSession(q);
            case "login": return login(sid, q);
            case "getNewVersion": return newVersion(q);
        }
        JsonObject user = user(sid);
        if (user == null) return result(false, -9, "会话已过期，请重新登录");
        String uid = s(user, "id_user");
        switch (name) {
            case "userRegularUpdate": return regularUpdate(sid, user, q);
            case "userUpdateDevice": return updateDevice(sid, q);
            case "getDform": return dform(uid, q);
            case "getDformPage": return dformPage(uid, q);
            case "getdformPlayList": return playList(uid, q);
            case "getDocTodoList_board":
            case "getDocTodoList_landscape": return todoList(uid, q, num(s(q, "itemsLimit")));
            case "getDocTodoGroup": return todoGroups(uid, q);
            case "getMeetingAttend": return meetings(q);
            case "getCollect": return collect(q);
            case "getChatForumFiles": return chatFiles(q);
            case "setCollectElem": return setElem(uid, q);
            case "setCollection": return setCollection(uid, q);
            case "setCollectionElemSort": return sort(uid, q);
            case "deleteCollectElems": return deleteElem(uid, q);
            case "getUnsendemail": return unsent(q);
            case "getSendmailStatus": return sendResult(q);
            case "getEmailSms": return codes(q);
        }
        return null;
    }

    private JsonObject createSession(JsonObject q) {
        String sid = newSession();
        JsonObject r = result(true, 0, "");
        r.addProperty("session_id", sid);
        r.addProperty("scopeid", s(q, "scopeid"));
        r.addProperty("user_login_sn", String.valueOf(sessions.size()));
        return r;
    }

    String newSession() {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new Session());
        return sid;
    }

    private JsonObject login(String sid, JsonObject q) {
        String name = s(q, "userName"), pw = s(q, "password");
        JsonObject u = findUser(name);
        if (u == null || pw == null || !pw.equals(s(u, "password"))) return result(false, 1, "用户名或密码错误");
        if (session(sid) == null) sid = newSession();
        sessions.get(sid).user = s(u, "id_user");
        JsonObject r = result(true, 0, "");
        r.addProperty("user_login_sn", sid);
        r.add("other", loginBody(sid, u));
        return r;
    }

    JsonObject loginBody(String sid, JsonObject u) {
        JsonObject user = u.deepCopy();
        user.remove("password");
        JsonObject o = new JsonObject();
        o.addProperty("session_id", sid);
        o.add("user", user);
        return o;
    }

    JsonObject findUser(String name) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (name != null && (name.equalsIgnoreCase(s(u, "loginname")) || name.equalsIgnoreCase(s(u, "username"))
                    || name.equals(s(u, "id_user")))) return u;
        }
        return null;
    }

    /** The session of this id; null for none (the map takes no null key). */
    Session session(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    JsonObject user(String sid) {
        Session s = session(sid);
        return s == null || s.user == null ? null : findUser(s.user);
    }

    /** loginQRCodeVerify: waits up to time seconds for the scan ("get") or the confirmation ("login"). */
    JsonObject qrVerify(String sid, JsonObject q) throws InterruptedException {
        Session s = session(sid);
        boolean login = "login".equals(s(q, "type"));
        long end = System.currentTimeMillis() + Math.min(30, Math.max(0, num(s(q, "time")))) * 1000L;
        if (s == null) {
            Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
            return result(false, 8, "会话不存在");
        }
        int want = login ? 2 : 1;
        synchronized (s) {
            for (long left; s.qr < want && (left = end - System.currentTimeMillis()) > 0; ) s.wait(left);
        }
        if (s.qr < want) return result(false, 1, login ? "等待确认" : "等待扫描");
        JsonObject r = result(true, 0, "");
        if (login) {
            synchronized (this) {
                JsonObject msg = new JsonObject();
                msg.add("other", loginBody(sid, findUser(s.user)));
                r.addProperty("sessionid", sid);
                r.add("login", msg);
            }
        }
        return r;
    }

    /** The phone's part: scan (step 1) then confirm (step 2) a session's QR as a seed user. */
    String scan(String sid, String user, boolean confirm) {
        Session s = session(sid);
        if (s == null) return "没有这个会话";
        synchronized (s) {
            if (confirm) {
                if (s.qr < 1) return "二维码还没有扫描";
                s.user = s.scanner;
                s.qr = 2;
            } else {
                JsonObject u = findUser(user);
                if (u == null) return "没有这个用户";
                s.scanner = s(u, "id_user");
                s.qr = Math.max(s.qr, 1);
            }
            s.notifyAll();
        }
        return null;
    }

    private JsonObject newVersion(JsonObject q) {
        JsonObject v = db.getAsJsonObject("version");
        JsonObject f = files.get(s(v, "sn"));
        JsonObject r = result(true, 0, "");
        r.addProperty("need", compare(s(v, "v"), s(q, "v")) > 0);
        r.addProperty("v", s(v, "v"));
        r.addProperty("url", "{secureapi}/file.php?sn=" + s(f, "sn"));
        r.addProperty("filelength", f.get("wfsize").getAsInt());
        r.addProperty("scopeid", s(q, "scopeid"));
        return r;
    }

    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\D+"), y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private JsonObject regularUpdate(String sid, JsonObject user, JsonObject q) {
        JsonObject rep = q.deepCopy();
        rep.addProperty("userid", s(user, "id_user"));
        rep.addProperty("sessionid", sid);
        rep.addProperty("logindate", now());
        reports.add(rep);
        String dform = s(q, "dform_id");
        if (!blank(dform)) {
            LinkedList<String> l = recent.computeIfAbsent(s(user, "id_user"), k -> new LinkedList<>());
            l.remove(dform);
            l.addFirst(dform);
        }
        JsonObject r = result(true, 0, "");
        r.add("ismerchant", user.get("ismerchant"));
        r.add("isscopeadmin", user.get("isscopeadmin"));
        return r;
    }

    private JsonObject updateDevice(String sid, JsonObject q) {
        JsonObject d = q.deepCopy();
        d.addProperty("sessionid", sid);
        d.addProperty("uploaddate", now());
        list("devices").add(d);
        return result(true, 0, "");
    }

    // ---------- boards ----------

    private JsonObject dform(String uid, JsonObject q) {
        String st = s(q, "search_type"), part = s(q, "search_part");
        JsonArray items = new JsonArray();
        if ("group".equals(st)) {
            for (JsonElement e : list("groups")) {
                if (!has(e.getAsJsonObject().getAsJsonArray("users"), uid)) continue;
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.remove("users");
                g.addProperty("dform_name", s(g, "view_name"));
                items.add(g);
            }
            return withItems(items);
        }
        List<JsonObject> boards = new ArrayList<>();
        for (JsonElement e : list("boards")) {
            JsonObject b = e.getAsJsonObject();
            if (!visible(b, uid)) continue;
            if (st == null && num(s(q, "typeid")) != num(s(b, "typeid"))) continue;
            if ("notice".equals(st) && !bool(b, "notice")) continue;
            if ("fav".equals(st) && !has(b.getAsJsonArray("fav_users"), uid)) continue;
            if (!blank(s(q, "project_id")) && !s(q, "project_id").equals(s(b, "project_id"))) continue;
            if (!blank(s(q, "store_id")) && !s(q, "store_id").equals(s(b, "store_id"))) continue;
            if ("personal".equals(part) && !(blank(s(b, "project_id")) && blank(s(b, "store_id")))) continue;
            boards.add(b);
        }
        if ("self".equals(part)) {
            List<String> ids = recent.getOrDefault(uid, new LinkedList<>());
            boards.removeIf(b -> !ids.contains(s(b, "dform_id")));
            boards.sort((a, b) -> ids.indexOf(s(a, "dform_id")) - ids.indexOf(s(b, "dform_id")));
        }
        int limit = num(s(q, "itemsLimit"));
        for (JsonObject b : boards) if (limit <= 0 || items.size() < limit) items.add(boardView(b));
        return withItems(items);
    }

    boolean visible(JsonObject b, String uid) {
        if (!blank(s(b, "project_id"))) return member("project_id", s(b, "project_id"), uid);
        if (!blank(s(b, "store_id"))) return member("store_id", s(b, "store_id"), uid);
        return uid != null && uid.equals(s(b, "owner"));
    }

    private boolean member(String key, String value, String uid) {
        for (JsonElement e : list("groups"))
            if (value.equals(s(e.getAsJsonObject(), key)) && has(e.getAsJsonObject().getAsJsonArray("users"), uid)) return true;
        return false;
    }

    JsonObject board(String id) {
        return find(list("boards"), "dform_id", id);
    }

    private JsonObject boardView(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.remove("pages");
        v.remove("playlist");
        v.remove("fav_users");
        v.addProperty("share_url", "{api}/?page=board&dform_id=" + s(b, "dform_id"));
        if (b.has("cover")) {
            JsonObject c = new JsonObject();
            c.addProperty("wfeml_url", "{api}/image.php?sn=" + s(b, "cover"));
            v.add("collections", c);
        }
        return v;
    }

    private JsonObject dformPage(String uid, JsonObject q) {
        JsonObject b = board(s(q, "dform_id"));
        if (b == null || !visible(b, uid)) return result(false, 8, "看板不存在");
        JsonArray items = new JsonArray();
        if (b.has("pages")) for (JsonElement e : b.getAsJsonArray("pages")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("dform_id", s(b, "dform_id"));
            items.add(p);
        }
        return withItems(items);
    }

    private JsonObject playList(String uid, JsonObject q) {
        JsonObject b = board(s(q, "dform_id"));
        if (b == null || !b.has("playlist") || !visible(b, uid)) return result(false, 8, "播放列表不存在");
        JsonArray items = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("playlist")) {
            JsonObject p = e.getAsJsonObject(), target = board(s(p, "play_dform_id"));
            if (target == null) continue;
            JsonObject v = boardView(target);
            for (String k : p.keySet()) v.add(k, p.get(k));
            v.addProperty("docplaylist_Id", s(b, "dform_id"));
            items.add(v);
        }
        return withItems(items);
    }

    // ---------- todos and calls ----------

    boolean matches(JsonObject t, JsonObject q, String uid) {
        String tag = s(q, "tagid"), st = s(q, "search_type"), kw = s(q, "search_keyword"), status = s(t, "status");
        if (!blank(tag) && !tag.equals(s(t, "tagid"))) return false;
        if ("share".equals(st) && !bool(t, "shared")) return false;
        if ("join".equals(st) && !involved(t, uid)) return false;
        if ("favourite".equals(st) && !has(t.getAsJsonArray("favourite_users"), uid)) return false;
        if (on(q, "keyword_is") && kw != null && !(s(t, "msubject") + s(t, "message_body")).contains(kw)) return false;
        if (on(q, "sender_is") && !has(q.getAsJsonArray("senderids"), s(t, "senderid"))) return false;
        if (on(q, "worker_is") && !has(q.getAsJsonArray("workerids"), s(t, "workerid"))) return false;
        if (on(q, "todo_status_is") && !has(q.getAsJsonArray("todo_status"), status)) return false;
        JsonArray sts = q.has("search_todo_status") && q.get("search_todo_status").isJsonArray() ? q.getAsJsonArray("search_todo_status") : null;
        if (sts != null && sts.size() > 0 && !has(sts, status)) return false;
        int who = num(s(q, "search_id_user"));
        return who <= 0 || String.valueOf(who).equals(s(t, "workerid")) || String.valueOf(who).equals(s(t, "senderid"));
    }

    boolean involved(JsonObject t, String uid) {
        if (uid == null) return false;
        if (uid.equals(s(t, "senderid")) || uid.equals(s(t, "workerid"))) return true;
        for (JsonElement m : t.getAsJsonArray("members")) if (uid.equals(s(m.getAsJsonObject(), "id_user"))) return true;
        return false;
    }

    private JsonObject todoList(String uid, JsonObject q, int limit) {
        JsonArray items = new JsonArray();
        int count = 0;
        for (JsonElement e : list("todos")) {
            JsonObject t = e.getAsJsonObject();
            if (!matches(t, q, uid)) continue;
            count++;
            if (limit > 0 && items.size() >= limit) continue;
            JsonObject v = t.deepCopy();
            JsonObject a = album(s(t, "album"));
            if (a != null) v.add("collections", albumView(a));
            items.add(v);
        }
        JsonObject r = withItems(items);
        r.addProperty("itemCount", count);
        return r;
    }

    private JsonObject todoGroups(String uid, JsonObject q) {
        JsonArray items = new JsonArray();
        for (JsonElement e : list("todo_statuses")) {
            JsonObject st = e.getAsJsonObject(), json = q.deepCopy();
            JsonArray one = new JsonArray();
            one.add(st.get("id"));
            json.add("search_todo_status", one);
            int count = 0;
            for (JsonElement t : list("todos")) if (matches(t.getAsJsonObject(), json, uid)) count++;
            JsonObject g = new JsonObject();
            g.addProperty("name", s(st, "name"));
            g.addProperty("count", count);
            g.add("json", json);
            items.add(g);
        }
        return withItems(items);
    }

    private JsonObject meetings(JsonObject q) {
        JsonArray items = new JsonArray();
        String pid = s(q, "project_id"), role = s(q, "role_id");
        for (JsonElement e : list("meetings")) {
            JsonObject m = e.getAsJsonObject();
            if (!blank(pid) && !pid.equals(s(m, "project_id")) || num(s(m, "meetstatus")) != num(s(q, "meetstatus"))) continue;
            JsonArray users = new JsonArray();
            for (JsonElement u : m.getAsJsonArray("users"))
                if (blank(role) || role.equals(s(u.getAsJsonObject(), "role_id"))) users.add(u);
            if (users.size() == 0) continue;
            JsonObject v = m.deepCopy();
            v.add("users", users);
            items.add(v);
        }
        JsonObject r = withItems(items);
        r.addProperty("itemCount", String.valueOf(items.size()));
        return r;
    }

    // ---------- album ----------

    JsonObject album(String id) {
        return find(list("albums"), "collect_id", id);
    }

    private JsonObject albumOfElem(String elemId) {
        for (JsonElement e : list("albums")) if (elem(e.getAsJsonObject(), elemId) != null) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject elem(JsonObject album, String id) {
        return find(album.getAsJsonArray("elems"), "id", id);
    }

    /** An album as CollectResult.Item, its elems in album order. */
    JsonObject albumView(JsonObject a) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"collect_id", "col_subject", "col_body", "creatoruserid", "enterdate", "wfemltableid"}) v.add(k, a.get(k));
        JsonArray elems = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("elems")) {
            JsonObject el = elemView(a, e.getAsJsonObject());
            elems.add(el);
            if (el.get("wfemltableid").getAsInt() == a.get("wfemltableid").getAsInt()) {
                v.addProperty("wfemltablesn", s(el, "fileSn"));
                v.add("url", el.get("url"));
                v.add("wfeml_url", el.get("url"));
            }
        }
        v.add("elems", elems);
        v.add("wfcollectelems", elems);
        return v;
    }

    /** An element with its file's fields and URLs (picture URLs hold a query, the app appends &width=&height=). */
    JsonObject elemView(JsonObject a, JsonObject e) {
        JsonObject f = files.get(s(e, "file")), v = e.deepCopy();
        v.remove("file");
        String sn = s(f, "sn"), type = s(f, "wfextension");
        v.add("collect_id", a.get("collect_id"));
        v.add("wfemltableid", f.get("id"));
        v.addProperty("elem_sn", "e" + s(e, "id"));
        v.addProperty("fileSn", sn);
        v.add("wffilename", f.get("wffilename"));
        v.addProperty("wfextension", type);
        v.add("wfsize", f.get("wfsize"));
        v.addProperty("thumbTimeIndex", 0);
        v.addProperty("deleted", 0);
        if (type.startsWith("image/")) {
            v.addProperty("url", "{api}/image.php?sn=" + sn);
            v.addProperty("wfeml_url", "{api}/image.php?sn=" + sn);
            v.addProperty("thumbnails", "{api}/image.php?sn=" + sn + "&width=200&height=200");
        } else if (type.startsWith("video/")) {
            v.addProperty("url", "{api}/thumb.php?sn=" + sn);
            v.addProperty("thumbnails", "{api}/thumb.php?sn=" + sn + "&width=320&height=180");
            v.addProperty("videourl", "{api}/video.php?sn=" + sn);
        } else {
            v.addProperty("url", "{api}/file.php?sn=" + sn);
        }
        return v;
    }

    private JsonObject collect(JsonObject q) {
        JsonObject a = album(s(q, "collect_id"));
        if (a == null) return result(false, 8, "相册不存在");
        JsonObject r = result(true, 0, "");
        r.add("item", albumView(a));
        return r;
    }

    private JsonObject chatFiles(JsonObject q) {
        JsonObject a = chat(s(q, "docId"));
        JsonObject r = result(true, 0, "");
        if (a == null) return r;
        int max = num(s(q, "maxId")), min = num(s(q, "minId"));
        JsonObject view = albumView(a);
        JsonArray elems = new JsonArray();
        for (JsonElement e : view.getAsJsonArray("elems")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if ((max <= 0 || id < max) && id > min) elems.add(e);
        }
        int limit = num(s(q, "itemsLimit"));
        while (limit > 0 && elems.size() > limit) elems.remove(0);
        view.add("elems", elems);
        view.add("wfcollectelems", elems);
        r.add("item", view);
        return r;
    }

    private JsonObject chat(String docId) {
        return find(list("albums"), "doc_id", docId);
    }

    /** null when uid may change the album, else the refusal the app shows (8 unknown, 43 not the creator). */
    private static JsonObject refusal(JsonObject a, JsonObject el, String uid, String unknown) {
        if (a == null) return result(false, 8, unknown);
        return uid.equals(s(a, "creatoruserid")) || el != null && uid.equals(s(el, "creatoruserid")) ? null : result(false, 43, "你不是创建者");
    }

    private JsonObject setElem(String uid, JsonObject q) {
        String id = s(q, "wfcollectelem_id");
        JsonObject a = albumOfElem(id), el = a == null ? null : elem(a, id), item = q.getAsJsonObject("item");
        JsonObject refused = refusal(a, el, uid, "照片不存在");
        if (refused != null) return refused;
        for (String k : new String[]{"subject", "messagebody", "geoname"})
            if (item != null && item.has(k) && !item.get(k).isJsonNull()) el.add(k, item.get(k));
        JsonObject r = result(true, 0, "");
        r.add("item", elemView(a, el));
        return r;
    }

    private JsonObject setCollection(String uid, JsonObject q) {
        JsonObject a = album(s(q, "collect_id")), item = q.getAsJsonObject("item");
        JsonObject refused = refusal(a, null, uid, "相册不存在");
        if (refused != null) return refused;
        if (item != null) {
            for (String k : new String[]{"col_subject", "col_body"}) if (!blank(s(item, k))) a.add(k, item.get(k));
            int cover = num(s(item, "wfemltableid"));
            for (JsonElement e : a.getAsJsonArray("elems"))
                if (files.get(s(e.getAsJsonObject(), "file")).get("id").getAsInt() == cover) a.addProperty("wfemltableid", cover);
        }
        JsonObject r = result(true, 44, "");
        JsonObject v = albumView(a);
        v.remove("elems");
        r.add("item", v);
        return r;
    }

    private JsonObject sort(String uid, JsonObject q) {
        JsonObject a = album(s(q, "collect_id"));
        JsonObject refused = refusal(a, null, uid, "相册不存在");
        if (refused != null) return refused;
        JsonArray old = a.getAsJsonArray("elems"), sorted = new JsonArray();
        if (q.has("sn_orders")) for (JsonElement sn : q.getAsJsonArray("sn_orders"))
            for (JsonElement e : old) if (("e" + s(e.getAsJsonObject(), "id")).equals(sn.getAsString()) && !sorted.contains(e)) sorted.add(e);
        for (JsonElement e : old) if (!sorted.contains(e)) sorted.add(e);
        for (int i = 0; i < sorted.size(); i++) sorted.get(i).getAsJsonObject().addProperty("sortorder", i);
        a.add("elems", sorted);
        return result(true, 0, "");
    }

    private JsonObject deleteElem(String uid, JsonObject q) {
        JsonObject a = album(s(q, "collect_id")), el = a == null ? null : elem(a, s(q, "wfcollectelem_id"));
        JsonObject refused = refusal(el == null ? null : a, el, uid, "照片不存在");
        if (refused != null) return refused;
        a.getAsJsonArray("elems").remove(el);
        if (files.get(s(el, "file")).get("id").getAsInt() == a.get("wfemltableid").getAsInt()) a.addProperty("wfemltableid", 0);
        return result(true, 0, "");
    }

    /** addCollectElem_binary: stores the file and adds it first in the album (a new one when none is named). */
    JsonObject upload(String sid, String collectId, String docId, String remark, String name, byte[] content) throws IOException {
        JsonObject user = user(sid);
        if (user == null) return result(false, -9, "会话已过期，请重新登录");
        String uid = s(user, "id_user");
        JsonObject a = !blank(collectId) ? album(collectId) : !blank(docId) ? chat(docId) : null;
        if (a == null && !blank(collectId)) return result(false, 8, "相册不存在");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("collect_id", ++nextId);
            a.addProperty("col_subject", "新相册");
            a.addProperty("col_body", "");
            a.addProperty("creatoruserid", num(uid));
            a.addProperty("enterdate", now());
            a.addProperty("wfemltableid", 0);
            if (!blank(docId)) a.addProperty("doc_id", docId);
            a.add("elems", new JsonArray());
            list("albums").add(a);
        }
        String fileName = name == null || name.isEmpty() ? "upload.bin" : name.replaceAll(".*[/\\\\]", "");
        JsonObject f = new JsonObject();
        f.addProperty("id", ++nextId);
        f.addProperty("sn", "u" + nextId);
        f.addProperty("wffilename", fileName);
        f.addProperty("wfextension", type(fileName));
        f.addProperty("wfsize", content.length);
        Path p = store.resolve(s(f, "sn"));
        Files.write(p, content);
        f.addProperty("stored", p.toString());
        files.put(s(f, "sn"), f);
        list("files").add(f);

        JsonObject el = new JsonObject();
        el.addProperty("id", ++nextId);
        el.addProperty("file", s(f, "sn"));
        el.addProperty("subject", remark == null ? "" : remark);
        el.addProperty("creatoruserid", num(uid));
        el.addProperty("geoname", "");
        el.addProperty("enterdate", now());
        JsonArray elems = new JsonArray();
        elems.add(el);
        elems.addAll(a.getAsJsonArray("elems"));
        a.add("elems", elems);

        JsonObject v = elemView(a, el), file = new JsonObject();
        for (String k : new String[]{"wffilename", "wfextension", "wfsize", "url", "videourl", "thumbTimeIndex"}) if (v.has(k)) file.add(k, v.get(k));
        file.add("id", f.get("id"));
        file.add("sn", f.get("sn"));
        file.addProperty("duration", 0);
        for (String k : new String[]{"wffilename", "wfextension", "wfsize", "url", "videourl", "thumbnails", "fileSn", "thumbTimeIndex", "wfeml_url"}) v.remove(k);
        JsonObject r = result(true, 0, "");
        r.add("wfcollectelem", v);
        r.add("file", file);
        return r;
    }

    private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "gif", "image/gif", "webp", "image/webp", "mp4", "video/mp4", "3gp", "video/3gpp", "mov", "video/quicktime",
            "mp3", "audio/mpeg", "pdf", "application/pdf");

    static String type(String name) {
        String t = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        if (t == null) t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** The bytes of a stored upload or a seed media file (a seed picture with a colour is drawn: see Png). */
    byte[] bytes(JsonObject f) throws IOException {
        if (f.has("stored")) return Files.readAllBytes(Path.of(s(f, "stored")));
        if (f.has("path")) try (InputStream in = Data.class.getResourceAsStream(s(f, "path"))) {
            return in.readAllBytes();
        }
        return Png.solid(640, 480, Png.rgb(s(f, "color")));
    }

    // ---------- messages ----------

    private JsonObject unsent(JsonObject q) {
        String pid = s(q, "pid");
        JsonArray items = new JsonArray();
        for (JsonElement e : list("outbox")) {
            JsonObject m = e.getAsJsonObject();
            if (!bool(m, "sent") && (blank(pid) || pid.equals(s(m, "projectid")))) items.add(m.deepCopy());
        }
        for (JsonElement e : items) e.getAsJsonObject().remove("results");
        return withItems(items);
    }

    private JsonObject sendResult(JsonObject q) {
        JsonObject r = new JsonObject();
        for (JsonElement e : list("outbox")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("id").getAsString().equals(s(q, "id"))) continue;
            JsonObject rec = q.deepCopy();
            rec.addProperty("date", now());
            if (!m.has("results")) m.add("results", new JsonArray());
            m.getAsJsonArray("results").add(rec);
            m.addProperty("sendresulttype", s(q, "sendresulttype"));
            if ("2".equals(s(q, "sendresulttype")) || "3".equals(s(q, "sendresulttype"))) m.addProperty("sent", true);
            r.addProperty("isSuccess", true);
            r.addProperty("msg", "已记录");
            return r;
        }
        r.addProperty("isSuccess", false);
        r.addProperty("msg", "没有这条信息");
        return r;
    }

    private JsonObject codes(JsonObject q) {
        String cc = s(q, "countrycode"), type = s(q, "msgtype");
        boolean email = bool(q, "is_email");
        JsonArray items = new JsonArray();
        for (JsonElement e : list("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("pulldate") || has(q.getAsJsonArray("sent_ids"), s(c, "id"))) continue;
            if (!blank(cc) && !cc.equals(s(c, "countrycode")) || type != null && !type.equals(s(c, "msgtype"))) continue;
            if (blank(s(c, email ? "e_mail" : "mobilenum"))) continue;
            items.add(c.deepCopy());
            c.addProperty("pulldate", now());
            c.addProperty("send_flag", "1");
        }
        JsonObject r = withItems(items);
        r.addProperty("itemCount", String.valueOf(items.size()));
        return r;
    }

    // ---------- helpers ----------

    static JsonObject result(boolean ok, int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", ok);
        r.addProperty("status", status);
        r.addProperty("error", status == -9 ? -9 : 0);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject withItems(JsonArray items) {
        JsonObject r = result(true, 0, "");
        r.add("items", items);
        return r;
    }

    JsonArray list(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    /** The first object in list whose key holds value; null for none. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static int num(String v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || v.trim().equals("0");
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    private static boolean on(JsonObject o, String k) {
        return "1".equals(s(o, k)) || "true".equals(s(o, k));
    }

    static boolean has(JsonArray a, String v) {
        if (a == null || v == null) return false;
        for (JsonElement e : a) if (e.isJsonPrimitive() && v.equals(e.getAsString())) return true;
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
