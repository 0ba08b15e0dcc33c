/*
 * Checks how edwin parses a comma-separated ad rule: six numbers, then a network and a unit id. A
 * complete rule has its spaces removed, its network lower-cased and an interval of 0 raised to 1.
 * A missing unit id, or a blank or non-numeric number, gives six zeros and an empty network and
 * unit id.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EdwinTest {

    /**
     * Lists the six numeric fields in rule order, so a whole rule can be compared as one array.
     */
    private static long[] numbers(edwin rule) {
        return new long[]{rule.maxShows, rule.preAdMillis, rule.maxClicks, rule.offset, rule.interval, rule.limit};
    }

    @Test
    public void aFullRuleIsTrimmedLowerCasedAndItsIntervalRaisedToOne() {
        edwin rule = new edwin("5, 2, 3, 4, 0, 1, Ab, x y");
        assertArrayEquals(new long[]{5, 2, 3, 4, 1, 1}, numbers(rule));
        assertEquals("ab", rule.network);
        assertEquals("xy", rule.unitId);
    }

    @Test
    public void aMalformedRuleGivesTheAllZeroRule() {
        String[] malformed = {"5,2,3,4,1,1,admob", "5,x,3,4,1,1,admob,u", "5,2,3, ,1,1,admob,u", "5,2,3,4,,1,admob,u",
                "5,2,3,x,1,1,admob,u", "5,2,3,4,y,1,admob,u", "5,2,3,4,1,,admob,u"};
        for (String text : malformed) {
            edwin rule = new edwin(text);
            assertArrayEquals(text, new long[6], numbers(rule));
            assertEquals(text, "", rule.network + rule.unitId);
        }
    }
}
