/*
 * Runs the lucky-car flow through its three screens: the entry form checks its two fields and
 * starts the rolling screen, which cycles car images on a timer and then opens the result screen,
 * and the result screen shows one car from its list and goes back to the form. Each step is
 * started from the intent the previous screen sent, and the main looper's clock is advanced by
 * hand so the timed steps run without real waiting.
 */
package com.brivono.maker.lites.car;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.changer.plus.nmd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.CarInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyCarTest {

    private static LuckyCarActivity entry(String name, String age) {
        // Fills in the name and age fields and presses start, leaving any started intent or toast
        // for the caller to inspect.
        LuckyCarActivity entry = Robolectric.buildActivity(LuckyCarActivity.class).setup().get();
        ((TextView) entry.findViewById(R.id.edit_name_car)).setText(name);
        ((TextView) entry.findViewById(R.id.edit_age_car)).setText(age);
        entry.findViewById(R.id.fl_start_car).performClick();
        return entry;
    }

    private static int shownImage(ImageView view) {
        // Identifies the image by the resource id Robolectric recorded when the drawable was
        // created.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawFromNameAndAgeShowsACarAndAgainGoesBack() {
        Intent rolling = shadowOf(entry("Ann", "30")).getNextStartedActivity();
        assertEquals(LuckyCarIngActivity.class.getName(), rolling.getComponent().getClassName());
        LuckyCarIngActivity ing = Robolectric.buildActivity(LuckyCarIngActivity.class, rolling).setup().get();
        // 5100 ms of looper time lets the rolling screen finish and start the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        Intent shown = shadowOf(ing).getNextStartedActivity();

        LuckyCarResultActivity result = Robolectric.buildActivity(LuckyCarResultActivity.class, shown).setup().get();
        String title = ((TextView) result.findViewById(R.id.text_car_info_title)).getText().toString();
        CarInfo car = null;
        // Finds the car whose name string equals the shown title; the assertion below fails if
        // none matches.
        for (CarInfo each : result.carList) {
            if (result.getString(each.getNameRes()).equals(title)) {
                car = each;
            }
        }
        assertNotNull(title, car);
        assertEquals(car.getImageRes(), shownImage(result.findViewById(R.id.image_car)));
        assertEquals("Your lucky car is the " + title + "!",
                ((TextView) result.findViewById(R.id.text_car_info)).getText().toString());

        result.findViewById(R.id.fl_again_car).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(LuckyCarActivity.class.getName(), again.getComponent().getClassName());
        // Pressing again goes back to the entry screen and also finishes the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void anEmptyFieldAsksForItAndStartsNothing() {
        LuckyCarActivity entry = entry("Ann", "");
        // With an empty age, no screen is started and a toast asks for all fields.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(entry.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rollShowsTheSevenCarsInTurnThenOpensTheResult() {
        LuckyCarIngActivity ing = Robolectric.buildActivity(LuckyCarIngActivity.class).setup().get();
        ImageView image = ing.findViewById(R.id.image_car_ing);
        int[] cars = LuckyCarIngActivity.getCarDrawables(ing);
        for (int tick = 0; tick < 9; tick++) {
            // Runs what is due at the current time before reading the image, so every tick's
            // change has been applied.
            shadowOf(Looper.getMainLooper()).idle();
            // Nine ticks 250 ms apart; tick % 7 makes ticks 7 and 8 show the first and second cars
            // again, so the images cycle in order.
            assertEquals("tick " + tick, cars[tick % 7], shownImage(image));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Back is ignored while rolling: the screen does not finish and starts nothing.
        ing.onBackPressed();
        assertFalse(ing.isFinishing());
        assertNull(shadowOf(ing).getNextStartedActivity());

        // Nine ticks have used 2250 ms, and 3000 more reach 5250 ms, after which the result screen
        // must have been started and this screen finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(LuckyCarResultActivity.class.getName(),
                shadowOf(ing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ing.isFinishing());
    }
}
