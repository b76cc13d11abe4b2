/*
 * Solves linear constraints. Variables tied to anchors, plus slack, extra and error variables, get
 * ids and slots in one shared table. The constraint builders turn relations between them into
 * EquationRows, and addRow substitutes, normalizes and stores each row as the definition of one
 * basic variable. Unless optimize is on and every row is already a simple definition, minimize
 * runs a dual pass and then a primal pass of pivots against the goal row. That goal row receives
 * each error variable made by createErrorVariable. Each row's constant is then copied into its
 * variable's computedValue, and reset returns pooled rows and variables so the system can be
 * reused.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class LinearSystem {

    /**
     * Null by default. Every update is guarded by a null check, so solving works without it.
     */
    public static SolverMetrics metrics;
    /**
     * Static, so a doubling made by newVariable also sizes poolVariables for systems created
     * later.
     */
    private static int POOL_SIZE = 1000;
    /**
     * Highest id handed out so far. Each creator increments before assigning, so ids start at 1
     * and slot 0 of indexedVariables stays empty.
     */
    int variableCount = 0;
    private HashMap<String, Variable> variables = null;
    private int tableSize = 32;
    private int maxVariables = tableSize;
    EquationRow[] rows = null;
    public boolean optimize = false;
    private boolean[] testedCandidates = new boolean[tableSize];
    /**
     * Stays one above variableCount, because both are incremented together. Variable loops run
     * from 1 up to it, and the grow checks compare arrayIndex + 1 with maxVariables.
     */
    int arrayIndex = 1;
    int numRows = 0;
    private int maxRows = tableSize;
    /**
     * Every variable that newVariable handed out, in order, so reset can return them all to the
     * pool at once.
     */
    private Variable[] poolVariables = new Variable[POOL_SIZE];
    private int poolVariablesCount = 0;
    private EquationRow[] poolTableRows = new EquationRow[tableSize];
    final SolverCache cache;

    private Row rowStrategy;

    /**
     * Scratch row: addRow copies a new row into it before running the primal pass.
     */
    private final Row buffer;

    public LinearSystem() {
        rows = new EquationRow[tableSize];
        // Runs before cache is assigned. That works because releaseRows touches the pool only for
        // non-null slots, and a fresh array has none.
        releaseRows();
        cache = new SolverCache();
        rowStrategy = new GoalStrategy(cache);
        buffer = new EquationRow(cache);
    }

    public static SolverMetrics getMetrics(){
        return metrics;
    }

    /**
     * Doubles the per-slot arrays together so rows, variables and candidate flags share one
     * capacity, for example 32 to 64. testedCandidates comes back empty, and runSimplex clears it
     * before use anyway.
     */
    private void increaseTable() {
        tableSize *= 2;
        rows = Arrays.copyOf(rows, tableSize);
        cache.indexedVariables = Arrays.copyOf(cache.indexedVariables, tableSize);
        testedCandidates = new boolean[tableSize];
        maxVariables = tableSize;
        maxRows = tableSize;
        if (metrics != null) {
            metrics.tableIncreases++;
            metrics.maxTableSize = Math.max(metrics.maxTableSize, tableSize);
            metrics.lastTableSize = metrics.maxTableSize;
        }
    }

    private void releaseRows() {
        for (int i = 0; i < rows.length; i++) {
            EquationRow row = rows[i];
            if (row != null) {
                cache.rowPool.release(row);
            }
            rows[i] = null;
        }
    }

    public void reset() {
        for (int i = 0; i < cache.indexedVariables.length; i++) {
            Variable variable = cache.indexedVariables[i];
            if (variable != null) {
                variable.reset();
            }
        }
        // Variables reached only through indexedVariables are just reset above; this call returns
        // the ones newVariable recorded.
        cache.variablePool.releaseAll(poolVariables, poolVariablesCount);
        poolVariablesCount = 0;
        Arrays.fill(cache.indexedVariables, null);
        if (variables != null) {
            variables.clear();
        }
        variableCount = 0;
        rowStrategy.clear();
        // Restores the empty state: slot 0 is unused and the next id is 1.
        arrayIndex = 1;
        for (int i = 0; i < numRows; i++) {
            rows[i].used = false;
        }
        releaseRows();
        numRows = 0;
    }

    /**
     * Returns the anchor's variable, creating it on first use. It registers the variable when it
     * has no id, an id beyond variableCount (such as one left from before a reset), or an empty
     * slot. A re-registered variable is reset and made UNRESTRICTED. Any non-Anchor object returns
     * null. On a fresh system the first anchor gets id 1 and arrayIndex becomes 2.
     */
    public Variable getObjectVariable(Object anchor) {
        if (anchor == null) {
            return null;
        }
        // Grows first, so slot variableCount + 1 exists before it is written.
        if (arrayIndex + 1 >= maxVariables) {
            increaseTable();
        }
        Variable variable = null;
        if (anchor instanceof Anchor) {
            variable = ((Anchor) anchor).getVariable();
            if (variable == null) {
                ((Anchor) anchor).createVariable(cache);
                variable = ((Anchor) anchor).getVariable();
            }
            if (variable.id == -1 || variable.id > variableCount || cache.indexedVariables[variable.id] == null) {
                if (variable.id != -1) {
                    variable.reset();
                }
                variableCount++;
                arrayIndex++;
                variable.id = variableCount;
                variable.type = Variable.Type.UNRESTRICTED;
                cache.indexedVariables[variableCount] = variable;
            }
        }
        return variable;
    }

    /**
     * Reuses a pooled row when one is available and resets it so no old terms carry over;
     * otherwise allocates a new one.
     */
    public EquationRow createRow() {
        EquationRow row = cache.rowPool.acquire();
        if (row == null) {
            row = new EquationRow(cache);
        } else {
            row.reset();
        }
        Variable.onRowCreated();
        return row;
    }

    /**
     * Registers a new SLACK variable under the next id. Unlike error variables, it is not added to
     * the goal row.
     */
    public Variable createSlackVariable() {
        if (metrics != null) {
            metrics.slackVariables++;
        }
        if (arrayIndex + 1 >= maxVariables) {
            increaseTable();
        }
        Variable variable = newVariable(Variable.Type.SLACK, null);
        variableCount++;
        arrayIndex++;
        variable.id = variableCount;
        cache.indexedVariables[variableCount] = variable;
        return variable;
    }

    /**
     * Same registration as createSlackVariable, also of type SLACK; only the metrics counter
     * differs. addRow uses it as a row's temporary basic variable.
     */
    public Variable createExtraVariable() {
        if (metrics != null) {
            metrics.extraVariables++;
        }
        if (arrayIndex + 1 >= maxVariables) {
            increaseTable();
        }
        Variable variable = newVariable(Variable.Type.SLACK, null);
        variableCount++;
        arrayIndex++;
        variable.id = variableCount;
        cache.indexedVariables[variableCount] = variable;
        return variable;
    }

    /**
     * With optimize on and every stored row a simple definition, no pivoting is done and values
     * are copied straight from the constants. With no rows at all, nothing is copied. Otherwise
     * the full solve runs against the goal row.
     */
    public void minimize() throws Exception {
        if (metrics != null) {
            metrics.minimizeCalls++;
        }
        if (optimize) {
            if (metrics != null) {
                metrics.optimizedMinimizeCalls++;
            }
            boolean fullySolved = true;
            for (int i = 0; i < numRows; i++) {
                EquationRow row = rows[i];
                if (!row.simpleDefinition) {
                    fullySolved = false;
                    break;
                }
            }
            if (!fullySolved) {
                solveWith(rowStrategy);
            } else {
                if (metrics != null) {
                    metrics.fullySolvedCalls++;
                }
                computeValues();
            }
        } else {
            solveWith(rowStrategy);
        }
    }

    /**
     * goal is cast to EquationRow, so it must be one. The dual pass runs before the primal pass,
     * and values are copied only after both.
     */
    void solveWith(Row goal) throws Exception {
        if (metrics != null) {
            metrics.solveCalls++;
            metrics.maxVariables = Math.max(metrics.maxVariables, arrayIndex);
            metrics.maxRows = Math.max(metrics.maxRows, numRows);
        }
        updateRowWithCache((EquationRow) goal);
        runDualSimplex(goal);
        runSimplex(goal, false);
        computeValues();
    }

    private final void updateRowWithCache(EquationRow row) {
        if (numRows > 0) {
            // Rewrites the row against all stored rows. If no terms remain, the row is only a
            // constant and is marked a simple definition.
            row.terms.substitute(row, rows);
            if (row.terms.count == 0) {
                row.simpleDefinition = true;
            }
        }
    }

    /**
     * rows[numRows] may still hold an older row; it is pooled before
     * being overwritten. definitionId links the variable to its slot.
     */
    private final void addRowToTable(EquationRow row) {
        if (rows[numRows] != null) {
            cache.rowPool.release(rows[numRows]);
        }
        rows[numRows] = row;
        row.variable.definitionId = numRows;
        numRows++;
        row.variable.updateDefinition(row);
    }

    /**
     * A null row is ignored. A row already marked simpleDefinition skips substitution and goes
     * straight to storage.
     */
    public void addRow(EquationRow row) {
        if (row == null) {
            return;
        }
        if (metrics != null) {
            metrics.rowsAdded++;
            if (row.simpleDefinition) {
                metrics.simpleRowsAdded++;
            }
        }
        // Grows when either the next row or the next variable would reach capacity, since the
        // extra-variable path below may add one of each.
        if (numRows + 1 >= maxRows || arrayIndex + 1 >= maxVariables) {
            increaseTable();
        }
        boolean added = false;
        if (!row.simpleDefinition) {
            updateRowWithCache(row);
            // A row that substitutes away to nothing adds no constraint, so it is dropped without
            // being stored.
            if (row.isEmpty()) {
                return;
            }
            row.normalize();
            if (row.needsExtraVariable(this)) {
                // The extra variable becomes the row's basic variable so the row can be stored
                // right away.
                Variable extra = createExtraVariable();
                row.variable = extra;
                addRowToTable(row);
                // The primal pass runs on a copy held in buffer, so the goal row is left alone.
                buffer.initFrom(row);
                runSimplex(buffer, true);
                // The extra variable must stay 0: if it still defines the row it is pivoted out,
                // then an empty definition takes its column out of every row.
                if (extra.definitionId == -1 || row.variable == extra) {
                    if (row.variable == extra) {
                        Variable pivotCandidate = row.pickPivotExcluding(extra);
                        if (pivotCandidate != null) {
                            if (metrics != null) {
                                metrics.pivots++;
                            }
                            row.pivot(pivotCandidate);
                        }
                    }
                    if (!row.simpleDefinition) {
                        row.variable.updateDefinition(row);
                    }
                    extra.updateDefinition(createRow());
                }
                added = true;
            }
            // An invalid row stops here. On the extra-variable path it is already stored;
            // otherwise it is never stored.
            if (!row.isValid()) {
                return;
            }
        }
        if (!added) {
            addRowToTable(row);
        }
    }


    /**
     * Primal pass. Each iteration asks goal for a pivot column, picks a row by the ratio test, and
     * pivots. It ends when no column or row qualifies, when a column repeats, or on loop entry 2 *
     * arrayIndex. With arrayIndex 5, the tenth entry returns at once.
     */
    private final int runSimplex(Row goal, boolean temporary) {
        if (metrics != null) {
            metrics.simplexRuns++;
        }
        for (int i = 0; i < arrayIndex; i++) {
            testedCandidates[i] = false;
        }
        int totalIterations = 0;
        boolean complete = false;

        while (!complete) {
            if (metrics != null) {
                metrics.iterations++;
            }
            totalIterations++;
            if (totalIterations >= 2 * arrayIndex) {
                return totalIterations;
            }
            if (goal.getVariable() != null) {
                // Marks the goal's own variable so it is never chosen as its pivot.
                testedCandidates[goal.getVariable().id] = true;
            }
            Variable pivotCandidate = goal.selectPivotVariable(this, testedCandidates);
            if (pivotCandidate != null) {
                // A candidate already tried ends the pass instead of pivoting the same column
                // twice.
                if (testedCandidates[pivotCandidate.id]) {
                    return totalIterations;
                }
                testedCandidates[pivotCandidate.id] = true;
            }
            if (pivotCandidate != null) {
                float min = Float.MAX_VALUE;
                int pivotIndex = -1;
                for (int i = 0; i < numRows; i++) {
                    EquationRow current = rows[i];
                    // Only restricted, non-simple rows that contain the candidate enter the ratio
                    // test.
                    if (!(current.variable.type == Variable.Type.UNRESTRICTED || current.simpleDefinition || !current.hasVariable(pivotCandidate))) {
                        float pivotValue = current.terms.get(pivotCandidate);
                        if (pivotValue < 0.0f) {
                            // A row with constant 4 and coefficient -2 gives ratio 2 and beats one
                            // with constant 3 and coefficient -1 (ratio 3). The smallest ratio
                            // wins, and on a tie the first row keeps it.
                            float value = (-current.constantValue) / pivotValue;
                            if (value < min) {
                                pivotIndex = i;
                                min = value;
                            }
                        }
                    }
                }
                if (pivotIndex > -1) {
                    EquationRow pivotRow = rows[pivotIndex];
                    // The old basic variable loses its slot. After the pivot, the variable the row
                    // then holds gets the slot and the row as its definition.
                    pivotRow.variable.definitionId = -1;
                    if (metrics != null) {
                        metrics.pivots++;
                    }
                    pivotRow.pivot(pivotCandidate);
                    pivotRow.variable.definitionId = pivotIndex;
                    pivotRow.variable.updateDefinition(pivotRow);
                    continue;
                }
            }
            complete = true;
        }
        return totalIterations;
    }

    /**
     * Dual pass, run only when some restricted row has a negative constant; it loops until no row
     * and column qualify, or for at most twice the variable count.
     */
    private int runDualSimplex(Row goal) throws Exception {
        boolean needDualSimplex = false;
        for (int i = 0; i < numRows; i++) {
            if (rows[i].variable.type != Variable.Type.UNRESTRICTED && rows[i].constantValue < 0.0f) {
                needDualSimplex = true;
                break;
            }
        }
        int totalSimplexIterations = 0;
        if (needDualSimplex) {
            boolean finished = false;
            while (!finished) {
                if (metrics != null) {
                    metrics.dualIterations++;
                }
                totalSimplexIterations++;
                // The same cap as the primal pass, so pivots that cycle cannot loop forever.
                if (totalSimplexIterations >= 2 * arrayIndex) {
                    return totalSimplexIterations;
                }
                int pivotRowIndex = -1;
                int pivotColumnIndex = -1;
                float bestRatio = Float.MAX_VALUE;
                // bestRatio is shared across strength indices. After the first positive entry, the
                // pick sits at the last index. Example: with entry 2 and strengthVector {4, 6},
                // index 0 picks ratio 2, then index 1 replaces it with 3. Later candidates then
                // win only with a smaller ratio at that last index.
                int bestStrengthIndex = 0;
                for (int currentRowIndex = 0; currentRowIndex < numRows; currentRowIndex++) {
                    EquationRow currentRow = rows[currentRowIndex];
                    if (currentRow.variable.type != Variable.Type.UNRESTRICTED && !currentRow.simpleDefinition && currentRow.constantValue < 0.0f) {
                        // Starts at 1 because slot 0 never holds a variable.
                        for (int variableIndex = 1; variableIndex < arrayIndex; variableIndex++) {
                            Variable candidateVariable = cache.indexedVariables[variableIndex];
                            float entry = currentRow.terms.get(candidateVariable);
                            // Only strictly positive coefficients qualify; NaN fails this test
                            // too.
                            if (!(entry <= 0.0f)) {
                                // A candidate at a higher strength index replaces the pick outright;
                                // at the same index the smaller ratio wins.
                                for (int strengthIndex = 0; strengthIndex < Variable.STRENGTHS; strengthIndex++) {
                                    float ratio = candidateVariable.strengthVector[strengthIndex] / entry;
                                    if ((ratio < bestRatio && strengthIndex == bestStrengthIndex) || strengthIndex > bestStrengthIndex) {
                                        pivotColumnIndex = variableIndex;
                                        pivotRowIndex = currentRowIndex;
                                        bestRatio = ratio;
                                        bestStrengthIndex = strengthIndex;
                                    }
                                }
                            }
                        }
                    }
                }
                if (pivotRowIndex != -1) {
                    EquationRow pivotRow = rows[pivotRowIndex];
                    pivotRow.variable.definitionId = -1;
                    if (metrics != null) {
                        metrics.pivots++;
                    }
                    pivotRow.pivot(cache.indexedVariables[pivotColumnIndex]);
                    pivotRow.variable.definitionId = pivotRowIndex;
                    pivotRow.variable.updateDefinition(pivotRow);
                } else {
                    finished = true;
                }
            }
        }
        return totalSimplexIterations;
    }

    /**
     * A pooled variable is reset before reuse, and setType runs in both branches. Each result is
     * recorded in poolVariables, which doubles when full, for example 1000 to 2000.
     */
    private Variable newVariable(Variable.Type type, String prefix) {
        Variable variable = cache.variablePool.acquire();
        if (variable == null) {
            variable = new Variable(type, prefix);
            variable.setType(type, prefix);
        } else {
            variable.reset();
            variable.setType(type, prefix);
        }
        if (poolVariablesCount >= POOL_SIZE) {
            POOL_SIZE *= 2;
            poolVariables = Arrays.copyOf(poolVariables, POOL_SIZE);
        }
        poolVariables[poolVariablesCount++] = variable;
        return variable;
    }

    /**
     * Stores the given strength and adds the variable to the goal row, so it becomes part of what
     * minimize works on.
     */
    public Variable createErrorVariable(int strength, String prefix) {
        if (metrics != null) {
            metrics.errorVariables++;
        }
        if (arrayIndex + 1 >= maxVariables) {
            increaseTable();
        }



        Variable variable = newVariable(Variable.Type.ERROR, prefix);
        variableCount++;
        arrayIndex++;
        variable.id = variableCount;
        variable.strength = strength;
        cache.indexedVariables[variableCount] = variable;
        rowStrategy.addVariable(variable);
        return variable;
    }

    /**
     * anchor must be a non-null Anchor. Rounds to the nearest integer, halves up: 12.5 gives 13,
     * 12.4 gives 12, -1.7 gives -2. No variable gives 0.
     */
    public int getObjectVariableValue(Object anchor) {
        Variable sampleVariable = ((Anchor) anchor).getVariable();
        if (sampleVariable != null) {
            return Math.round(sampleVariable.computedValue);
        }
        return 0;
    }

    /**
     * Implemented by EquationRow and GoalStrategy. The solve passes work on their goal through it.
     */
    interface Row {
        void initFrom(Row row);

        Variable getVariable();

        void clear();

        Variable selectPivotVariable(LinearSystem system, boolean[] excluded);

        void addVariable(Variable variable);
    }

    /**
     * Only variables that define a stored row get a value; every other variable keeps its previous
     * computedValue.
     */
    private void computeValues() {
        for (int i = 0; i < numRows; i++) {
            EquationRow row = rows[i];
            row.variable.computedValue = row.constantValue;
        }
    }

    public SolverCache getCache() {
        return cache;
    }

    /**
     * With strength 6, no error term is added. Any other strength adds an error variable whose
     * coefficient is the negated slack coefficient, truncated to int; a slack coefficient of 1.0
     * gives -1.
     */
    public void addEqualityConstraint(Variable startX, Variable endX, int distance, int strength) {
        EquationRow row = createRow();
        Variable slackVariable = createSlackVariable();
        slackVariable.strength = 0;
        row.createRowWithSlack(startX, endX, slackVariable, distance);
        if (strength != 6) {
            addErrorRow(row, (int) (-1 * row.terms.get(slackVariable)), strength);
        }
        addRow(row);
    }

    /**
     * The distance-0 form of addEqualityConstraint. weak adds an error term at strength 1;
     * otherwise there is none.
     */
    public void addEqualityWithSlack(Variable startX, Variable endX, boolean weak) {
        EquationRow row = createRow();
        Variable slackVariable = createSlackVariable();
        slackVariable.strength = 0;
        row.createRowWithSlack(startX, endX, slackVariable, 0);
        if (weak) {
            addErrorRow(row, (int) (-1 * row.terms.get(slackVariable)), 1);
        }
        addRow(row);
    }

    /**
     * Same as addEqualityConstraint, except the row is built with createRowWithSlackReversed.
     */
    public void addGreaterThanConstraint(Variable startX, Variable endX, int distance, int strength) {
        EquationRow row = createRow();
        Variable slackVariable = createSlackVariable();
        slackVariable.strength = 0;
        row.createRowWithSlackReversed(startX, endX, slackVariable, distance);
        if (strength != 6) {
            addErrorRow(row, (int) (-1 * row.terms.get(slackVariable)), strength);
        }
        addRow(row);
    }

    /**
     * The distance-0 form of addGreaterThanConstraint. weak adds a strength 1 error term.
     */
    public void addGreaterThanWithSlack(Variable startX, Variable endX, boolean weak) {
        EquationRow row = createRow();
        Variable slackVariable = createSlackVariable();
        slackVariable.strength = 0;
        row.createRowWithSlackReversed(startX, endX, slackVariable, 0);
        if (weak) {
            addErrorRow(row, (int) (-1 * row.terms.get(slackVariable)), 1);
        }
        addRow(row);
    }

    /**
     * Strength 6 skips the error term. The row goes through addRow, so it is dropped if it reduces
     * to nothing.
     */
    public void addGeneralConstraint(Variable widgetStart, Variable targetStart, int startMargin, float percent,
                                     Variable targetEnd, Variable widgetEnd, int endMargin, int strength) {
        EquationRow row = createRow();
        row.createCentering(widgetStart, targetStart, startMargin, percent,
                targetEnd, widgetEnd, endMargin);
        if (strength != 6) {
            row.addError(this, strength);
        }
        addRow(row);
    }

    public void addLinearCombination(Variable targetTopVar, Variable targetBottomVar,
                                     Variable topView, Variable bottomView, float bias, int strength) {
        EquationRow row = createRow();
        row.createLinearCombination(targetTopVar, targetBottomVar, topView, bottomView, bias);
        if (strength != 6) {
            row.addError(this, strength);
        }
        addRow(row);
    }

    /**
     * Returns the row even when addRow dropped it as empty or invalid, so the result may not be in
     * the table.
     */
    public EquationRow createConstraintRow(Variable variableA,
                                             Variable variableB, int margin, int strength) {
        EquationRow row = createRow();
        row.createEquals(variableA, variableB, margin);
        if (strength != 6) {
            row.addError(this, strength);
        }
        addRow(row);
        return row;
    }

    void addErrorRow(EquationRow row, int value, int strength) {
        Variable error = createErrorVariable(strength, null);
        row.addTerm(error, value);
    }

    /**
     * Fixes a variable to value. A basic variable's row is overwritten in place when it is already
     * a simple definition or has no terms left; otherwise a separate row defines the value. A
     * non-basic variable gets a new defining row.
     */
    public void addVariableBound(Variable variable, int value) {
        int index = variable.definitionId;
        if (variable.definitionId != -1) {
            EquationRow row = rows[index];
            if (row.simpleDefinition) {
                row.constantValue = value;
            } else if (row.terms.count == 0) {
                row.simpleDefinition = true;
                row.constantValue = value;
            } else {
                EquationRow newRow = createRow();
                newRow.defineValueForBasic(variable, value);
                addRow(newRow);
            }
        } else {
            EquationRow row = createRow();
            row.defineValue(variable, value);
            addRow(row);
        }
    }

    /**
     * Builds the row but never adds it to system. When error is set, a strength 0 error term is
     * added first. Returns whatever createWeighted returns.
     */
    public static EquationRow createRowWeighted(LinearSystem system,
                                                  Variable variableA, Variable variableB, Variable resultingVariable,
                                                  float bias, boolean error) {
        EquationRow row = system.createRow();
        if (error) {
            system.initRow(row);
        }
        return row.createWeighted(variableA, variableB, resultingVariable, bias);
    }


    private void initRow(EquationRow row) {
        row.addError(this, 0);
    }

    /**
     * Registers the eight anchor variables, then adds two rows from createOffset. The vertical row
     * uses sin(angle) * radius and the horizontal row uses cos(angle) * radius, with angle in
     * radians. Angle 0 with radius 100 gives offsets 0 and 100.
     */
    public void addCenterConstraint(Widget widget, Widget target, float
            angle, int radius) {
        Variable Aleft = getObjectVariable(widget.getAnchor(Anchor.Side.LEFT));
        Variable Atop = getObjectVariable(widget.getAnchor(Anchor.Side.TOP));
        Variable Aright = getObjectVariable(widget.getAnchor(Anchor.Side.RIGHT));
        Variable Abottom = getObjectVariable(widget.getAnchor(Anchor.Side.BOTTOM));
        Variable Bleft = getObjectVariable(target.getAnchor(Anchor.Side.LEFT));
        Variable Btop = getObjectVariable(target.getAnchor(Anchor.Side.TOP));
        Variable Bright = getObjectVariable(target.getAnchor(Anchor.Side.RIGHT));
        Variable Bbottom = getObjectVariable(target.getAnchor(Anchor.Side.BOTTOM));
        EquationRow row = createRow();
        row.createOffset(Atop, Abottom, Btop, Bbottom, (float) (Math.sin(angle) * radius));
        addRow(row);
        row = createRow();
        row.createOffset(Aleft, Aright, Bleft, Bright, (float) (Math.cos(angle) * radius));
        addRow(row);
    }
}
