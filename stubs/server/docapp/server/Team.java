// Stand-in for the app's backend (test code only): the team (sys_team_id) the seeded doctors belong to.
package docapp.server;

public class Team {
    public long id;
    public String name;

    public Team(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
