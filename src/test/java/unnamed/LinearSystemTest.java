/*
 * Builds small layouts of Widget anchors in a LinearSystem and checks the integer values that
 * minimize() settles on. Each test gets anchor variables through getObjectVariable and fixes a
 * start with addVariableBound. It then adds equality rows and greater-than constraints, each with
 * a strength: 6 is used for required constraints and lower numbers for weaker wishes. Results are
 * read back through getObjectVariableValue. The tests cover conflicts between strengths, a
 * required constraint added last, reuse after reset, negative values and growth of the internal
 * table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinearSystemTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with its own
     * empty system.
     */
    private final LinearSystem system = new LinearSystem();

    private Variable var(Widget widget, Anchor.Side side) {
        return system.getObjectVariable(widget.getAnchor(side));
    }

    private int value(Widget widget, Anchor.Side side) {
        return system.getObjectVariableValue(widget.getAnchor(side));
    }

    @Test
    public void strengthsDecideBetweenConstraints() throws Exception {
        Widget a = new Widget(), b = new Widget(), c = new Widget(), d = new Widget(), e = new Widget();
        Variable aLeft = var(a, Anchor.Side.LEFT), aRight = var(a, Anchor.Side.RIGHT);
        Variable bLeft = var(b, Anchor.Side.LEFT), bRight = var(b, Anchor.Side.RIGHT);
        Variable cLeft = var(c, Anchor.Side.LEFT), cRight = var(c, Anchor.Side.RIGHT);
        Variable dLeft = var(d, Anchor.Side.LEFT), eLeft = var(e, Anchor.Side.LEFT);
        system.addVariableBound(aLeft, 0);
        // a spans 0 to 100 at the required strength.
        system.createConstraintRow(aRight, aLeft, 100, 6);
        system.addVariableBound(bLeft, 300);
        // b: a weak width of 50 loses to a required 80
        system.createConstraintRow(bRight, bLeft, 50, 1);
        // b starts at 300 and, with the required width, ends at 380.
        system.createConstraintRow(bRight, bLeft, 80, 6);
        // c: 20 wide, centred between a and b, never before a's end
        system.createConstraintRow(cRight, cLeft, 20, 6);
        // With bias 0.5, the gap from aRight to cLeft equals the gap from cRight to bLeft: (300 -
        // 100 - 20) / 2 = 90, which gives cLeft 190 and cRight 210.
        system.addGeneralConstraint(cLeft, aRight, 0, 0.5f, bLeft, cRight, 0, 2);
        system.addGreaterThanConstraint(cLeft, aRight, 0, 6);
        // d: the stronger of two wishes wins while a required minimum holds
        system.createConstraintRow(dLeft, aLeft, 0, 1);
        // Strength 3 beats strength 1, so d sits at 150 rather than 0. That value already meets
        // the required minimum of aRight + 10 = 110.
        system.createConstraintRow(dLeft, aLeft, 150, 3);
        system.addGreaterThanConstraint(dLeft, aRight, 10, 6);
        // e: the required minimum beats a strong wish
        system.createConstraintRow(eLeft, aLeft, 0, 5);
        system.addGreaterThanConstraint(eLeft, aRight, 10, 6);
        system.minimize();
        assertEquals(100, value(a, Anchor.Side.RIGHT));
        assertEquals(380, value(b, Anchor.Side.RIGHT));
        assertEquals(190, value(c, Anchor.Side.LEFT));
        assertEquals(210, value(c, Anchor.Side.RIGHT));
        assertEquals(150, value(d, Anchor.Side.LEFT));
        assertEquals(110, value(e, Anchor.Side.LEFT));
    }

    @Test
    public void requiredMinimumAddedAfterWeakerWishesHolds() throws Exception {
        Widget a = new Widget(), x = new Widget();
        Variable aLeft = var(a, Anchor.Side.LEFT), xLeft = var(x, Anchor.Side.LEFT);
        system.addVariableBound(aLeft, 0);
        // Two equal-strength wishes, 200 and 0, both lose to the required minimum of 250 that is
        // added after them.
        system.createConstraintRow(xLeft, aLeft, 200, 1);
        system.createConstraintRow(xLeft, aLeft, 0, 1);
        // its row then holds only restricted variables, so an extra variable stands in first
        system.addGreaterThanConstraint(xLeft, aLeft, 250, 6);
        system.minimize();
        assertEquals(250, value(x, Anchor.Side.LEFT));
    }

    @Test
    public void resetLetsTheSameWidgetsSolveAgain() throws Exception {
        Widget a = new Widget(), b = new Widget();
        system.addVariableBound(var(a, Anchor.Side.LEFT), 10);
        system.createConstraintRow(var(b, Anchor.Side.LEFT), var(a, Anchor.Side.LEFT), 40, 6);
        system.minimize();
        assertEquals(50, value(b, Anchor.Side.LEFT));
        // After reset the earlier row b = a + 40 no longer applies, so b ends at 25, not 60.
        system.reset();
        system.addVariableBound(var(a, Anchor.Side.LEFT), 20);
        system.addGreaterThanConstraint(var(b, Anchor.Side.LEFT), var(a, Anchor.Side.LEFT), 5, 6);
        // The weak wish b = a loses to the required b >= a + 5, which gives 20 + 5 = 25.
        system.createConstraintRow(var(b, Anchor.Side.LEFT), var(a, Anchor.Side.LEFT), 0, 1);
        system.minimize();
        assertEquals(20, value(a, Anchor.Side.LEFT));
        assertEquals(25, value(b, Anchor.Side.LEFT));
    }

    @Test
    public void negativeValuesRoundToTheNearestInteger() throws Exception {
        Widget a = new Widget(), b = new Widget();
        system.addVariableBound(var(a, Anchor.Side.LEFT), 0);
        // The value read back must be exactly -4, so a negative result is rounded to the nearest
        // integer whichever side small float error falls on.
        system.createConstraintRow(var(b, Anchor.Side.LEFT), var(a, Anchor.Side.LEFT), -4, 6);
        system.minimize();
        assertEquals(-4, value(b, Anchor.Side.LEFT));
    }

    @Test
    public void tableGrowsPastItsFirst32RowsAndVariables() throws Exception {
        Widget previous = new Widget();
        Widget first = previous;
        system.addVariableBound(var(first, Anchor.Side.LEFT), 5);
        Widget[] widgets = new Widget[40];
        for (int i = 0; i < widgets.length; i++) {
            Widget widget = new Widget();
            Variable left = var(widget, Anchor.Side.LEFT), right = var(widget, Anchor.Side.RIGHT);
            // Each widget's left is 10 past the previous one, so widget 39 starts at 5 + 40 × 10 =
            // 405.
            system.createConstraintRow(left, var(previous, Anchor.Side.LEFT), 10, 6);
            // The weak width of 5 loses to the required minimum of 8 on the next line, so each
            // right is left + 8, which is 413 for the last widget.
            system.createConstraintRow(right, left, 5, 1);
            system.addGreaterThanConstraint(right, left, 8, 6);
            widgets[i] = previous = widget;
        }
        system.minimize();
        assertEquals(405, value(widgets[39], Anchor.Side.LEFT));
        assertEquals(413, value(widgets[39], Anchor.Side.RIGHT));
    }
}
