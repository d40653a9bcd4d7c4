/*
 * Starts one StandInServer on a free port for the whole class and drives its REST endpoints over
 * real HTTP, as the app would. call posts JSON to a named endpoint, send does the raw HTTP and
 * asserts a 200, and collect/elem read album 501 back to check what was stored. All tests share
 * the same running server and its state. Because uploads and captions both land in album 501,
 * tests look elements up by id, never by position.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server keeps what the app sends: a caption, an upload, a confirmed QR login. */
public class StandInServerTest {

    /**
     * Both fields are set once in start() and shared by every test.
     */
    private static StandInServer server;
    private static String api;

    @BeforeClass
    public static void start() throws IOException {
        server = new StandInServer();
        // Port 0 lets the server pick a free port. start returns the root URL, and the app's
        // server path is appended to form the API base.
        api = server.start(0) + "/statichtml/bjmovie01/site/public";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void captionSetIsReadBackByGetCollect() throws IOException {
        String sid = login("chen", "123456");
        // A caption set on element 9001 must be answered with status 0.
        JsonObject set = call("setCollectElem", sid, "{\"wfcollectelem_id\":\"9001\",\"item\":{\"sortorder\":0,\"subject\":\"夏天的花园\",\"deleted\":false}}");
        assertEquals(0, set.get("status").getAsInt());
        // Element id 1 is answered with status 8 instead of 0. The HTTP status is still 200,
        // because send asserts that before parsing.
        assertEquals(8, call("setCollectElem", sid, "{\"wfcollectelem_id\":\"1\",\"item\":{\"subject\":\"x\"}}").get("status").getAsInt());
        assertEquals("夏天的花园", elem(collect(sid), 9001).get("subject").getAsString());
    }

    @Test
    public void uploadAppearsInTheAlbum() throws IOException {
        String sid = login("chen", "123456");
        byte[] photo = "photo bytes".getBytes(StandardCharsets.UTF_8);
        // The multipart body is built by hand: boundary b0, a single part named fileToUpload, then
        // the closing "--b0--" delimiter written after the bytes.
        String head = "--b0\r\nContent-Disposition: form-data; name=\"fileToUpload\"; filename=\"beach.jpg\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(head.getBytes(StandardCharsets.UTF_8));
        body.write(photo);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        // crmk carries the caption percent-encoded as UTF-8. The assertion on subject below
        // expects it back decoded.
        JsonObject up = parse(send(api + "/rest_api/addCollectElem_binary.php?session_id=" + sid + "&collectId=501&crmk=%E6%B2%99%E6%BB%A9",
                "multipart/form-data; boundary=b0", body.toByteArray()));
        assertTrue(up.get("isSuccess").getAsBoolean());
        // The new element's id comes from the upload response and is then looked up in the album.
        JsonObject e = elem(collect(sid), up.getAsJsonObject("wfcollectelem").get("id").getAsInt());
        assertEquals("沙滩", e.get("subject").getAsString());
        // The part was sent as application/octet-stream, so the expected image/jpeg cannot come
        // from the part's own Content-Type.
        assertEquals("image/jpeg", e.get("wfextension").getAsString());
        // The element url already has a query, so width and height are appended with &. The body
        // must equal the uploaded bytes unchanged.
        assertEquals("photo bytes", new String(send(e.get("url").getAsString() + "&width=90&height=90", null, null), StandardCharsets.UTF_8));
    }

    @Test
    public void confirmedQrLogsIn() throws IOException {
        String sid = call("createSession", null, "{\"scopeid\":\"8\"}").get("session_id").getAsString();
        // Cuts the API path off the base, because the /stub/ control endpoints sit at the server
        // root.
        String root = api.substring(0, api.indexOf("/statichtml"));
        // The order is required: scanQR (acting as user lee) comes before the "get" check, and
        // confirmQR comes before the "login" check. The confirmed login keeps the same session id.
        send(root + "/stub/scanQR?session_id=" + sid + "&user=lee", null, null);
        assertTrue(call("loginQRCodeVerify", sid, "{\"type\":\"get\",\"time\":\"1\"}").get("isSuccess").getAsBoolean());
        send(root + "/stub/confirmQR?session_id=" + sid, null, null);
        JsonObject r = call("loginQRCodeVerify", sid, "{\"type\":\"login\",\"time\":\"1\"}");
        assertTrue(r.get("isSuccess").getAsBoolean());
        assertEquals(sid, r.get("sessionid").getAsString());
        assertEquals("102", r.getAsJsonObject("login").getAsJsonObject("other").getAsJsonObject("user").get("id_user").getAsString());
    }

    /**
     * Opens a fresh session, logs it in with the password form's JSON, and returns the session id
     * for later calls.
     */
    private static String login(String user, String password) throws IOException {
        String sid = call("createSession", null, "{}").get("session_id").getAsString();
        assertTrue(call("login", sid, "{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}").get("isSuccess").getAsBoolean());
        return sid;
    }

    private static JsonObject collect(String sid) throws IOException {
        return call("getCollect", sid, "{\"collect_id\":\"501\"}").getAsJsonObject("item");
    }

    private static JsonObject elem(JsonObject album, int id) {
        for (JsonElement e : album.getAsJsonArray("elems")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        // Thrown when the id is missing, so the test fails with that id rather than with a null
        // dereference.
        throw new AssertionError("no element " + id);
    }

    private static JsonObject call(String name, String sid, String json) throws IOException {
        // The session id goes into the query unencoded. With a null sid no query is added.
        String url = api + "/rest_api/" + name + ".php" + (sid == null ? "" : "?session_id=" + sid);
        return parse(send(url, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] send(String url, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body makes HttpURLConnection send a POST. Without one the request is a GET,
        // and the type argument is not used.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // A non-200 reply fails the test here, before any attempt to read the body.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
