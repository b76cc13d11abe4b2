/*
 * Owns one Anchor per Anchor.Side value, made in the constructor and indexed by the side's
 * ordinal.
 */
package unnamed;

/** A rectangle laid out by a LinearSystem through its four anchors. */
public class Widget {

    private final Anchor[] anchors = new Anchor[Anchor.Side.values().length];

    public Widget() {
        for (int i = 0; i < anchors.length; i++) {
            anchors[i] = new Anchor();
        }
    }

    public Anchor getAnchor(Anchor.Side side) {
        // Never null, since every slot is filled on construction.
        return anchors[side.ordinal()];
    }
}
