/*
 * Checks three helpers in Data under Robolectric: shortening counts, taking a file name from a
 * URL, and the default grid column count.
 */
package com.selnetra.naturewallpapers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the viewer and the grids rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void formatShortensCounts() {
        assertEquals("999", Data.format(999));
        assertEquals("1k", Data.format(1_000));
        assertEquals("1.2k", Data.format(1_234));
        assertEquals("10k", Data.format(10_500));
        assertEquals("123k", Data.format(123_456));
        assertEquals("1.5M", Data.format(1_500_000));
        assertEquals("-1.2k", Data.format(-1_234));
        // Long.MIN_VALUE has no positive counterpart in a long; the expected text keeps the sign
        // and uses the largest suffix.
        assertEquals("-9.2E", Data.format(Long.MIN_VALUE));
    }

    @Test
    public void nameIsTheLastPartOfTheUrl() {
        assertEquals("forest.png", Data.get_Name("http://h/images/forest.png"));
        // A percent-encoded slash (%2F) and a query string must still leave just the file name.
        assertEquals("forest.png", Data.get_Name("http://h/o/images%2Fforest.png?alt=media"));
    }

    @Test
    public void gridSpanDefaultsToTwo() {
        // With nothing stored, the column count comes back as the string "2", not as an int.
        assertEquals("2", Data.check_grid_span(RuntimeEnvironment.getApplication()));
    }
}
