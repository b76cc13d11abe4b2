/*
 * Keeps the goal row's terms as a membership list at coefficient 1, while the real weights live in
 * each Variable's strengthVector. addVariable, replaceVariable and clear keep both in step.
 * selectPivotVariable compares those vectors from the strongest entry down to pick the entering
 * variable.
 */
package unnamed;

import java.util.Arrays;

/**
 * The goal LinearSystem minimises: the error variables, each weighted at its strength. Weights of
 * different strengths never trade against each other, so a term's coefficient is a vector, one
 * entry per strength, kept in the variable's strengthVector; the row's own terms just list who has
 * one. A higher strength outranks all lower ones.
 */
class GoalStrategy extends EquationRow {

    GoalStrategy(SolverCache cache) {
        super(cache);
    }

    @Override
    public void addVariable(Variable variable) {
        // Counts the variable once more at its own strength, while its term stays at 1 however
        // often it is added.
        variable.strengthVector[variable.strength] += 1;
        if (!hasVariable(variable)) {
            addTerm(variable, 1);
        }
    }

    @Override
    void replaceVariable(Variable term, EquationRow definition) {
        // The term's row coefficient is only a marker, so the value returned by removeTerm is
        // ignored.
        removeTerm(term);
        for (int i = 0; i < definition.terms.count; i++) {
            Variable other = definition.terms.variable(i);
            float factor = definition.terms.value(i);
            boolean zero = true;
            for (int s = 0; s < Variable.STRENGTHS; s++) {
                // Adds factor times term's vector entry by entry; for example, a term vector (0,
                // 2) with factor -0.5 adds (0, -1) to other.
                other.strengthVector[s] += factor * term.strengthVector[s];
                if (Math.abs(other.strengthVector[s]) < EPSILON) {
                    other.strengthVector[s] = 0;
                } else {
                    zero = false;
                }
            }
            // If the vector became all zero, other leaves the goal; otherwise it is listed if it
            // was not already.
            if (zero) {
                removeTerm(other);
            } else if (!hasVariable(other)) {
                addTerm(other, 1);
            }
        }
        // The replaced variable's weights now live in the other variables, so its own vector is
        // cleared.
        Arrays.fill(term.strengthVector, 0);
    }

    /** The restricted, not excluded variable whose cost is most negative, strongest entry first. */
    @Override
    public Variable selectPivotVariable(LinearSystem system, boolean[] excluded) {
        Variable pick = null;
        for (int i = 0; i < terms.count; i++) {
            Variable term = terms.variable(i);
            if (term.type != Variable.Type.UNRESTRICTED && !excluded[term.id]
                    && compare(term.strengthVector, pick == null ? null : pick.strengthVector) < 0) {
                pick = term;
            }
        }
        return pick;
    }

    /** Compares two costs from the strongest entry down; null stands for all zeros. */
    private static int compare(float[] a, float[] b) {
        for (int s = Variable.STRENGTHS - 1; s >= 0; s--) {
            float difference = a[s] - (b == null ? 0 : b[s]);
            if (difference < 0) {
                return -1;
            }
            if (difference > 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void clear() {
        // Zeroes the vectors while terms still lists the variables, before super.clear empties the
        // list.
        for (int i = 0; i < terms.count; i++) {
            Variable term = terms.variable(i);
            if (term != null) {
                Arrays.fill(term.strengthVector, 0);
            }
        }
        super.clear();
    }
}
