package unnamed;

/**
 * Plain holder set field by field; with no constructor, unset fields stay null or 0.
 */
public class SettingsData {
    private int position;
    private String name;
    private String path;
    private String title;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
