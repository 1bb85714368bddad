package com.google.a.a;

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
        d_2 pattern = new d_2("(?:#)(\\w)(?<key>[a-z]+)=(?<value>\\d+)");
        List<Map<String, String>> matches = new c_2(pattern, "#xab=1;#ycd=22;#zef=333").a();
        assertEquals(3, matches.size());
        assertEquals("{key=ab, value=1}", matches.get(0).toString());
        assertEquals("{key=cd, value=22}", matches.get(1).toString());
        assertEquals("{key=ef, value=333}", matches.get(2).toString());
    }

    @Test
    public void searchEndsWithoutNamedGroupsAndAfterEmptyMatches() {
        assertEquals("[{}, {}]", new c_2(new d_2("(\\d)"), "a1b2").a().toString());
        assertEquals("[{d=}, {d=1}, {d=}]", new c_2(new d_2("(?<d>\\d*)"), "a1").a().toString());
    }
}
