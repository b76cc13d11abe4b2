/*
 * Stores the Context given at construction in a private field that has no accessor.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
    private Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
