// Stand-in for the app's backend (test code only): the team (sys_team_id) the seeded doctors belong to.
package docapp.server;

public class Team {
    public long id;

    public Team(long id) {
        this.id = id;
    }
}
