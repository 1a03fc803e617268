// Stands in for the mobile server (not to be had): its synchronization (RBS) side, as stubs/sync-protocol.md defines it.
package com.brivatec.mobileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.json.JsonWriter;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/** Answers each sync POST with a download computed from the server data, the login and the upload. */
final class RbsSyncHandler implements HttpHandler {

    static final String PAST = "substitutionmanager_1_0_past_substitutes";
    static final String NEW = "substitutionmanager_1_0_new_substitutes";
    static final String REPLAY = "substitutionmanager_1_0_operationreplay";
    static final String PROPERTIES = "substitutionmanager_1_0_packageproperties";
    static final String KEYS = "substitutionmanager_1_0_keygenerator";
    static final String PERSONALIZATION = "personalization_key_values";

    static final int AUTH_OK = 1000;
    static final int AUTH_REFUSED = 4000;
    /** Client key ranges start above every key the server hands out itself. */
    static final long CLIENT_BASE = 1_000_000_000L;
    static final long BATCH = 1_000_000L;

    private final ServerData data;
    private final AtomicLong clients = new AtomicLong();
    /** Finished replays per user, sent with that user's next download. */
    private final Map<String, List<Map<String, Object>>> finished = new HashMap<>();

    RbsSyncHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "{\"error\":\"POST only\"}");
                return;
            }
            Map<String, Object> request;
            try {
                request = asMap(JsonReader.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                reply(ex, 400, write(Map.of("error", String.valueOf(e.getMessage()))));
                return;
            }
            String body;
            try {
                body = write(sync(request));
            } catch (RuntimeException e) {
                reply(ex, 500, write(Map.of("error", String.valueOf(e))));
                return;
            }
            reply(ex, 200, body);
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    Map<String, Object> sync(Map<String, Object> request) {
        String user = beforeLastAt(str(request.get("user")));
        if (!data.checkLogin(user, beforeLastAt(str(request.get("password"))))) {
            Map<String, Object> refused = new LinkedHashMap<>();
            refused.put("authValue", AUTH_REFUSED);
            refused.put("error", "unknown user or wrong activation code");
            return refused;
        }
        Map<String, Object> auth = decodeAuth(request.get("authParms"));
        Set<String> pubs = new HashSet<>();
        for (Object p : list(request.get("publications"))) pubs.add(str(p).toLowerCase(Locale.ROOT));
        boolean initial = pubs.contains("initialsync") || "true".equalsIgnoreCase(str(auth.get("isInitialSync")));
        boolean defaultPub = pubs.contains("default");
        boolean systemPub = defaultPub || pubs.contains("system");

        Map<String, Map<String, Object>> upload = new HashMap<>();
        for (Object t : list(request.get("upload"))) {
            Map<String, Object> table = asMap(t);
            upload.put(str(table.get("table")).toLowerCase(Locale.ROOT), table);
        }
        String pkUser = param(auth, upload, "PK_Username");
        if (pkUser.isEmpty()) pkUser = user;

        String queueKey = user.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> done;
        synchronized (finished) {
            done = finished.computeIfAbsent(queueKey, k -> new ArrayList<>());
            if (systemPub) replays(upload.get(REPLAY), pkUser, done);
            if (Boolean.TRUE.equals(request.get("uploadOnly"))) {
                return Map.of("authValue", AUTH_OK, "download", List.of());
            }
        }

        List<Object> download = new ArrayList<>();
        if (initial) download.add(keyRanges());
        if (initial || systemPub) {
            download.add(table(PROPERTIES, false, List.of(system(row("key", "protocol_version", "value", "2"), null, null)), List.of()));
        }
        if (systemPub) {
            synchronized (finished) {
                if (!done.isEmpty()) download.add(table(REPLAY, false, new ArrayList<>(done), List.of()));
                done.clear();
            }
        }
        if (defaultPub) {
            download.add(pastSubstitutes(pkUser));
            download.add(newSubstitutes(param(auth, upload, "PK_FirstName"), param(auth, upload, "PK_LastName")));
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("authValue", AUTH_OK);
        response.put("download", download);
        return response;
    }

    /** Joins the non-"x" chunks, decodes base64 and reads the JSON they carry. */
    static Map<String, Object> decodeAuth(Object parms) {
        StringBuilder b = new StringBuilder();
        for (Object chunk : list(parms)) {
            if (chunk != null && !"x".equals(chunk)) b.append(chunk);
        }
        if (b.length() == 0) return new HashMap<>();
        return asMap(JsonReader.parse(new String(Base64.getMimeDecoder().decode(b.toString()), StandardCharsets.UTF_8)));
    }

    /** A personalization value from the auth JSON, else from an uploaded personalization row. */
    private static String param(Map<String, Object> auth, Map<String, Map<String, Object>> upload, String key) {
        String v = str(auth.get(key)).trim();
        Map<String, Object> t = upload.get(PERSONALIZATION);
        if (v.isEmpty() && t != null) {
            for (Object r : list(t.get("rows"))) {
                if (key.equalsIgnoreCase(str(col(asMap(r), "key_name")))) v = str(col(asMap(r), "value")).trim();
            }
        }
        return v;
    }

    private void replays(Map<String, Object> table, String pkUser, List<Map<String, Object>> done) {
        if (table == null) return;
        for (Object r : list(table.get("rows"))) {
            Map<String, Object> row = asMap(r);
            if ("1".equals(str(col(row, "j")))) continue;
            String exception = "assignSubstitute".equals(str(col(row, "f"))) ? assign(str(col(row, "g")), pkUser) : null;
            Map<String, Object> completed = new LinkedHashMap<>();
            row.forEach((k, v) -> {
                if (!k.equalsIgnoreCase("i") && !k.equalsIgnoreCase("j")) completed.put(k, v);
            });
            completed.put("i", exception);
            completed.put("j", 1);
            done.add(completed);
        }
    }

    /** Carries out an assignSubstitute replay; returns null on success, else the exception JSON. */
    private String assign(String parameters, String pkUser) {
        Map<String, Object> entity = asMap(asMap(JsonReader.parse(parameters)).get("entity"));
        String user = str(entity.get("assignSubstituteIV_US_NAME")).trim();
        String substitute = str(entity.get("assignSubstituteIV_REP_NAME")).trim();
        LocalDate from = date(entity.get("assignSubstituteIV_START_DATE"));
        LocalDate to = date(entity.get("assignSubstituteIV_END_DATE"));
        if (from == null || to == null) return failure("start and end date are required");
        if (data.findEmployee(substitute) == null) return failure("unknown substitute " + substitute);
        data.addSubstitution(user.isEmpty() ? pkUser : user, substitute, from, to);
        return null;
    }

    private static String failure(String message) {
        return write(Map.of("message", message));
    }

    /** A fresh remote id with two key batches; replaces whatever ranges the client held. */
    private Map<String, Object> keyRanges() {
        long client = clients.incrementAndGet();
        String remoteId = "rbs" + client;
        List<Object> rows = new ArrayList<>();
        for (int batch = 1; batch <= 2; batch++) {
            long first = CLIENT_BASE * client + BATCH * (batch - 1);
            rows.add(row("first_id", first, "last_id", first + BATCH - 1, "next_id", first, "remote_id", remoteId, "batch_id", batch));
        }
        return table(KEYS, true, rows, List.of());
    }

    /** The user's substitutions; rows of every other server key are deleted. */
    private Map<String, Object> pastSubstitutes(String pkUser) {
        List<Object> rows = new ArrayList<>();
        Set<Long> mine = new HashSet<>();
        for (ServerData.Substitution s : data.substitutionsOf(pkUser)) {
            ServerData.Employee e = data.findEmployee(s.substitute());
            Map<String, Object> r = row("a", s.user(), "b", s.substitute(), "c", e == null ? null : e.personnelNumber(),
                    "d", s.from().toString(), "e", s.to().toString(), "f", e == null ? s.substitute() : e.fullName(),
                    "g", e == null ? null : e.position(), "h", e == null ? null : e.phone(), "i", e == null ? null : e.email());
            r.put("l", 0);
            for (String c : new String[] {"m", "n", "o", "p", "q", "r"}) r.put(c, null);
            rows.add(system(r, "j", s.id()));
            mine.add(s.id());
        }
        List<Object> deletes = new ArrayList<>();
        for (ServerData.Substitution s : data.getSubstitutions()) {
            if (!mine.contains(s.id())) deletes.add(row("j", s.id()));
        }
        return table(PAST, false, rows, deletes);
    }

    /** The employees matching the search; the previous search's rows go. */
    private Map<String, Object> newSubstitutes(String firstName, String lastName) {
        List<Object> rows = new ArrayList<>();
        for (ServerData.Employee e : data.searchEmployees(firstName, lastName)) {
            rows.add(system(row("a", e.userName(), "b", e.firstName(), "c", e.lastName(), "d", e.phone(),
                    "e", e.position(), "f", e.email()), "g", e.id()));
        }
        return table(NEW, true, rows, List.of());
    }

    /** Adds the replication system columns of a downloaded row that has no local change. */
    private static Map<String, Object> system(Map<String, Object> r, String keyColumn, Object key) {
        r.put("pending", 0);
        r.put("_pc", "N");
        r.put("_rp", 0);
        r.put("_rf", 0);
        if (keyColumn != null) r.put(keyColumn, key);
        r.put("_rc", 0);
        r.put("_ds", 0);
        return r;
    }

    private static Map<String, Object> table(String name, boolean truncate, List<Object> rows, List<Object> deletes) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("table", name);
        t.put("truncate", truncate);
        t.put("rows", rows);
        t.put("deletes", deletes);
        return t;
    }

    @SuppressWarnings("unchecked")
    private static String write(Map<String, Object> m) {
        JsonObject o = new JsonObject();
        m.forEach(o::put);
        return JsonWriter.format(o);
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    private static Object col(Map<String, Object> row, String name) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    private static LocalDate date(Object v) {
        String s = str(v).trim();
        return s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
    }

    private static String beforeLastAt(String s) {
        int at = s.lastIndexOf('@');
        return at < 0 ? s : s.substring(0, at);
    }

    private static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object v) {
        if (v instanceof Map) return (Map<String, Object>) v;
        throw new IllegalArgumentException("JSON object expected");
    }

    private static List<?> list(Object v) {
        return v instanceof List ? (List<?>) v : List.of();
    }
}
