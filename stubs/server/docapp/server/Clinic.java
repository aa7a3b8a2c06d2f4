// Stand-in for the app's backend (test code only): the clinic the seeded doctors work at.
package docapp.server;

public class Clinic {
    public long id;
    public String name;
    public String address;

    public Clinic(long id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }
}
