/* Stand-in for Google Play Games services (see Games): where an activity's games popups show. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public View viewForPopups;
    public int gravityForPopups;

    /**
     * This only stores the view and returns nothing, while Play Games returns a Task and shows its
     * popups in that view.
     */
    public void setViewForPopups(View view) {
        viewForPopups = view;
    }

    public void setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
    }
}
