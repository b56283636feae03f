/*
 * Handles taps in MainActivity's navigation drawer. It closes the drawer first, then acts on the
 * item id: it starts a screen, shows the dialog MainActivity holds, or restarts the app with a
 * language code. An id that no branch matches only closes the drawer.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.view.MenuItem;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.AppVersionActivity;
import com.brivono.maker.lites.MainActivity;
import com.brivono.maker.lites.PrivacyActivity;

/**
 * The drawer's items: the privacy policy, the version, the rating dialog and the languages.
 */
public class NavItemListener implements NavigationView.OnNavigationItemSelectedListener {
    private final MainActivity activity;

    public NavItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed for every item, matched or not, before any screen or dialog opens.
        MainActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_privacy) {
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        } else if (id == R.id.nav_version) {
            activity.startActivity(new Intent(activity, AppVersionActivity.class));
        } else if (id == R.id.nav_rate) {
            MainActivity.getRatingDialog(activity).show();
        } else if (id == R.id.nav_english) {
            // The code passed here, "en" or "zh", is what LocaleHelper.toLocale turns into a
            // Locale, for example new Locale("en").
            MainActivity.restartApp(activity, "en");
        } else if (id == R.id.nav_chinese) {
            MainActivity.restartApp(activity, "zh");
        }
        // Returning true marks the tapped item as selected in the NavigationView, even for an id
        // that no branch matched.
        return true;
    }
}
