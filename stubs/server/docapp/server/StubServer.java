// Stand-in for the app's backend (api/shop/upload.docapp.example), in memory, for tests and local runs only.
package docapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Routes by Host (api / shop / upload / file; stubs/hosts points the four hosts at 127.0.0.1) and path.
 * The core holds the clinic, team, doctors, sessions and served files; each app area keeps its own
 * data and endpoints in its own file.
 *
 * Adding an area: write {@code class XxxArea implements StubServer.Area}; in {@code register(server)}
 * seed the area's own lists and register its endpoints, e.g.
 * {@code server.route("api", "GET", "/api/clientb/message", this::messages)} (token-protected:
 * {@code req.doctor} is the logged-in doctor) or {@code server.openRoute(...)} (no token needed);
 * handlers answer {@code Reply.ok(data)}, {@code Reply.error(code, text)}, {@code Reply.laravelPage}/
 * {@code shopPage} for lists. Then add {@code new XxxArea()} to the list in {@link #start}.
 * Handlers run one at a time, so plain collections are fine; a test hook locks the server
 * ({@code synchronized (StubServer.running())}) before reading an area's data.
 */
public class StubServer {

    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    public interface Area {
        void register(StubServer server);
    }

    private record Route(String method, boolean open, Handler handler) {
    }

    private static volatile StubServer running;

    public Clinic clinic;
    public Team team;
    public final List<Doctor> doctors = new ArrayList<>();
    /** Session token -> doctor. */
    public final Map<String, Doctor> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private List<Area> areas = List.of();
    private HttpServer http;
    private ExecutorService pool;
    private int port = 80;

    public static void main(String[] args) throws Exception {
        new StubServer().start(Integer.getInteger("stub.port", 80));
        Thread.currentThread().join();
    }

    /** Seeds the data, registers every area and listens on 127.0.0.1:port (or the address in -Dstub.host). */
    public synchronized StubServer start(int port) throws IOException {
        this.port = port;
        seed();
        areas = List.of(new LoginArea(), new SplashArea(), new YouzanArea(), new DiagnosisArea(), new MallArea(), new MineArea(),
                new OutpatientArea(), new HomeArea());
        for (Area a : areas) a.register(this);
        String address = System.getProperty("stub.host", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        running = this;
        System.out.println("[stub] backend stand-in listening on " + address + ":" + port);
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        running = null;
    }

    private void seed() {
        clinic = new Clinic(11, "康宁社区诊所", "示例市健康路18号");
        team = new Team(3);
        String head = putFile("/files/head.png", png(0x90A4AE, 96, 96));
        Doctor[] seeded = {
                new Doctor(101, "13800000001", "张院长", "A,C", "院长", clinic, team),
                new Doctor(102, "13800000002", "李医生", "C", "主治医师", clinic, team),
                new Doctor(103, "13800000003", "王会计", "B", "财务", clinic, team),
                new Doctor(104, "13900000004", "赵护士", "D", "护士", clinic, team),
                new Doctor(105, "13900000005", "陈医生", "C", "医师", clinic, team),
        };
        for (Doctor d : seeded) d.head = head;
        seeded[0].point = 1200;
        seeded[1].sex = 1;
        seeded[3].sex = null;
        seeded[3].work_year_start = null;
        seeded[3].work_subjects = null;
        seeded[3].work_diseases = null;
        seeded[3].work_info = null;
        doctors.addAll(Arrays.asList(seeded));
    }

    /** A token-protected route: without a valid token (param token, else header doc-token) HTTP 401. */
    public void route(String host, String method, String path, Handler handler) {
        routes.put(host + " " + path, new Route(method, false, handler));
    }

    /** A route that needs no token. */
    public void openRoute(String host, String method, String path, Handler handler) {
        routes.put(host + " " + path, new Route(method, true, handler));
    }

    /** Serves bytes by GET at this path on every host; returns the absolute URL on the upload host. */
    public synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return url("upload", path);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** http://HOST.docapp.example[:port]PATH */
    public String url(String host, String path) {
        return "http://" + host + ".docapp.example" + (port == 80 ? "" : ":" + port) + path;
    }

    public Doctor doctorByPhone(String phone) {
        for (Doctor d : doctors) {
            if (d.phone.equals(phone)) return d;
        }
        return null;
    }

    /** Makes a fresh session token for the doctor. */
    public String newSession(Doctor d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, d);
        return token;
    }

    /** The registered area of this class. */
    public <T extends Area> T area(Class<T> type) {
        for (Area a : areas) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    /** Now as yyyy-MM-dd HH:mm:ss, the app's date format. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A solid-colour PNG placeholder. */
    public static byte[] png(int rgb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The server started last (null once stopped), for test hooks. */
    public static StubServer running() {
        return running;
    }

    /** Test hook: the seeded doctor with this phone, or null. */
    public static Doctor doctor(String phone) {
        StubServer s = running;
        synchronized (s) {
            return s.doctorByPhone(phone);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            Request req = new Request(ex);
            synchronized (this) {
                reply = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "服务器报错");
        }
        System.out.println("[stub] " + what + " -> " + reply.status);
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(Request req) throws Exception {
        String token = req.param("token", "");
        req.doctor = sessions.get(token.isEmpty() ? String.valueOf(req.header("doc-token")) : token);
        Route r = routes.get(req.host + " " + req.path);
        if (r == null) return req.method.equals("GET") ? fileReply(req.path) : Reply.status(404, "not found");
        if (!r.method.equals(req.method)) return Reply.status(405, "method not allowed");
        if (!r.open && req.doctor == null) return Reply.status(401, "token无效");
        return r.handler.handle(req);
    }

    /** The stored file at this path, or 404. */
    public synchronized Reply fileReply(String path) {
        byte[] f = files.get(path);
        return f == null ? Reply.status(404, "not found") : Reply.bytes(contentType(path), f);
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
