/*
 * Checks Matcher.namedGroups against a pattern that mixes group kinds, and against patterns with
 * no names or with empty matches.
 */
package com.google.code.regexp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NamedGroupsTest {

    @Test
    public void everyMatchGivesItsNamedGroups() {
        // An unnamed and a non-capturing group before the names shift their group numbers.
        Pattern pattern = new Pattern("(?:#)(\\w)(?<key>[a-z]+)=(?<value>\\d+)");
        // key and value are groups 2 and 3 here, because the unnamed (\\w) comes first.
        List<Map<String, String>> matches = new Matcher(pattern, "#xab=1;#ycd=22;#zef=333").namedGroups();
        assertEquals(3, matches.size());
        assertEquals("{key=ab, value=1}", matches.get(0).toString());
        assertEquals("{key=cd, value=22}", matches.get(1).toString());
        assertEquals("{key=ef, value=333}", matches.get(2).toString());
    }

    @Test
    public void searchEndsWithoutNamedGroupsAndAfterEmptyMatches() {
        // A pattern without names still yields one empty map per match.
        assertEquals("[{}, {}]", new Matcher(new Pattern("(\\d)"), "a1b2").namedGroups().toString());
        // There is an empty match at 0, then "1" from 1, then an empty match at the end, 2. The
        // next start, 3, is past the end.
        assertEquals("[{d=}, {d=1}, {d=}]", new Matcher(new Pattern("(?<d>\\d*)"), "a1").namedGroups().toString());
    }
}
