/*
 * Exercises helper methods defined on several screens and views: the array sorts, join, reverse
 * and blank checks on MyWebView, the printed factor search on MainActivity, each screen's
 * emptiness and null-safe equality checks, and the size-bounded zak cache. Where several screens
 * define the same helper, the tests collect them as method references into one list and run a
 * single set of assertions over all of them. Fixed expected arrays and strings are used, so a
 * change to any helper's output format or order shows up as a direct mismatch.
 */
package com.brivono.maker.lites;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.brivono.maker.lites.car.LuckyCarActivity;
import com.brivono.maker.lites.car.LuckyCarIngActivity;
import com.brivono.maker.lites.car.LuckyCarResultActivity;
import com.brivono.maker.lites.direction.LuckyDirectionActivity;
import com.brivono.maker.lites.direction.LuckyDirectionIngActivity;
import com.brivono.maker.lites.direction.LuckyDirectionResultActivity;
import com.brivono.maker.lites.views.MyWebView;
import com.google.android.gms.internal.base.zak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Ten values with duplicates (three 5s, two 3s), so the sorts are checked on equal keys;
     * ASCENDING and DESCENDING are this array in both orders.
     */
    private static final int[] REPEATS = {5, 3, 8, 3, 1, 9, 5, 0, 7, 5};
    private static final int[] ASCENDING = {0, 1, 3, 3, 5, 5, 5, 7, 8, 9};
    private static final int[] DESCENDING = {9, 8, 7, 5, 5, 5, 3, 3, 1, 0};

    /**
     * Lets instance methods of MyWebView be treated as functions taking the view first, so the
     * five sorts can share one list.
     */
    private interface Sort {
        void sort(MyWebView view, int[] array, boolean ascending);
    }

    @Test
    public void everySortInBothOrders() {
        MyWebView view = new MyWebView(RuntimeEnvironment.getApplication());
        List<Sort> sorts = Arrays.asList(MyWebView::bubbleSort, MyWebView::quickSort, MyWebView::selectionSort,
                MyWebView::insertionSort, (v, array, ascending) -> v.quickSortRange(array, 0, array.length - 1, ascending));
        for (Sort sort : sorts) {
            // Each run sorts a fresh clone, because the sorts work in place and would otherwise
            // receive already-sorted input.
            int[] up = REPEATS.clone();
            sort.sort(view, up, true);
            assertArrayEquals("sort " + sorts.indexOf(sort), ASCENDING, up);
            int[] down = REPEATS.clone();
            sort.sort(view, down, false);
            assertArrayEquals("sort " + sorts.indexOf(sort), DESCENDING, down);
        }
        // An empty array must return without an exception; nothing else is checked here.
        view.quickSort(new int[0], true);
    }

    @Test
    public void joinReverseAndConvert() {
        MyWebView view = new MyWebView(RuntimeEnvironment.getApplication());
        assertEquals("[1; 2; 3]", view.joinIntsWithSeparators(new int[]{1, 2, 3}, "[", "; ", "]"));
        // A whitespace-only prefix and a null suffix both add nothing, leaving only the digits and
        // the separator.
        assertEquals("1|2", view.joinIntsWithSeparators(new int[]{1, 2}, "  ", "|", null));
        // With no elements, only the prefix and suffix remain, giving "<>".
        assertEquals("<>", view.joinIntsWithSeparators(new int[0], "<", ",", ">"));
        assertEquals("4, 5", view.joinIntsWithComma(new int[]{4, 5}));
        // A null element is written as "null" instead of being skipped.
        assertEquals("a, null, 3", view.joinObjectsWithComma(new Object[]{"a", null, 3}));
        assertEquals("(a-b)", view.joinObjectsWithSeparators(new Object[]{"a", "b"}, "(", "-", ")"));
        assertEquals("a/b", view.joinObjectsWithSeparator(new Object[]{"a", "b"}, "/"));
        assertEquals("", view.joinIntsWithSeparator(new int[0], "/"));

        // Both an odd length (middle element stays in place) and an even length are checked.
        assertArrayEquals(new Object[]{5, 4, 3, 2, 1}, view.reverse(new Object[]{1, 2, 3, 4, 5}));
        assertArrayEquals(new Object[]{4, 3, 2, 1}, view.reverse(new Object[]{1, 2, 3, 4}));
        assertArrayEquals(new int[]{7, -1}, view.toIntArray(new Integer[]{7, -1}));
        // Null and whitespace-only strings count as blank, and surrounding spaces around a
        // character do not make a string blank.
        assertTrue(view.isBlank(" \t") && view.isBlank(null) && view.isNotBlank(" x "));
    }

    @Test
    public void factorSearchPrintsEachNumberOnce() {
        MainActivity.FactorSearch search = new MainActivity().new FactorSearch();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is redirected because the search prints its results instead of returning them;
        // the finally block restores the real stream even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            search.printFactorization(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Exactly seven lines in this order; trim drops the final line break and "\R" splits on
        // any line-break form, so a repeated or missing number fails the comparison.
        assertEquals(Arrays.asList("1260=21*60", "1395=15*93", "1435=41*35", "1530=51*30", "1827=87*21",
                "2187=27*81", "6880=86*80"), Arrays.asList(printed.toString().trim().split("\\R")));
    }

    @Test
    public void emptyChecksForEachType() {
        // The three screens' general emptiness checks must agree on every case below.
        List<Predicate<Object>> checks = Arrays.asList(LuckyCarIngActivity::isEmptyObject,
                LuckyCarResultActivity::isEmptyObject, LuckyDirectionActivity::isEmpty);
        SparseArray<String> sparse = new SparseArray<>();
        SparseBooleanArray booleans = new SparseBooleanArray();
        SparseIntArray ints = new SparseIntArray();
        SparseLongArray longs = new SparseLongArray();
        LongSparseArray<String> longKeys = new LongSparseArray<>();
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        SparseArrayCompat<String> compact = new SparseArrayCompat<>();
        // Empty means null, a zero-length array, an empty string, or any empty collection, map or
        // Android sparse container.
        List<Object> empty = Arrays.asList(null, new int[0], "", Collections.emptyList(), Collections.emptyMap(),
                map, sparse, booleans, ints, longs, compact, longKeys);
        for (Predicate<Object> check : checks) {
            for (Object each : empty) {
                // The message names the check and the input, so a failure shows which pair
                // disagreed.
                assertTrue(check + " " + each, check.test(each));
            }
        }
        // The same container objects are filled in place and then reused in the list of non-empty
        // values.
        sparse.put(1, "a");
        booleans.put(1, true);
        ints.put(1, 1);
        longs.put(1, 1L);
        longKeys.put(1L, "a");
        map.put("a", "b");
        compact.put(1, "a");
        // A single space, an array of length one and a plain Object all count as non-empty, so
        // blank text is not treated as empty and any unrecognised type is non-empty.
        List<Object> full = Arrays.asList(new int[1], " ", Collections.singletonList(1), Collections.singletonMap(1, 1),
                map, sparse, booleans, ints, longs, compact, longKeys, new Object());
        for (Predicate<Object> check : checks) {
            for (Object each : full) {
                assertFalse(check + " " + each, check.test(each));
            }
        }

        // The type-specific checks on the result screen are tested in pairs, one null or empty
        // case combined with && and one filled case combined with ||.
        assertTrue(LuckyCarResultActivity.isEmptyCollection(null) && LuckyCarResultActivity.isEmptyMap(Collections.emptyMap()));
        assertFalse(LuckyCarResultActivity.isEmptyCollection(Collections.singleton(1)) || LuckyCarResultActivity.isEmptyMap(Collections.singletonMap(1, 1)));
        assertTrue(LuckyCarResultActivity.isEmptySimpleArrayMap(new SimpleArrayMap<>()) && LuckyCarResultActivity.isEmptySparseArrayCompat(null));
        assertFalse(LuckyCarResultActivity.isEmptySimpleArrayMap(map) || LuckyCarResultActivity.isEmptySparseArrayCompat(compact));
        assertTrue(LuckyCarResultActivity.isEmptyText("") && LuckyCarResultActivity.isEmptySparseArray(new SparseArray<>()));
        assertFalse(LuckyCarResultActivity.isEmptyText(" ") || LuckyCarResultActivity.isEmptySparseArray(sparse));
        assertTrue(LuckyCarResultActivity.isEmptySparseBooleanArray(null) && LuckyCarResultActivity.isEmptySparseIntArray(new SparseIntArray()));
        assertFalse(LuckyCarResultActivity.isEmptySparseBooleanArray(booleans) || LuckyCarResultActivity.isEmptySparseIntArray(ints));
        assertTrue(LuckyCarResultActivity.isEmptyLongSparseArray(null) && LuckyCarResultActivity.isEmptySparseLongArray(new SparseLongArray()));
        assertFalse(LuckyCarResultActivity.isEmptyLongSparseArray(longKeys) || LuckyCarResultActivity.isEmptySparseLongArray(longs));
    }

    @Test
    public void isEqualOfEachScreen() {
        List<BiPredicate<Object, Object>> equals = Arrays.asList(LuckyCarActivity::isEqual, LuckyCarIngActivity::isEqual,
                LuckyCarResultActivity::isEqual, LuckyDirectionActivity::isEqual, LuckyDirectionIngActivity::isEqual,
                LuckyDirectionResultActivity::isEqual);
        for (BiPredicate<Object, Object> isEqual : equals) {
            assertTrue(isEqual.test(null, null));
            // A separate String instance with equal contents must match, so these helpers compare
            // with equals and not by reference.
            assertTrue(isEqual.test("a", new String("a")));
            // Exactly one null argument is always unequal, whichever side it is on.
            assertFalse(isEqual.test(null, "a"));
            assertFalse(isEqual.test("a", null));
            assertFalse(isEqual.test("a", "b"));
        }
    }

    @Test
    public void zakDropsItsEldestDrawablePastTen() {
        // Eleven puts into a cache that keeps ten: the first key, never read in between, is
        // dropped while key1 through key10 stay.
        zak cache = new zak();
        Drawable[] drawables = new Drawable[11];
        for (int i = 0; i < 11; i++) {
            drawables[i] = new ColorDrawable(i);
            cache.put("key" + i, drawables[i]);
        }
        assertEquals(10, cache.size());
        assertNull(cache.get("key0"));
        assertSame(drawables[1], cache.get("key1"));
        assertSame(drawables[10], cache.get("key10"));
    }
}
