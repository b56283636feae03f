/*
 * Robolectric tests that walk the lucky-direction screens: the entry form, the spinning screen and
 * the result screen. Each test builds one activity, and where one screen starts the next, the test
 * builds that next screen from the started intent. With the Choreographer paused, animations and
 * any delayed hand-off advance only through play(). The timings checked here therefore bound when
 * the spinning screen opens the result, and how the result screen ends its animation.
 */
package com.brivono.maker.lites.direction;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivono.changer.plus.nmd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyDirectionTest {

    /** Animator frames then follow the main looper's clock instead of running at once. */
    @Before
    public void framesFollowTheClock() {
        // Runs before any activity is built, so animations started during setup are already paced
        // by the clock.
        ShadowChoreographer.setPaused(true);
    }

    /** Advances the clock frame by frame: a paused Choreographer draws one frame per step. */
    private static void play(long millis) {
        // Steps 16 ms at a time, so the time played rounds up to a multiple of 16. play(4300)
        // makes 269 steps, which is 4304 ms, and play(500) makes 32 steps, which is 512 ms.
        for (long played = 0; played < millis; played += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static LuckyDirectionActivity entry(String name, String birthday) {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        LuckyDirectionActivity entry = Robolectric.buildActivity(LuckyDirectionActivity.class).setup().get();
        ((TextView) entry.findViewById(R.id.edit_name_direction)).setText(name);
        ((TextView) entry.findViewById(R.id.edit_birthday_direction)).setText(birthday);
        // The click on the start frame is what checks the two fields; callers read the outcome
        // afterwards.
        entry.findViewById(R.id.fl_start_direction).performClick();
        return entry;
    }

    private static String text(LuckyDirectionResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void spinFromNameAndBirthdayShowsADirection() {
        // The started intent is handed to buildActivity below, so the spinning screen gets
        // whatever the entry screen put in it.
        Intent spinning = shadowOf(entry("Ann", "1990-05-01")).getNextStartedActivity();
        assertEquals(LuckyDirectionIngActivity.class.getName(), spinning.getComponent().getClassName());
        LuckyDirectionIngActivity ing = Robolectric.buildActivity(LuckyDirectionIngActivity.class, spinning).setup().get();
        play(4300);
        // At 4304 ms no result has opened yet, and at 4816 ms it has and the spinning screen is
        // finishing. The hand-off therefore falls between those two times.
        assertNull(shadowOf(ing).getNextStartedActivity());
        play(500);
        Intent shown = shadowOf(ing).getNextStartedActivity();
        assertTrue(ing.isFinishing());

        LuckyDirectionResultActivity result = Robolectric.buildActivity(LuckyDirectionResultActivity.class, shown).setup().get();
        // 25 steps, exactly 400 ms, for the result screen's animation to reach its end values.
        play(400);
        String[] names = result.getResources().getStringArray(R.array.direction);
        String title = text(result, R.id.text_direction_result_title);
        // The title is upper case, so it is rebuilt as a capital letter plus the lower-cased rest
        // to find its array entry. If nothing matches, picked is -1 and names[picked] throws.
        int picked = Arrays.asList(names).indexOf(title.substring(0, 1) + title.substring(1).toLowerCase());
        assertEquals(names[picked].toUpperCase(), title);
        assertEquals("Your lucky direction today is " + names[picked] + ".", text(result, R.id.text_direction_result_info));
        // The arrow turns 45 degrees per place in the array, counting from one. Entry 0 gives 45
        // and entry 7 gives 360.
        assertEquals(45f * (picked + 1), result.findViewById(R.id.image_direction_result).getRotation(), 0.01f);

        result.findViewById(R.id.fl_again_direction).performClick();
        assertEquals(LuckyDirectionActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldAsksForItAndStartsNothing() {
        LuckyDirectionActivity entry = entry("", "1990-05-01");
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(entry.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseDuringTheSpinOpensNothingAndBackIsIgnored() {
        // Built without an intent, so the spinning screen runs with no extras from the entry form.
        ActivityController<LuckyDirectionIngActivity> controller =
                Robolectric.buildActivity(LuckyDirectionIngActivity.class).setup();
        LuckyDirectionIngActivity ing = controller.get();
        ing.onBackPressed();
        play(1000);
        // Pausing after about 1008 ms, then playing about 5008 ms more, goes well past the 4816 ms
        // at which a normal spin opened the result. Nothing opening shows that the pause stops the
        // hand-off.
        controller.pause();
        play(5000);
        assertNull(shadowOf(ing).getNextStartedActivity());
        assertFalse(ing.isFinishing());
    }
}
