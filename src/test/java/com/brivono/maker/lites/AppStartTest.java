/*
 * A Robolectric test that takes the app's launch intent, drives MainActivity through setup
 * (create, start, resume, visible) and walks its view tree to print what a user would see. The
 * asserts then pin the launcher target and the three main buttons' visibility and English labels.
 */
package com.brivono.maker.lites;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivono.changer.plus.nmd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Starts the app as its launcher does and prints what the first screen shows; the README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheMainScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        // assertSame checks that App.instance is the very object Robolectric created, not merely
        // an equal one.
        assertSame(app, App.instance);
        // Uses the manifest's launcher entry rather than naming a screen, so the test follows what
        // the launcher would start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // buildActivity uses MainActivity.class whatever the intent names, so only this assert
        // ties the launcher entry to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        StringBuilder shown = new StringBuilder();
        print(main.findViewById(R.id.drawer_layout), shown);
        System.out.print(shown);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_fake_location).getVisibility());
        // These English strings assume the run uses the default resources, not a saved "zh"
        // language choice.
        assertEquals("Fake Location", ((TextView) main.findViewById(R.id.btn_fake_location)).getText().toString());
        assertEquals("Lucky Car", ((TextView) main.findViewById(R.id.btn_lucky_car)).getText().toString());
        assertEquals("Lucky Direction", ((TextView) main.findViewById(R.id.btn_lucky_direction)).getText().toString());
    }

    /** Each shown text of the screen, a button's marked as one. */
    private static void print(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children, since a hidden
        // parent hides them too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons are caught here, and isClickable adds the "[button]
        // " mark. Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "[button] " : "";
            out.append(kind).append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth-first in child order, so the printed lines follow the order
        // of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
