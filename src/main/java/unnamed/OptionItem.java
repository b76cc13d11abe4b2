/*
 * Holds one option's label, icon id and value, all set once in the constructor and only read
 * afterwards. Callers must cast the value back to the type they stored in it.
 */
package unnamed;

/**
 * One choice of a camera option: its label, its icon (a drawable id, 0 for none) and the value
 * handed to the camera (a flash mode String or a CamcorderProfile quality Integer).
 */
public class OptionItem {
    private final String label;
    private final int iconId;
    private final Object value;

    public OptionItem(String label, int iconId, Object value) {
        this.label = label;
        this.iconId = iconId;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getIconId() {
        return iconId;
    }

    public Object getValue() {
        return value;
    }
}
