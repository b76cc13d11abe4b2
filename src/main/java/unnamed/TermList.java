/*
 * Stores a row's terms as parallel arrays of variable ids and float coefficients, with count
 * marking how many are in use. Variables are resolved through the shared cache's indexedVariables.
 * Lookups are linear scans, and the same id may be appended twice.
 */
package unnamed;

import java.util.Arrays;

/**
 * The terms of an EquationRow: variable ids with their coefficients, in the order they came in.
 * Ids are looked up in the cache's index, so a list outliving a reset finds null or another
 * variable there. Keeping variables aware of the row is the row's job.
 */
class TermList {

    private final SolverCache cache;
    int count = 0;
    private int[] ids = new int[8];
    private float[] values = new float[8];

    TermList(SolverCache cache) {
        this.cache = cache;
    }

    Variable variable(int index) {
        // Resolves the id through the cache each time; no variable reference is kept here.
        return cache.indexedVariables[ids[index]];
    }

    float value(int index) {
        return values[index];
    }

    int indexOf(Variable variable) {
        for (int i = 0; i < count; i++) {
            // Returns the first match only.
            if (ids[i] == variable.id) {
                return i;
            }
        }
        return -1;
    }

    /** The coefficient of variable, 0 if the list does not hold it. */
    float get(Variable variable) {
        int index = indexOf(variable);
        return index == -1 ? 0 : values[index];
    }

    void append(Variable variable, float value) {
        if (count == ids.length) {
            // Both arrays double together, from 8 to 16, keeping ids and values aligned.
            ids = Arrays.copyOf(ids, count * 2);
            values = Arrays.copyOf(values, count * 2);
        }
        ids[count] = variable.id;
        values[count] = value;
        count++;
    }

    void set(int index, float value) {
        values[index] = value;
    }

    /** Drops one term; the ones after it move up, so the order stays. */
    void removeAt(int index) {
        // With count 5 and index 1, count becomes 4 and the three terms at 2 to 4 move to 1 to 3.
        // The index must be below count.
        count--;
        System.arraycopy(ids, index + 1, ids, index, count - index);
        System.arraycopy(values, index + 1, values, index, count - index);
    }

    void scale(float factor) {
        for (int i = 0; i < count; i++) {
            values[i] *= factor;
        }
    }

    void clear() {
        // Keeps the arrays and their capacity; stale entries beyond count are overwritten by later
        // appends.
        count = 0;
    }

    /** Puts each basic variable's defining row from rows in its place, until none is left. */
    void substitute(EquationRow row, EquationRow[] rows) {
        int i = 0;
        while (i < count) {
            Variable variable = variable(i);
            if (variable.definitionId != -1) {
                row.replaceVariable(variable, rows[variable.definitionId]);
                // Restarts at the first term after each replacement, so terms the definition
                // brought in are checked too. The loop ends only when no term's variable has a
                // definitionId.
                i = 0;
            } else {
                i++;
            }
        }
    }
}
