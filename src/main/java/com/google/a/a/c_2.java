package com.google.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Named group based implementation of Matcher.
 */
public final class c_2 implements b_2 {

  /**
   * Corresponding pattern instance.
   */
  private d_2 b;

  /**
   * Internal matcher instance
   */
  public Matcher a;

  /**
   * Constructor
   * @param pattern Named group regex pattern
   * @param input Input string to match
   */
  public c_2(d_2 pattern, CharSequence input) {
    this.b = pattern;
    // Each instance gets its own Matcher over the input, so its match state is kept apart from
    // other matchers of the same pattern.
    this.a = pattern.a.matcher(input);
  }

  /**
   * Returns the values of the named groups of every match, found one after another.
   */
  public final List<Map<String, String>> a() {
    // The first search starts at index 0. Each later search starts where the previous match ended,
    // or one character further after an empty match, so matches come back in input order, never
    // overlap, and the search ends past the input's end.
    int iter = 0;
    List<Map<String, String>> matches = new ArrayList<Map<String, String>>();
    while (iter <= this.a.regionEnd() && this.a.find(iter)) {
      // LinkedHashMap keeps the names in the order of the cached name list.
      Map<String, String> match = new LinkedHashMap<String, String>();
      d_2 pattern = this.b;
      // The list of group names is built from the name map on first use
      if (pattern.b == null) {
        // The list is cached on the pattern, so later calls reuse the same name order taken from
        // the map's key set.
        pattern.b = new ArrayList<String>(pattern.c.keySet());
      }
      for (String name: Collections.unmodifiableList(pattern.b)) {
        int index = this.b.b(name);
        // The name index is zero-based, while Matcher group 0 is the whole match, hence the +1.
        // For example, index 0 reads group 1. A negative index asks for group -1, which Matcher
        // rejects with IndexOutOfBoundsException.
        match.put(name, this.a.group(index >= 0 ? index + 1 : -1));
      }
      iter = this.a.end() > this.a.start() ? this.a.end() : this.a.end() + 1;
      matches.add(match);
    }
    return matches;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int end() {
    return this.a.end();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int end(int index) {
    return this.a.end(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj == null) return false;
    if (!(obj instanceof c_2)) return false;

    c_2 matcher = (c_2) obj;

    if (!this.b.equals(matcher.b)) return false;
    else return this.a.equals(matcher.a);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String group() {
    return this.a.group();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String group(int index) {
    return this.a.group(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int groupCount() {
    return this.a.groupCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int hashCode() {
    // This uses the same two fields that equals compares, so equal matchers hash alike.
    return this.b.hashCode() ^ this.a.hashCode();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int start() {
    return this.a.start();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int start(int index) {
    return this.a.start(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString() {
    return this.a.toString();
  }

}
