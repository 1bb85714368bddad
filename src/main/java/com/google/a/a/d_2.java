package com.google.a.a;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A regex pattern with named groups, such as "^/pack/(?<id>\\d+)".
 */
public final class d_2 {

  /**
   * The compiled pattern.
   */
  public final Pattern a;

  /**
   * The group names in order, built from c on first use by c_2.
   */
  public List<String> b;

  /**
   * Each group name and its zero-based index among the capturing groups, in pattern order.
   */
  public final Map<String, Integer> c = new LinkedHashMap<String, Integer>();

  public d_2(String regex) {
    this.a = Pattern.compile(regex);
    int index = 0;
    for (int i = 0; i < regex.length(); i++) {
      char ch = regex.charAt(i);
      if (ch == '\\') {
        i++;
      } else if (ch == '(') {
        if (regex.startsWith("(?<", i) && !regex.startsWith("(?<=", i) && !regex.startsWith("(?<!", i)) {
          c.put(regex.substring(i + 3, regex.indexOf('>', i)), index++);
        } else if (!regex.startsWith("(?", i)) {
          index++;
        }
      }
    }
  }

  /**
   * The zero-based index of the named group, or -1 when the pattern has no group of that name.
   */
  public int b(String name) {
    Integer index = c.get(name);
    return index == null ? -1 : index;
  }
}
