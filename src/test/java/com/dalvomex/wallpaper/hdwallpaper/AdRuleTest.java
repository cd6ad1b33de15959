/*
 * Tests AdRule's constructor, which parses a comma-separated line into six numbers, a network name
 * and a placement. One test parses a well-formed line; the other checks that a line with any
 * single bad field yields an all-zero, empty rule.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Ad rules parsed from "id, minimum, offset, cap, limit, divisor, network, placement". */
public class AdRuleTest {

    @Test
    public void parsesAllEightFields() {
        // The spaces after commas are trimmed, "Unity" is lower-cased, and a limit of 0 reads back
        // as 1.
        AdRule rule = new AdRule("1, 2, 0, 5, 0, 4, Unity, g#p");
        assertEquals(1, rule.id);
        assertEquals(2, rule.minimum);
        assertEquals(0, rule.offset);
        assertEquals(5, rule.cap);
        assertEquals(1, rule.limit);
        assertEquals(4, rule.divisor);
        assertEquals("unity", rule.networkName);
        assertEquals("g#p", rule.placement);
    }

    @Test
    public void malformedLinesGiveZeros() {
        // Each line has one fault: it is empty, has seven fields, has a non-numeric id or cap, or
        // has an empty offset, cap or divisor.
        for (String line : new String[] {"", "1, 2, 0, 5, 0, 4, unity", "x, 2, 0, 5, 0, 4, unity, p", "1, 2, , 5, 0, 4, unity, p", "1, 2, 0, , 0, 4, unity, p", "1, 2, 0, 5, 3, , unity, p", "1, 2, 0, x, 3, 4, unity, p"}) {
            AdRule rule = new AdRule(line);
            // Since everything sums to 0 and both strings are empty, one bad field resets the
            // whole rule, not just that field.
            assertEquals(line, 0, rule.id + rule.minimum + rule.offset + rule.cap + rule.limit + rule.divisor);
            assertEquals(line, "", rule.networkName + rule.placement);
        }
    }
}
