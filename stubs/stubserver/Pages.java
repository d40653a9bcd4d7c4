/*
 * Web pages of the stand-in server (StandInServer), written for this project: the six web tabs, the html boards'
 * share pages and the print page, drawn from the server's data, each with links that carry the app's link
 * commands (beginappi&action=...&endappi) and a page=login link.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Data.s;

final class Pages {

    /** The page at path (below the server root) for user uid (null when the page has no session), or null. */
    static String page(Data d, String path, Map<String, String> q, String uid) {
        String p = path.replaceAll("/+$", ""), title;
        StringBuilder b = new StringBuilder();
        if (p.endsWith("/elderly")) {
            title = "公司";
            groups(d, uid, b, false);
        } else if (p.endsWith("/task/Pc")) {
            title = "日程";
            List<JsonObject> todos = todos(d, uid, null);
            todos.sort(Comparator.comparing(t -> String.valueOf(s(t, "due_date"))));
            todoList(b, todos);
        } else if (p.endsWith("/notification/public")) {
            title = "待办";
            for (JsonElement st : d.list("todo_statuses")) {
                b.append("<h2>").append(esc(s(st.getAsJsonObject(), "name"))).append("</h2>");
                todoList(b, todos(d, uid, t -> s(st.getAsJsonObject(), "id").equals(s(t, "status"))));
            }
        } else if (p.endsWith("/estores/Store")) {
            title = "商店";
            groups(d, uid, b, true);
        } else if (p.endsWith("/scopesysadmin")) {
            title = "平台管理";
            b.append("<h2>设备报告</h2><table border=\"1\"><tr><th>用户</th><th>设备</th><th>版本</th><th>看板</th><th>地址</th><th>时间</th></tr>");
            for (JsonElement e : d.reports) {
                JsonObject r = e.getAsJsonObject();
                b.append("<tr>");
                for (String k : new String[]{"userid", "device_brand", "appversion", "dform_id", "sourceipaddr", "logindate"})
                    b.append("<td>").append(esc(s(r, k))).append("</td>");
                b.append("</tr>");
            }
            b.append("</table>");
        } else if (p.endsWith("/site/public")) {
            String page = q.getOrDefault("page", "");
            if (page.equals("login")) return html("登录", "<p>请在应用中重新登录。</p>");
            if (page.equals("webImClient")) {
                title = "聊天";
                for (JsonElement e : d.list("albums")) {
                    JsonObject a = e.getAsJsonObject();
                    if (s(a, "doc_id") == null) continue;
                    b.append("<h2>会话 ").append(esc(s(a, "doc_id"))).append("</h2><ul>");
                    for (JsonElement el : d.albumView(a).getAsJsonArray("elems")) {
                        JsonObject v = el.getAsJsonObject();
                        b.append("<li><a href=\"").append(esc(s(v, "url"))).append("\">").append(esc(s(v, "wffilename"))).append("</a></li>");
                    }
                    b.append("</ul>");
                }
            } else if (page.equals("board")) {
                JsonObject board = d.board(q.get("dform_id"));
                if (board == null) return null;
                title = s(board, "dform_name");
                board(d, uid, board, b);
            } else if (page.equals("print")) {
                title = "待办清单";
                b.append("<table border=\"1\"><tr><th>事项</th><th>发出人</th><th>截止</th><th>完成</th></tr>");
                for (JsonObject t : todos(d, uid, null))
                    b.append("<tr><td>").append(esc(s(t, "msubject"))).append("</td><td>").append(esc(s(t, "userName")))
                            .append("</td><td>").append(esc(s(t, "due_date"))).append("</td><td>")
                            .append("0".equals(s(t, "completed")) ? "是" : "否").append("</td></tr>");
                b.append("</table>");
            } else {
                title = page.isEmpty() ? "首页" : page;
                b.append("<p>").append(esc(q.getOrDefault("dform_id", ""))).append("</p>");
            }
        } else {
            return null;
        }
        JsonObject user = uid == null ? null : d.findUser(uid);
        String who = user == null ? "未登录" : "用户：" + esc(s(user, "publishedname"));
        return html(title, "<p>" + who + "</p><p id=\"note\"></p>" + b + commands(d, uid));
    }

    private static void groups(Data d, String uid, StringBuilder b, boolean stores) {
        for (JsonElement e : d.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            String key = stores ? "store_id" : "project_id";
            if (Data.blank(s(g, key)) || !Data.has(g.getAsJsonArray("users"), uid)) continue;
            b.append("<h2>").append(esc(s(g, "view_name"))).append("</h2><ul>");
            for (JsonElement be : d.list("boards")) {
                JsonObject board = be.getAsJsonObject();
                if (s(g, key).equals(s(board, key)))
                    b.append("<li><a href=\"{api}/?page=board&amp;dform_id=").append(s(board, "dform_id")).append("\">")
                            .append(esc(s(board, "dform_name"))).append("</a></li>");
            }
            b.append("</ul>");
        }
    }

    private static void board(Data d, String uid, JsonObject board, StringBuilder b) {
        if (!board.has("pages")) return;
        for (JsonElement e : board.getAsJsonArray("pages")) {
            JsonObject item = e.getAsJsonObject(), c = item.getAsJsonObject("contenthtml");
            String type = String.valueOf(s(c, "type")), name = esc(s(item, "dformpage_name"));
            b.append("<section><h3>").append(name).append("</h3>");
            if (type.equals("txt")) b.append("<p>").append(esc(s(c, "text"))).append("</p>");
            else if (type.equals("img")) b.append("<img width=\"320\" src=\"").append(esc(s(c, "img"))).append("\">");
            else if (type.equals("video")) b.append("<video controls width=\"320\" src=\"").append(esc(s(c, "url")))
                    .append("\" poster=\"").append(esc(s(c, "thumburl"))).append("\"></video>");
            else if (type.equals("link")) b.append("<a href=\"").append(esc(s(c, "url"))).append("\">").append(name).append("</a>");
            else if (c.has("selectjson")) todoList(b, todos(d, uid, t -> d.matches(t, c.getAsJsonObject("selectjson"), uid)));
            b.append("</section>");
        }
    }

    /** The todos that uid may see (shared ones, and those uid takes part in) and that pass the filter. */
    private static List<JsonObject> todos(Data d, String uid, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : d.list("todos")) {
            JsonObject t = e.getAsJsonObject();
            if ((Data.bool(t, "shared") || d.involved(t, uid)) && (filter == null || filter.test(t))) l.add(t);
        }
        return l;
    }

    private static void todoList(StringBuilder b, List<JsonObject> todos) {
        b.append("<ul>");
        for (JsonObject t : todos)
            b.append("<li>").append(esc(s(t, "due_date"))).append(" ").append(esc(s(t, "msubject"))).append("</li>");
        b.append("</ul>");
    }

    /** Links with the app's commands: print, collect (each album of uid, a new one, and a new one of 300x200 crops), upload (downloads), newView, login. */
    private static String commands(Data d, String uid) {
        StringBuilder b = new StringBuilder("<h2>应用指令</h2><ul>");
        link(b, "{api}/?page=print&beginappi&action=print&endappi", "打印待办清单");
        link(b, "{api}/?page=home&beginappi&action=newcollect&collect_id=&mode=upload&filemax=9&endappi", "新相册：上传照片");
        link(b, "{api}/?page=home&beginappi&action=newcollect&collect_id=&mode=upload&filemax=9&width=300&height=200&endappi",
                "新相册：上传 300×200 照片");
        for (JsonElement e : d.list("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (uid != null && uid.equals(s(a, "creatoruserid")) && s(a, "doc_id") == null)
                link(b, "{api}/?page=home&beginappi&action=collect&collect_id=" + s(a, "collect_id") + "&mode=edit&filemax=9&endappi",
                        "相册：" + s(a, "col_subject"));
        }
        for (JsonObject f : d.files.values())
            if (f.has("path")) link(b, "{api}/file.php?sn=" + s(f, "sn") + "&beginappi&action=upload&title=" + s(f, "wffilename")
                    + "&size=" + s(f, "wfsize") + "&endappi", "下载：" + s(f, "wffilename"));
        link(b, "{api}/?page=detail&beginappi&action=newView&endappi", "在新视图打开");
        link(b, "{api}/?page=login", "退出并重新登录");
        return b.append("</ul>").toString();
    }

    private static void link(StringBuilder b, String href, String text) {
        b.append("<li><a href=\"").append(esc(href)).append("\">").append(esc(text)).append("</a></li>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><script>function showelem(id){document.getElementById('note').textContent='相册 '+id+' 已更新';}</script>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
