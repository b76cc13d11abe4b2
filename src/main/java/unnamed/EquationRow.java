/*
 * Builds and rewrites one linear equation of the solver's table. The create* methods fill a fresh
 * row from layout constraints, needsExtraVariable or pivot solves the row for a variable, and
 * replaceVariable substitutes other rows' definitions into it. Every change to terms goes through
 * addTerm or removeTerm, which also call addRow or removeRow on the variable, so each Variable
 * knows the rows that hold it. Coefficients below EPSILON are dropped rather than kept as tiny
 * values. clear undoes that registration before the row is reused.
 */
package unnamed;

/**
 * One row of the table, read as variable = constantValue + terms. A new row has no variable yet
 * and reads 0 = constantValue + terms until needsExtraVariable or pivot gives it one. A simple
 * definition is a variable set to a constant, with no terms.
 */
public class EquationRow implements LinearSystem.Row {

    /** Coefficients and constants closer to 0 than this are taken as 0. */
    static final float EPSILON = 0.001f;

    Variable variable = null;
    float constantValue = 0;
    /**
     * Only defineValue sets this flag; reset clears it, but clear leaves it as it is.
     */
    boolean simpleDefinition = false;
    /** Set while the row stands in the table. */
    boolean used = false;
    final TermList terms;

    EquationRow(SolverCache cache) {
        terms = new TermList(cache);
    }

    /**
     * Beyond clear, this also drops the simpleDefinition and used flags, which clear and initFrom
     * leave untouched.
     */
    void reset() {
        clear();
        simpleDefinition = false;
        used = false;
    }

    @Override
    public void clear() {
        // Unregisters the row from each term's variable first, so no variable keeps pointing at a
        // cleared row; null entries are skipped.
        for (int i = 0; i < terms.count; i++) {
            Variable term = terms.variable(i);
            if (term != null) {
                term.removeRow(this);
            }
        }
        terms.clear();
        variable = null;
        constantValue = 0;
    }

    /** Adds value to the coefficient of term; a coefficient that comes to 0 goes. */
    void addTerm(Variable term, float value) {
        // Worked example: with x at 0.5, addTerm(x, -0.4996) sums to 0.0004, which is below
        // EPSILON, so x leaves the row and the row leaves x's list.
        int index = terms.indexOf(term);
        if (index == -1) {
            // A new coefficient below EPSILON is ignored, so a near-zero term is never stored or
            // registered.
            if (Math.abs(value) >= EPSILON) {
                terms.append(term, value);
                term.addRow(this);
            }
        } else {
            float sum = terms.value(index) + value;
            if (Math.abs(sum) < EPSILON) {
                terms.removeAt(index);
                term.removeRow(this);
            } else {
                terms.set(index, sum);
            }
        }
    }

    /** Takes term out and returns its coefficient, 0 if the row did not hold it. */
    float removeTerm(Variable term) {
        int index = terms.indexOf(term);
        if (index == -1) {
            return 0;
        }
        float value = terms.value(index);
        terms.removeAt(index);
        term.removeRow(this);
        return value;
    }

    private static float snap(float value) {
        return Math.abs(value) < EPSILON ? 0 : value;
    }

    boolean hasVariable(Variable term) {
        return terms.indexOf(term) != -1;
    }

    boolean isEmpty() {
        // A constant alone does not make the row non-empty.
        return variable == null && terms.count == 0;
    }

    boolean isValid() {
        return variable != null;
    }

    /** For a row without variable: turns every sign if needed so the constant is not negative. */
    void normalize() {
        // Flipping every sign keeps the equation equivalent; for example, 0 = -3 + x - y becomes 0
        // = 3 - x + y.
        if (constantValue < 0) {
            constantValue = -constantValue;
            terms.scale(-1);
        }
    }

    /**
     * Picks the variable a new row defines, so that no restricted row goes below 0, and solves
     * the row for it: an unrestricted one first; with constant 0 any; else a restricted one with a
     * negative coefficient that no restricted row of the table holds yet. Returns true when none
     * fits and an extra variable has to stand in.
     */
    boolean needsExtraVariable(LinearSystem system) {
        Variable subject = null;
        for (int i = 0; i < terms.count; i++) {
            Variable term = terms.variable(i);
            // An unrestricted term wins at once, even over a restricted candidate found earlier.
            if (term.type == Variable.Type.UNRESTRICTED) {
                subject = term;
                break;
            }
            // The first restricted term that fits is kept, but the loop goes on in case an
            // unrestricted one follows.
            if (subject == null && (constantValue == 0 || (terms.value(i) < 0 && !term.inRestrictedRow()))) {
                subject = term;
            }
        }
        if (subject == null) {
            return true;
        }
        pivot(subject);
        return false;
    }

    /** Any variable of the row but excluded, or null. */
    Variable pickPivotExcluding(Variable excluded) {
        // Returns the first fitting term in list order, or null when every term is the excluded
        // one.
        for (int i = 0; i < terms.count; i++) {
            Variable term = terms.variable(i);
            if (term != excluded) {
                return term;
            }
        }
        return null;
    }

    /**
     * Solves the row for entering, which must be among its terms: entering becomes its variable,
     * taking over the old variable's definitionId, and the old variable one of its terms.
     */
    void pivot(Variable entering) {
        // First moves the currently defined variable to the right side, turning v = c + terms into
        // 0 = c + terms - v.
        if (variable != null) {
            entering.definitionId = variable.definitionId;
            variable.definitionId = -1;
            addTerm(variable, -1);
        }
        // Dividing by the entering coefficient solves the row for it; for example, 0 = 6 + 2e - x
        // gives factor -0.5 and e = -3 + 0.5x.
        float factor = -1 / removeTerm(entering);
        // Snapping makes tiny constants exactly 0, which the constantValue == 0 test in
        // needsExtraVariable relies on.
        constantValue = snap(constantValue * factor);
        terms.scale(factor);
        variable = entering;
    }

    /** Puts definition, the row that defines term, in place of term. */
    void replaceVariable(Variable term, EquationRow definition) {
        // The removed coefficient f scales the whole definition before it is added in; for
        // example, c + 1 + 2t with t = 3 + y becomes constant 7 plus 2y.
        float factor = removeTerm(term);
        constantValue = snap(constantValue + factor * definition.constantValue);
        for (int i = 0; i < definition.terms.count; i++) {
            // addTerm merges these with terms already present and drops any that cancel out.
            addTerm(definition.terms.variable(i), factor * definition.terms.value(i));
        }
    }

    /** startX at most endX + distance: startX - endX - distance + slack = 0. */
    void createRowWithSlack(Variable startX, Variable endX, Variable slack, int distance) {
        constantValue = -distance;
        addTerm(startX, 1);
        addTerm(endX, -1);
        addTerm(slack, 1);
    }

    /** startX at least endX + distance: startX - endX - distance - slack = 0. */
    void createRowWithSlackReversed(Variable startX, Variable endX, Variable slack, int distance) {
        constantValue = -distance;
        addTerm(startX, 1);
        addTerm(endX, -1);
        addTerm(slack, -1);
    }

    /**
     * Splits the free room by percent: (widgetStart - targetStart - startMargin) * (1 - percent) =
     * (targetEnd - widgetEnd - endMargin) * percent, so 0.5 centres the widget between
     * targetStart and targetEnd.
     */
    void createCentering(Variable widgetStart, Variable targetStart, int startMargin, float percent,
                         Variable targetEnd, Variable widgetEnd, int endMargin) {
        // Worked example: percent 0.5 with margins 10 and 20 gives a constant of -5 + 10 = 5.
        constantValue = -(1 - percent) * startMargin + percent * endMargin;
        addTerm(widgetStart, 1 - percent);
        addTerm(targetStart, -(1 - percent));
        addTerm(targetEnd, -percent);
        addTerm(widgetEnd, percent);
    }

    /** targetBottomVar - targetTopVar = bias * (bottomView - topView). */
    void createLinearCombination(Variable targetTopVar, Variable targetBottomVar,
                                 Variable topView, Variable bottomView, float bias) {
        // Sets no constant, so on a fresh row the constant stays 0.
        addTerm(targetBottomVar, 1);
        addTerm(targetTopVar, -1);
        addTerm(bottomView, -bias);
        addTerm(topView, bias);
    }

    /** variableA = variableB + margin. */
    void createEquals(Variable variableA, Variable variableB, int margin) {
        constantValue = -margin;
        addTerm(variableA, 1);
        addTerm(variableB, -1);
    }

    /** The midpoint of a's two sides lies offset past the midpoint of b's. */
    void createOffset(Variable aStart, Variable aEnd, Variable bStart, Variable bEnd, float offset) {
        constantValue = -offset;
        // Each midpoint is (start + end) / 2, hence the halves.
        addTerm(aStart, 0.5f);
        addTerm(aEnd, 0.5f);
        addTerm(bStart, -0.5f);
        addTerm(bEnd, -0.5f);
    }

    /** resultingVariable = variableA * (1 - bias) + variableB * bias; keeps terms already there. */
    EquationRow createWeighted(Variable variableA, Variable variableB, Variable resultingVariable, float bias) {
        // For example, bias 0.25 makes resultingVariable = 0.75·variableA + 0.25·variableB.
        addTerm(variableA, 1 - bias);
        addTerm(variableB, bias);
        addTerm(resultingVariable, -1);
        return this;
    }

    /** variable = value, for a variable some row already defines: the row reads variable - value = 0. */
    void defineValueForBasic(Variable variable, int value) {
        // Unlike defineValue, the variable stays on the terms side and the row's own variable is
        // left unset.
        constantValue = -value;
        addTerm(variable, 1);
    }

    /** variable = value as a simple definition. */
    void defineValue(Variable variable, int value) {
        // Adds no terms, so nothing is registered with the variable.
        this.variable = variable;
        constantValue = value;
        simpleDefinition = true;
    }

    /** Lets the row miss by an error either way, the pair weighted at strength in the goal. */
    void addError(LinearSystem system, int strength) {
        // The two fresh error variables enter with opposite signs, so the row can miss in either
        // direction, each at a cost.
        addTerm(system.createErrorVariable(strength, null), 1);
        addTerm(system.createErrorVariable(strength, null), -1);
    }

    @Override
    public void initFrom(LinearSystem.Row row) {
        // The cast requires an EquationRow. Terms are copied through addTerm so this row registers
        // itself with each variable, while simpleDefinition is not copied.
        EquationRow source = (EquationRow) row;
        clear();
        variable = source.variable;
        constantValue = source.constantValue;
        for (int i = 0; i < source.terms.count; i++) {
            addTerm(source.terms.variable(i), source.terms.value(i));
        }
    }

    @Override
    public Variable getVariable() {
        return variable;
    }

    /** As a goal: the restricted, not excluded variable with the most negative coefficient. */
    @Override
    public Variable selectPivotVariable(LinearSystem system, boolean[] excluded) {
        Variable pick = null;
        // Because lowest starts at 0, only negative coefficients qualify; for example, with
        // coefficients 2 and -1 the -1 term is picked, and with none negative the result is null.
        float lowest = 0;
        for (int i = 0; i < terms.count; i++) {
            Variable term = terms.variable(i);
            // excluded is indexed by variable id and must cover every id in the row.
            if (terms.value(i) < lowest && term.type != Variable.Type.UNRESTRICTED && !excluded[term.id]) {
                pick = term;
                lowest = terms.value(i);
            }
        }
        return pick;
    }

    @Override
    public void addVariable(Variable variable) {
        // Adds 1 to the term's coefficient, or adds the term at 1 if it is new.
        addTerm(variable, 1);
    }
}
