// Stand-in for the app's backend (test code only): splash/foreground ads, api.md 5.1 (splash_screen).
package docapp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app sends the ad type (1 welcome page, 2 home/foreground) in the display_time parameter and
 * deletes on the device every ad of that type not returned; an ad is returned until its stop_time
 * (unix seconds). interval_time is the hours the device waits after the last ad it showed (after
 * create_at while it has shown none) before showing it.
 */
public class SplashArea implements StubServer.Area {

    private final List<Map<String, Object>> ads = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        long stop = System.currentTimeMillis() / 1000 + 365L * 24 * 3600;
        ads.add(ad(server, 1, 1, 0x2E7D32, stop));
        ads.add(ad(server, 2, 2, 0x1565C0, stop));
        server.openRoute("api", "GET", "/api/clientb/splash_screen", this::splash);
    }

    private static Map<String, Object> ad(StubServer server, long id, long type, int rgb, long stop) {
        String img = server.putFile("/files/ad" + id + ".png", StubServer.png(rgb, 180, 320));
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", id);
        ad.put("type", type);
        ad.put("img1", img);
        ad.put("img2", img);
        ad.put("img3", img);
        ad.put("img4", img);
        ad.put("interval_time", 24);
        ad.put("if_skip", 1);
        ad.put("display_time", 3);
        ad.put("stop_time", stop);
        ad.put("if_sign", 0);
        ad.put("linkurl", "");
        ad.put("update_at", StubServer.now());
        ad.put("create_at", StubServer.now());
        return ad;
    }

    /** Test hook: one more ad, created at the given time, shown every intervalHours, opening link. */
    public void add(long id, long type, String createAt, int intervalHours, String link) {
        Map<String, Object> ad = ad(server, id, type, 0xEF6C00, System.currentTimeMillis() / 1000 + 3600);
        ad.put("create_at", createAt);
        ad.put("interval_time", intervalHours);
        ad.put("linkurl", link);
        ads.add(ad);
    }

    Reply splash(Request req) {
        int type = req.intParam("display_time", 0);
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> ad : ads) {
            if ((long) ad.get("type") == type && (long) ad.get("stop_time") > now) shown.add(ad);
        }
        return Reply.ok(shown);
    }
}
