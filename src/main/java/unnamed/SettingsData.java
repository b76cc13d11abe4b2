/*
 * Mutable record of an id, name, cover path and password. Only the name has a getter, so the other
 * three can be set but not read from outside.
 */
package unnamed;

public class SettingsData {
    private int id;
    private String name;
    private String coverPath;
    private String password;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
