/*
 * An unknown of a linear system. Its id indexes the solver cache, definitionId points at its
 * defining row, and strengthVector holds its cost per strength. It also keeps an unordered list of
 * the EquationRows that hold it. updateDefinition walks that list to put a new defining row in its
 * place, and inRestrictedRow scans it.
 */
package unnamed;

import java.util.Arrays;

/**
 * One unknown of a LinearSystem. It is basic while a table row defines it (definitionId is that
 * row's slot) and otherwise stands at 0. It knows the rows whose terms hold it, so a new
 * definition can be put in its place everywhere at once.
 */
public class Variable {

    public enum Type {
        /** Any value, e.g. an anchor's position. */
        UNRESTRICTED,
        /** Never below 0. */
        SLACK,
        /** Never below 0; its size is what the goal minimises, weighted by strength. */
        ERROR
    }

    /** Strengths 0 to 6, 6 being required; entry i is this variable's cost in the goal at i. */
    static final int STRENGTHS = 7;

    /**
     * -1 means the variable is in no system; reset sets it back.
     */
    int id = -1;
    /**
     * -1 while no row defines the variable, which is the test TermList.substitute uses.
     */
    int definitionId = -1;
    float computedValue;
    int strength;
    Type type;
    final float[] strengthVector = new float[STRENGTHS];

    private EquationRow[] rows = new EquationRow[8];
    private int rowCount = 0;

    /** prefix would name the variable; solving needs no names, so it is not kept. */
    Variable(Type type, String prefix) {
        this.type = type;
    }

    static void onRowCreated() {
        if (LinearSystem.metrics != null) {
            LinearSystem.metrics.rowsCreated++;
        }
    }

    void setType(Type type, String prefix) {
        this.type = type;
    }

    /** Leaves the system: no id, no definition, value and costs back to 0, in no row. */
    void reset() {
        id = -1;
        definitionId = -1;
        computedValue = 0;
        strength = 0;
        Arrays.fill(strengthVector, 0);
        // Clears only the filled slots. The rows are not told to drop this variable.
        Arrays.fill(rows, 0, rowCount, null);
        rowCount = 0;
    }

    /**
     * definition now defines this variable and stands in the table: every other row holding the
     * variable gets the definition in its place.
     */
    void updateDefinition(EquationRow definition) {
        definition.used = true;
        // Iterates a snapshot, so changes to this variable's row list made while replacing do not
        // disturb the loop. The definition row itself is skipped.
        EquationRow[] users = Arrays.copyOf(rows, rowCount);
        for (EquationRow row : users) {
            if (row != definition) {
                row.replaceVariable(this, definition);
            }
        }
    }

    void addRow(EquationRow row) {
        // Doubles from 8 to 16 when full. Duplicates are not checked.
        if (rowCount == rows.length) {
            rows = Arrays.copyOf(rows, rowCount * 2);
        }
        rows[rowCount++] = row;
    }

    void removeRow(EquationRow row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                // Moves the last row into the gap, so order is not kept. Only the first occurrence
                // is removed.
                rows[i] = rows[--rowCount];
                rows[rowCount] = null;
                return;
            }
        }
    }

    /** True if a restricted row of the table holds this variable among its terms. */
    boolean inRestrictedRow() {
        for (int i = 0; i < rowCount; i++) {
            EquationRow row = rows[i];
            // Counts only rows marked used whose defined variable is slack or error.
            if (row.used && row.variable != null && row.variable.type != Type.UNRESTRICTED) {
                return true;
            }
        }
        return false;
    }
}
