/*
 * Holds the alignments ConfirmDialog offers, each enum constant carrying the Gravity integer that
 * TextView.setGravity expects.
 */
package unnamed;

import android.view.Gravity;

/**
 * Styling values for {@link ConfirmDialog}.
 */
public class DialogStyle {

    /**
     * Horizontal alignment of a dialog text, as a {@link Gravity} value.
     */
    public enum Alignment {
        LEFT(Gravity.LEFT), CENTER(Gravity.CENTER), RIGHT(Gravity.RIGHT);

        private final int gravity;

        Alignment(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }
}
