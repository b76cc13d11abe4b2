package unnamed;

/**
 * One choice of a camera option: its label, its icon (a drawable id, 0 for none) and the value
 * handed to the camera (a flash mode String or a CamcorderProfile quality Integer).
 */
public class OptionItem {
    private final String label;
    private final int id;
    private final Object value;

    public OptionItem(String label, int id, Object value) {
        this.label = label;
        this.id = id;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }
}
