/*
 * Holds the solver variable for one widget side. createVariable reuses a spare variable from the
 * SolverCache pool when one is free, and otherwise builds a new unrestricted one.
 */
package unnamed;

/** One side of a Widget; its position is the value of its variable in a LinearSystem. */
public class Anchor {

    public enum Side {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private Variable variable;

    public Variable getVariable() {
        return variable;
    }

    /** Takes a spare variable from cache if there is one. */
    void createVariable(SolverCache cache) {
        variable = cache.variablePool.acquire();
        if (variable == null) {
            variable = new Variable(Variable.Type.UNRESTRICTED, null);
        } else {
            // A pooled variable is reset first, so nothing from its earlier use carries over.
            variable.reset();
            variable.setType(Variable.Type.UNRESTRICTED, null);
        }
    }
}
