// Stand-in for the socialLink backend server, which can't be had here (plain JDK 17, no libraries).
// Every reply is computed from the tab-separated data file and the request; nothing is canned.
// Changes (update_profile, delete_account) are kept in memory only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SocialLinkServer {
    record Violation(String user, LocalDate date, LocalTime time, String lat, String lng) {}

    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final List<Violation> violations = new ArrayList<>();
    private HttpServer http;

    public static SocialLinkServer start(Path dataFile, int port) throws IOException {
        SocialLinkServer s = new SocialLinkServer();
        s.load(dataFile);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) { System.err.println("usage: SocialLinkServer <data.tsv> [port]"); System.exit(2); }
        SocialLinkServer s = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
    }

    private void load(Path file) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(file, UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (f[0].equals("user")) {
                Map<String, String> u = new LinkedHashMap<>();
                for (int i = 1; i < f.length; i++) {
                    int eq = f[i].indexOf('=');
                    if (eq > 0) u.put(f[i].substring(0, eq), f[i].substring(eq + 1));
                }
                if (!u.containsKey("user_id")) throw new IOException(file + ":" + n + ": user without user_id");
                users.put(u.get("user_id"), u);
            } else if (f[0].equals("violation") && f.length >= 6) {
                violations.add(new Violation(f[1], LocalDate.parse(f[2]), LocalTime.parse(f[3]), f[4], f[5]));
            } else throw new IOException(file + ":" + n + ": bad line");
        }
        violations.sort(Comparator.comparing(Violation::date).thenComparing(Violation::time));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> p = new HashMap<>();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String name = path.startsWith("/socialLink/") ? path.substring(12) : "";
            Map<String, Object> reply;
            try {
                synchronized (this) {
                    reply = switch (name) {
                        case "login" -> login(p);
                        case "update_profile" -> updateProfile(p);
                        case "delete_account" -> deleteAccount(p);
                        case "voilation_report" -> violationReport(p);
                        case "header_report" -> headerReport(p);
                        case "user_report" -> userReport(p);
                        default -> null;
                    };
                }
            } catch (RuntimeException e) {
                reply = fail("Invalid request", false);
            }
            byte[] out = json(reply != null ? reply : fail("Unknown request: " + path, false)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply != null ? 200 : 404, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private static Map<String, Object> ok(String reason, Object... kv) {
        Map<String, Object> m = obj("result", true, "reason", reason);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(String reason, boolean expired) {
        return obj("result", false, "reason", reason, "isSessionExpired", expired);
    }

    private static final Map<String, Object> EXPIRED = fail("Session expired, please login again", true);

    private Map<String, String> tokenUser(Map<String, String> p) {
        Map<String, String> u = users.get(p.get("user_id"));
        return u != null && p.get("api_token") != null && p.get("api_token").equals(u.get("apiToken")) ? u : null;
    }

    private Map<String, Object> login(Map<String, String> p) {
        for (Map<String, String> u : users.values())
            if (p.get("mobile") != null && p.get("mobile").equals(u.get("mobile")) && Objects.equals(u.get("password"), p.get("password"))) {
                Map<String, Object> data = new LinkedHashMap<>(u);
                data.remove("password");
                return ok("Login successful", "data", data);
            }
        return fail("Invalid mobile number or password", false);
    }

    private Map<String, Object> updateProfile(Map<String, String> p) {
        Map<String, String> u = tokenUser(p);
        if (u == null) return EXPIRED;
        p.forEach((k, v) -> { if (!k.equals("user_id") && !k.equals("api_token")) u.put(k, v); });
        return ok("Profile updated successfully");
    }

    private Map<String, Object> deleteAccount(Map<String, String> p) {
        String id = p.get("user_id");
        if (users.remove(id) == null) return fail("User not found", false);
        violations.removeIf(v -> v.user().equals(id));
        return ok("Account deleted successfully");
    }

    private String groupOf(String id) {
        String g = users.get(id).get("group");
        return g == null || g.isEmpty() ? "user:" + id : g;
    }

    private List<Violation> groupViolations(String id) {
        String g = groupOf(id);
        return violations.stream().filter(v -> users.containsKey(v.user()) && groupOf(v.user()).equals(g)).toList();
    }

    private static LocalDate bucket(LocalDate d, String action, LocalDate from) {
        LocalDate start = switch (action) {
            case "3" -> d.withDayOfMonth(Math.min((d.getDayOfMonth() - 1) / 7, 4) * 7 + 1);
            case "4" -> d.withDayOfMonth(1);
            default -> d;
        };
        return start.isBefore(from) ? from : start;
    }

    private Map<String, Object> violationReport(Map<String, String> p) {
        String id = p.get("user_id");
        if (!users.containsKey(id)) return EXPIRED;
        String action = p.getOrDefault("action", "1");
        LocalDate from = LocalDate.parse(p.get("from_date")), to = LocalDate.parse(p.get("to_date"));
        Map<LocalDate, int[]> buckets = new LinkedHashMap<>(); // [mine, org]
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) buckets.putIfAbsent(bucket(d, action, from), new int[2]);
        List<Object> data = new ArrayList<>();
        int org = 0;
        for (Violation v : groupViolations(id)) {
            if (v.date().isBefore(from) || v.date().isAfter(to)) continue;
            int[] c = buckets.get(bucket(v.date(), action, from));
            c[1]++;
            org++;
            if (v.user().equals(id)) {
                c[0]++;
                data.add(obj("lat", v.lat(), "lng", v.lng(), "date", v.date().toString(), "time", v.time().format(HMS)));
            }
        }
        if (data.isEmpty()) return fail("No violation found", false);
        List<Object> mine = new ArrayList<>(), orgs = new ArrayList<>();
        buckets.forEach((d, c) -> { mine.add(obj("date", d.toString(), "mycount", c[0])); orgs.add(obj("date", d.toString(), "mycount", c[1])); });
        return ok("Success", "voilationCount", data.size(), "voilationData", data,
                "voilationDataDateWise", mine, "orgVoilationData", orgs, "orgVoilationCount", org);
    }

    private Map<String, Object> headerReport(Map<String, String> p) {
        if (tokenUser(p) == null) return EXPIRED;
        String id = p.get("user_id");
        TreeMap<LocalDate, Integer> perDay = new TreeMap<>();
        Set<YearMonth> months = new HashSet<>();
        int total = 0;
        for (Violation v : violations)
            if (v.user().equals(id)) { total++; perDay.merge(v.date(), 1, Integer::sum); months.add(YearMonth.from(v.date())); }
        LocalDate maxDay = null;
        for (Map.Entry<LocalDate, Integer> e : perDay.entrySet()) if (maxDay == null || e.getValue() > perDay.get(maxDay)) maxDay = e.getKey();
        return ok("Success", "totalVoilation", total,
                "lastVoilationDate", perDay.isEmpty() ? "" : perDay.lastKey().toString(),
                "averageVoilation", months.isEmpty() ? 0.0 : (double) total / months.size(),
                "maxVoilationCount", maxDay == null ? 0 : perDay.get(maxDay),
                "maxVoilationDate", maxDay == null ? "" : maxDay.toString());
    }

    private Map<String, Object> userReport(Map<String, String> p) {
        if (tokenUser(p) == null) return EXPIRED;
        LocalDate day = LocalDate.parse(p.get("date")), first = day.minusDays(29);
        TreeMap<String, Integer> dayHour = new TreeMap<>(), slots = new TreeMap<>();
        int[] perHour = new int[24];
        LocalDate[] lastInHour = new LocalDate[24];
        int n = 0;
        for (Violation v : groupViolations(p.get("user_id"))) {
            if (v.date().isBefore(first) || v.date().isAfter(day)) continue;
            int h = v.time().getHour();
            n++;
            dayHour.merge(v.date() + " " + two(h), 1, Integer::sum);
            perHour[h]++;
            if (lastInHour[h] == null || v.date().isAfter(lastInHour[h])) lastInHour[h] = v.date();
            if (v.date().equals(day)) slots.merge(two(h) + ":" + two(v.time().getMinute() / 15 * 15) + ":00", 1, Integer::sum);
        }
        if (n == 0) return fail("No violation found", false);
        String best = null;
        for (Map.Entry<String, Integer> e : dayHour.entrySet()) if (best == null || e.getValue() > dayHour.get(best)) best = e.getKey();
        int bh = 0;
        for (int h = 1; h < 24; h++) if (perHour[h] > perHour[bh]) bh = h;
        List<Object> total = new ArrayList<>();
        slots.forEach((t, c) -> total.add(obj("contacts", String.valueOf(c), "intervals", t)));
        return ok("Success", "avgVoilationInLastMonth", obj("contacts", dec(n / 30.0)),
                "maxVoilationTimeSlot", obj("timeSlot", best.substring(11) + ":00:00",
                        "voilationCount", String.valueOf(dayHour.get(best)), "date", best.substring(0, 10)),
                "avgVoilationInTimeSlot", obj("intervals", two(bh) + ":00:00", "avgDate", lastInHour[bh].toString(),
                        "voilationCount", dec(perHour[bh] / 30.0)),
                "totalVoilation", total);
    }

    private static String two(int i) { return i < 10 ? "0" + i : String.valueOf(i); }

    private static String dec(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null || o instanceof Boolean || o instanceof Number) return String.valueOf(o);
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(quote(k.toString()) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        return quote(o.toString());
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> { if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c)); else b.append(c); }
            }
        }
        return b.append('"').toString();
    }
}
