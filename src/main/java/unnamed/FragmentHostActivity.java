package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity that finds its support fragments by id.
 */
public class FragmentHostActivity extends FragmentActivity {

    public FragmentHostActivity getFragmentHost() {
        return this;
    }

    public Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }
}
