// Stand-in for the app's backend (test code only): a doctor or staff account.
package docapp.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields are named by the keys of the login reply's doctor_msg (api.md 4.2). role is a comma list of
 * A owner, B finance, C doctor, D nurse. sex 0 男 / 1 女. Fields the app accepts as null are boxed.
 */
public class Doctor {
    public long id;
    public long cic_clinics_id;
    public String name;
    public Integer sex = 0;
    public String birthday = "1980-01-01";
    public String head;
    public Integer work_year_start = 2008;
    public String work_subjects = "内科";
    public String work_diseases = "高血压/糖尿病";
    public String work_info = "";
    public String position;
    public String wx_code = "";
    public String device;
    public String phone;
    public String pcode = "";
    public String tel = "";
    public String role;
    public int is_doctor;
    public long point;
    public Long fans_id;
    public String create_at = "2019-03-01 09:00:00";
    public String update_at = "2019-03-01 09:00:00";
    public String argee_at = "2019-03-01 09:00:00";
    public int status = 1;
    public String sys_team_id;

    public Doctor(long id, String phone, String name, String role, String position, Clinic clinic, Team team) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.role = role;
        this.position = position;
        this.is_doctor = role.contains("C") ? 1 : 0;
        this.cic_clinics_id = clinic.id;
        this.sys_team_id = String.valueOf(team.id);
    }

    /** doctor_msg as login sends it. */
    public Map<String, Object> profile() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("cic_clinics_id", cic_clinics_id);
        m.put("name", name);
        m.put("sex", sex);
        m.put("birthday", birthday);
        m.put("head", head);
        m.put("work_year_start", work_year_start);
        m.put("work_subjects", work_subjects);
        m.put("work_diseases", work_diseases);
        m.put("work_info", work_info);
        m.put("position", position);
        m.put("wx_code", wx_code);
        m.put("device", device);
        m.put("phone", phone);
        m.put("pcode", pcode);
        m.put("tel", tel);
        m.put("role", role);
        m.put("is_doctor", is_doctor);
        m.put("point", point);
        m.put("fans_id", fans_id);
        m.put("create_at", create_at);
        m.put("update_at", update_at);
        m.put("argee_at", argee_at);
        m.put("status", status);
        m.put("sys_team_id", sys_team_id);
        return m;
    }
}
