// Stand-in for the app's backend (test code only): login area, api.md 4 (getCode, login, set_device_token).
package docapp.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * getCode makes a 4-digit code for a registered phone and prints it (the SMS gateway's stand-in);
 * login takes it once within 5 minutes. The test accounts, for which the app sends no getCode, get a
 * code at start that stays valid and is printed too.
 */
public class LoginArea implements StubServer.Area {

    static final String[] TEST_PHONES = {"13800000001", "13800000002", "13800000003"};
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;

    private final Random random = new SecureRandom();
    private final Map<String, String> testCodes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    /** Doctor id -> push token; an empty token unbinds (logout). */
    private final Map<Long, String> deviceTokens = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (String phone : TEST_PHONES) {
            testCodes.put(phone, newCode());
            System.out.println("[sms] test account " + phone + " login code " + testCodes.get(phone));
        }
        server.openRoute("api", "GET", "/api/clientb/getCode", this::getCode);
        server.openRoute("api", "GET", "/api/clientb/login", this::login);
        server.route("api", "GET", "/api/clientb/set_device_token", this::setDeviceToken);
    }

    private String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    Reply getCode(Request req) {
        String phone = req.param("phone", "").trim();
        if (server.doctorByPhone(phone) == null) return Reply.error(400, "该手机号未注册");
        String code = newCode();
        codes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFE_MS);
        System.out.println("[sms] " + phone + " code " + code);
        return Reply.ok().text("发送成功");
    }

    Reply login(Request req) {
        String phone = req.param("phone", "").trim();
        String code = req.param("code", "").trim();
        Doctor d = server.doctorByPhone(phone);
        boolean sent = code.equals(codes.get(phone)) && System.currentTimeMillis() < codeExpiry.get(phone);
        if (d == null || !sent && !code.equals(testCodes.get(phone))) return Reply.error(400, "验证码错误");
        if (sent) {
            codes.remove(phone);
            codeExpiry.remove(phone);
        }
        Map<String, Object> clinics = new LinkedHashMap<>();
        clinics.put("address", server.clinic.address);
        clinics.put("clinics_name", server.clinic.name);
        return Reply.ok().text("登录成功").put("token", server.newSession(d))
                .put("doctor_msg", d.profile()).put("clinics", clinics);
    }

    Reply setDeviceToken(Request req) {
        String token = req.param("device_token", "");
        if (token.isEmpty()) deviceTokens.remove(req.doctor.id);
        else deviceTokens.put(req.doctor.id, token);
        return Reply.ok();
    }

    /** Test hook: the code getCode last sent to this phone and login has not yet taken, or null. */
    public static String lastCode(String phone) {
        StubServer s = StubServer.running();
        synchronized (s) {
            return s.area(LoginArea.class).codes.get(phone);
        }
    }

    /** Test hook: the fixed login code of a test account (13800000001/2/3). */
    public static String testCode(String phone) {
        StubServer s = StubServer.running();
        synchronized (s) {
            return s.area(LoginArea.class).testCodes.get(phone);
        }
    }
}
