/*
 * Public long counters with no logic of their own. Each starts at 0 and is changed only by code
 * that increments or records it.
 */
package unnamed;

/** Counters a LinearSystem adds to while LinearSystem.metrics is set. */
public class SolverMetrics {
    public long tableIncreases;
    public long maxTableSize;
    public long lastTableSize;
    public long slackVariables;
    public long extraVariables;
    public long errorVariables;
    public long rowsCreated;
    public long rowsAdded;
    public long simpleRowsAdded;
    public long minimizeCalls;
    public long optimizedMinimizeCalls;
    public long fullySolvedCalls;
    public long solveCalls;
    public long maxVariables;
    public long maxRows;
    public long simplexRuns;
    public long iterations;
    public long dualIterations;
    public long pivots;
}
