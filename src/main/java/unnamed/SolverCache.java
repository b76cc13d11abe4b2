/*
 * Holds objects a solver reuses: two pools of at most 256 spares each, and an id-indexed variable
 * array that starts at 32 slots.
 */
package unnamed;

/**
 * What a LinearSystem keeps between solves: pools of rows and variables to reuse, and the index
 * of variables by id, which LinearSystem grows with its table.
 */
public class SolverCache {

    final Pool<EquationRow> rowPool = new Pool<>(256);
    final Pool<Variable> variablePool = new Pool<>(256);
    Variable[] indexedVariables = new Variable[32];

    /** A fixed number of spare objects; what does not fit is left to the garbage collector. */
    static final class Pool<T> {
        private final Object[] items;
        private int count = 0;

        Pool(int size) {
            items = new Object[size];
        }

        /** A spare object, or null when there is none. */
        @SuppressWarnings("unchecked")
        T acquire() {
            if (count == 0) {
                return null;
            }
            // Hands out the most recently released item first and clears its slot, so the pool
            // keeps no reference to it.
            T item = (T) items[--count];
            items[count] = null;
            return item;
        }

        void release(T item) {
            // Once 256 items are held, further releases are dropped.
            if (count < items.length) {
                items[count++] = item;
            }
        }

        /**
         * Releases the first size entries only; the source array keeps its references.
         */
        void releaseAll(T[] all, int size) {
            for (int i = 0; i < size; i++) {
                release(all[i]);
            }
        }
    }
}
