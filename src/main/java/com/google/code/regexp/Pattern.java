/*
 * Compiles a regex and records, for each named group, its position among the capturing groups,
 * which Matcher turns into a group number. The scan runs once, in the constructor.
 */
package com.google.code.regexp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A regex pattern with named groups, such as "^/pack/(?<id>\\d+)".
 */
public final class Pattern {

  /**
   * The compiled pattern.
   */
  public final java.util.regex.Pattern pattern;

  /**
   * The group names in order, built from groupInfo on first use by Matcher.
   */
  public List<String> groupNames;

  /**
   * Each group name and its zero-based index among the capturing groups, in pattern order.
   */
  public final Map<String, Integer> groupInfo = new LinkedHashMap<String, Integer>();

  public Pattern(String regex) {
    this.pattern = java.util.regex.Pattern.compile(regex);
    int index = 0;
    for (int i = 0; i < regex.length(); i++) {
      char ch = regex.charAt(i);
      // A backslash skips the next character, so an escaped parenthesis is not counted as a group.
      if (ch == '\\') {
        i++;
      } else if (ch == '(') {
        if (regex.startsWith("(?<", i) && !regex.startsWith("(?<=", i) && !regex.startsWith("(?<!", i)) {
          groupInfo.put(regex.substring(i + 3, regex.indexOf('>', i)), index++);
        } else if (!regex.startsWith("(?", i)) {
          index++;
        }
      }
    }
  }

  /**
   * The zero-based index of the named group, or -1 when the pattern has no group of that name.
   */
  public int indexOf(String name) {
    Integer index = groupInfo.get(name);
    return index == null ? -1 : index;
  }
}
