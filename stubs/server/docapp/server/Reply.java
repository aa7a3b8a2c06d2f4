// Stand-in for the app's backend (test code only): what a route handler answers.
package docapp.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON envelope (api.md 1.4) or raw bytes. Business errors are HTTP 200 with a non-200 {@code code};
 * the text goes into message, messege and msg alike, since each parser reads one of them.
 * Keys a parser reads before the code (e.g. data on an error) are added with {@link #put}.
 */
public class Reply {

    int status = 200;
    String contentType = "application/json; charset=utf-8";
    final Map<String, Object> json = new LinkedHashMap<>();
    byte[] bytes;

    /** {"code":200,"message":"ok","messege":"ok","msg":"ok"} */
    public static Reply ok() {
        return error(200, "ok");
    }

    /** {@link #ok()} plus "data". */
    public static Reply ok(Object data) {
        return ok().put("data", data);
    }

    /** HTTP 200 with a business code and its text in all three message keys. */
    public static Reply error(int code, String text) {
        return new Reply().put("code", code).text(text);
    }

    /** A bare HTTP status (401, 404, 405, 500...); the app reads no body then. */
    public static Reply status(int httpStatus, String text) {
        Reply r = error(httpStatus, text);
        r.status = httpStatus;
        return r;
    }

    public static Reply bytes(String contentType, byte[] bytes) {
        Reply r = new Reply();
        r.contentType = contentType;
        r.bytes = bytes;
        return r;
    }

    public Reply put(String key, Object value) {
        json.put(key, value);
        return this;
    }

    /** Sets message, messege and msg to the same text. */
    public Reply text(String text) {
        return put("message", text).put("messege", text).put("msg", text);
    }

    /** Api-host paging: {current_page, last_page, total, data}, pages 1-based. */
    public static Map<String, Object> laravelPage(List<?> all, int page, int perPage) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current_page", Math.max(page, 1));
        m.put("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        m.put("total", all.size());
        m.put("data", slice(all, page, perPage));
        return m;
    }

    /** Shop-host paging: {currentPage, totalPage, data} for the client's page and pageSize. */
    public static Map<String, Object> shopPage(List<?> all, int page, int pageSize) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currentPage", Math.max(page, 1));
        m.put("totalPage", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        m.put("data", slice(all, page, pageSize));
        return m;
    }

    private static List<Object> slice(List<?> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    byte[] body() {
        return bytes != null ? bytes : Json.write(json).getBytes(StandardCharsets.UTF_8);
    }
}
