/*
 * Built with MainActivity. A click reaches its DrawerLayout through MainActivity.getDrawerLayout
 * and slides the drawer out.
 */
package unnamed;

import android.support.v4.view.GravityCompat;
import android.view.View;

import com.brivono.maker.lites.MainActivity;

/**
 * Opens MainActivity's drawer.
 */
public class MenuButtonClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public MenuButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GravityCompat.START is the left edge in left-to-right layouts and the right edge in
        // right-to-left ones.
        MainActivity.getDrawerLayout(activity).openDrawer(GravityCompat.START);
    }
}
