// Stand-in for the app's backend: a small HTTP server on this machine that answers the endpoints the app calls, from seed.json and what earlier posts stored.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrivan.sonataconnect.Global.AesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dispatches on the path segment after the base: /Name/param/... Bodies are JSON whatever their
 * content type says, read as UTF-8 when it names that charset and as ISO-8859-1 otherwise. An
 * unknown name answers 404 and an endpoint that throws answers 500, or drops the connection
 * unanswered when what it throws is an IOException, as a lost network does. Replies are {"NameResult": ...}; encrypted ones carry {"Val": cipher} made
 * with the app's AesCipher and its Genkey string. Both are read from src/main/res/values/strings.xml.
 */
public class StandInBackend {

    /** One endpoint: answers a request with the value under "NameResult". */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A request's body (an object or an array) and its path parameters. */
    public static class Request {
        public JSONObject body = new JSONObject();
        public JSONArray array;
        public String[] path;
        public byte[] raw;
        public String contentType;

        public String get(String key) {
            return body.optString(key);
        }
    }

    public final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Reply keys that are not "NameResult". */
    public final Map<String, String> resultNames = new HashMap<>();
    public JSONObject data;
    public final String key;
    public final int port;

    public StandInBackend() throws Exception {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        key = resource(strings, "Genkey");
        port = URI.create(resource(strings, "GenPostroute")).getPort();
        reset();
        endpoints.put("PostLogin", request -> {
            JSONObject staff = find("staff", "LoginID", request.get("StaffID"));
            JSONObject account = find("registrations", "StaffID", request.get("StaffID"));
            boolean staffPassword = staff != null && staff.optString("Password").equals(request.get("Password"));
            boolean accountPassword = account != null && account.optString("Password").equals(request.get("Password"));
            if (!staffPassword && !accountPassword) {
                return "0";
            }
            JSONObject reply = new JSONObject(staff != null ? staff.toString() : "{}");
            reply.put("LoginID", request.get("StaffID"));
            reply.remove("Password");
            return encrypted(reply);
        });
        endpoints.put("PostRegistration", request -> {
            list("registrations").put(request.body);
            return "1";
        });
        endpoints.put("GetRegion", request -> encrypted(list("regions")));
        endpoints.put("GetStaffMobileRegion", request -> {
            JSONObject staff = staffMember(request.get("StaffID"));
            JSONArray regions = new JSONArray();
            for (int i = 0; staff != null && i < staff.getJSONArray("Regions").length(); i++) {
                regions.put(new JSONObject().put("regionName_", staff.getJSONArray("Regions").getString(i)));
            }
            return regions;
        });
        endpoints.put("GetUnit", request -> encrypted(select("units", "Region", request.get("Region"))));
        endpoints.put("GetUnitLocation", request -> find("units", "Unitname_", request.get("Unit")));
        endpoints.put("GetStaffMobileDetail", request -> encrypted(select("staff", "Unit", request.get("Unit"))));
        endpoints.put("GetCenterList", request -> encrypted(select("centers", "Unit", request.get("StaffID"))));
        endpoints.put("GetCentersENC", request -> encrypted(select("centers", "StaffID", plainOf(request.get("StaffID")))));
        HrEndpoints.register(this);
        LeaveAttendanceEndpoints.register(this);
        ClaimAdminEndpoints.register(this);
        TaskEndpoints.register(this);
        GrievanceEndpoints.register(this);
        CenterEndpoints.register(this);
        FieldWorkEndpoints.register(this);
        PlanVerificationEndpoints.register(this);
        CovidTrainingEndpoints.register(this);
    }

    private static String resource(String strings, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
        if (!m.find()) {
            throw new IllegalStateException("no string " + name);
        }
        return m.group(1);
    }

    /** Forgets every post and reloads the seed data. */
    public synchronized void reset() throws Exception {
        try (InputStream in = StandInBackend.class.getResourceAsStream("seed.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public StandInBackend start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    /** The list stored under name in the data, made empty when absent. */
    public synchronized JSONArray list(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The first entry of a list whose field equals value, or null. */
    public synchronized JSONObject find(String name, String field, String value) throws JSONException {
        JSONArray entries = list(name);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString(field).equals(value)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /** The entries of a list whose field equals value. */
    public synchronized JSONArray select(String name, String field, String value) throws JSONException {
        JSONArray entries = list(name);
        JSONArray selected = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString(field).equals(value)) {
                selected.put(entries.getJSONObject(i));
            }
        }
        return selected;
    }

    /** The staff member whose login id or staff number this is, or null. */
    public synchronized JSONObject staffMember(String id) throws JSONException {
        JSONObject staff = find("staff", "LoginID", id);
        return staff != null ? staff : find("staff", "StaffNo", id);
    }

    /** The pending entries of a list from staff who report to the approver, each with its StaffName. */
    public synchronized JSONArray pendingFor(String name, String approverId) throws JSONException {
        JSONArray pending = new JSONArray();
        JSONArray entries = select(name, "Status", "Pending");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject staff = staffMember(entries.getJSONObject(i).optString("StaffID"));
            if (staff != null && staff.optString("ApproverID").equals(approverId)) {
                pending.put(new JSONObject(entries.getJSONObject(i).toString()).put("StaffName", staff.optString("StaffName")));
            }
        }
        return pending;
    }

    /** {"Val": cipher of the value's JSON text}, as the app decrypts it. */
    public String encrypted(Object value) throws Exception {
        return new JSONObject().put("Val", new AesCipher().encryptString(value.toString(), key)).toString();
    }

    /** A value that may come encrypted or plain: the decrypted text, or the value as it is. */
    public String plainOf(String value) {
        try {
            return new AesCipher().decryptString(value, key);
        } catch (Exception e) {
            return value;
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            String[] segments = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/");
            Request request = new Request();
            request.path = segments;
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            request.raw = body.toByteArray();
            boolean utf8 = request.contentType != null && request.contentType.toUpperCase().contains("CHARSET=UTF-8");
            String text = new String(request.raw, utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1).trim();
            if (text.startsWith("[")) {
                request.array = new JSONArray(text);
            } else if (text.startsWith("{")) {
                request.body = (JSONObject) new JSONTokener(text).nextValue();
            }
            Endpoint endpoint = endpoints.get(segments[0]);
            String reply;
            if (endpoint == null) {
                send(exchange, 404, new JSONObject().put("Message", "No endpoint " + segments[0]).toString());
                return;
            } else {
                Object answer;
                synchronized (this) {
                    answer = endpoint.answer(request);
                }
                reply = new JSONObject().put(resultNames.getOrDefault(segments[0], segments[0] + "Result"), answer).toString();
            }
            send(exchange, 200, reply);
        } catch (java.io.IOException e) {
            exchange.close();
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"Message\":\"" + e + "\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String reply) {
        try {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = new StandInBackend().start();
        System.out.println("Stand-in backend on http://127.0.0.1:" + backend.port + "/");
    }
}
