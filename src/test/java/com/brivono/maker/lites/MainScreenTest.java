/*
 * Tests the main screen through Robolectric: its buttons and drawer start the right screens, the
 * rating dialog opens the store page, appears only on the tenth start after its delay, and
 * choosing Chinese restarts the app in that language. launch builds a fully set-up activity,
 * settle runs the drawer animation, and startedClass reads the next intent the activity started.
 * The restart test installs a SecurityManager that turns System.exit into an exception and removes
 * it afterwards.
 */
package com.brivono.maker.lites;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.car.LuckyCarActivity;
import com.brivono.maker.lites.direction.LuckyDirectionActivity;
import com.brivono.maker.lites.fake.Activity.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

import unnamed.LanguagePrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** DrawerLayout moves only from computeScroll, which Robolectric never calls: 60 frames. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            // 60 frames of 16 ms, about one second, which is long enough for the drawer to open or
            // close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String startedClass(ShadowActivity shadow) {
        // Reads the next started intent and removes it, so back-to-back calls each see the next
        // launch.
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void featureButtonsOpenTheirScreens() {
        // Each click is followed by its own check, so every started intent is read in the order it
        // was sent.
        MainActivity main = launch();
        main.findViewById(R.id.btn_fake_location).performClick();
        assertEquals(MapsActivity.class.getName(), startedClass(shadowOf(main)));
        main.findViewById(R.id.btn_lucky_car).performClick();
        assertEquals(LuckyCarActivity.class.getName(), startedClass(shadowOf(main)));
        main.findViewById(R.id.btn_lucky_direction).performClick();
        assertEquals(LuckyDirectionActivity.class.getName(), startedClass(shadowOf(main)));
    }

    @Test
    public void menuOpensTheDrawerAndAnItemClosesIt() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.img).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = main.navigationView.getMenu();
        menu.performIdentifierAction(R.id.nav_privacy, 0);
        // Selecting an item must both close the drawer and start the item's screen.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(PrivacyActivity.class.getName(), startedClass(shadowOf(main)));
        menu.performIdentifierAction(R.id.nav_version, 0);
        assertEquals(AppVersionActivity.class.getName(), startedClass(shadowOf(main)));
    }

    @Test
    public void rateItemShowsTheDialogAndARatingOpensTheStorePage() {
        MainActivity main = launch();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // The dialog is read through a static accessor and compared with Robolectric's latest
        // dialog to show that this is the one shown.
        Dialog dialog = MainActivity.getRatingDialog(main);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        clickButtonWithText(content, main.getString(R.string.rate_submit));
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
    }

    /**
     * Depth-first search through nested groups that clicks the first TextView (buttons included)
     * whose text matches.
     */
    private static void clickButtonWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            } else if (child instanceof ViewGroup) {
                clickButtonWithText((ViewGroup) child, text);
            }
        }
    }

    @Test
    public void ratingDialogIsShownOnTheTenthStartAfterItsDelay() {
        // Nine launches, then more than a minute of idle time, must not bring up the dialog.
        for (int start = 1; start < 10; start++) {
            launch();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(null, ShadowDialog.getLatestDialog());

        MainActivity tenth = launch();
        // On the tenth launch the dialog is still absent at 59 seconds but present at 61, so its
        // delay falls between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(MainActivity.getRatingDialog(tenth), ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void choosingChineseRestartsTheAppInChinese() {
        MainActivity main = launch();
        // Throws on exit so the restart's System.exit cannot end the test JVM; checkPermission
        // allows everything else, including setting the manager back to null below.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        };
        System.setSecurityManager(noExit);
        try {
            main.navigationView.getMenu().performIdentifierAction(R.id.nav_chinese, 0);
            fail("restartApp ends the process");
        } catch (SecurityException exit) {
            // Status 0 confirms that the restart ended with a normal exit.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("zh", LanguagePrefs.getLanguage(main));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly these two, so the restart opens a fresh task and clears the
        // old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // The restart intent is launched as a new activity so the test can check that the saved
        // language now sets the text.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertNotSame(main, restarted);
        // The car button now shows its Chinese label.
        assertEquals("幸运汽车", ((TextView) restarted.findViewById(R.id.btn_lucky_car)).getText().toString());
    }
}
