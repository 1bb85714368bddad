/*
 * Wraps a java.util.regex.Matcher built from a Pattern's compiled regex and answers group lookups
 * by name. namedGroups walks the input with repeated find calls. For each match it reads every
 * name from the parent Pattern's groupInfo map and turns each zero-based name index into a group
 * number. The parent's groupNames list is filled on first use and then shared by every matcher of
 * that pattern. The MatchResult methods forward to the internal matcher, so they report whatever
 * search it ran last.
 */
package com.google.code.regexp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named group based implementation of Matcher.
 */
public final class Matcher implements MatchResult {

  /**
   * Corresponding pattern instance.
   */
  private Pattern parentPattern;

  /**
   * Internal matcher instance
   */
  public java.util.regex.Matcher matcher;

  /**
   * Constructor
   * @param pattern Named group regex pattern
   * @param input Input string to match
   */
  public Matcher(Pattern pattern, CharSequence input) {
    // Kept for the name-to-index map that namedGroups reads and for the comparison in equals.
    this.parentPattern = pattern;
    // Each instance gets its own Matcher over the input, so its match state is kept apart from
    // other matchers of the same pattern.
    this.matcher = pattern.pattern.matcher(input);
  }

  /**
   * Returns the values of the named groups of every match, found one after another.
   */
  public final List<Map<String, String>> namedGroups() {
    // The first search starts at index 0. Each later search starts where the previous match ended,
    // or one character further after an empty match, so matches come back in input order, never
    // overlap, and the search ends past the input's end.
    int iter = 0;
    List<Map<String, String>> matches = new ArrayList<Map<String, String>>();
    // The bound check matters after an empty match at the end, which pushes iter one past the
    // input, where find(int) would throw. Each find(iter) also resets the matcher before it
    // searches.
    while (iter <= this.matcher.regionEnd() && this.matcher.find(iter)) {
      // LinkedHashMap keeps the names in the order of the cached name list.
      Map<String, String> match = new LinkedHashMap<String, String>();
      Pattern pattern = this.parentPattern;
      // The list of group names is built from the name map on first use
      if (pattern.groupNames == null) {
        // The list is cached on the pattern, so later calls reuse the same name order taken from
        // the map's key set.
        pattern.groupNames = new ArrayList<String>(pattern.groupInfo.keySet());
      }
      for (String name: Collections.unmodifiableList(pattern.groupNames)) {
        // With the pattern "(\\w)(?<key>[a-z]+)", key has index 1, so it reads group 2.
        int index = this.parentPattern.indexOf(name);
        // The name index is zero-based, while Matcher group 0 is the whole match, hence the +1.
        // For example, index 0 reads group 1. A negative index asks for group -1, which Matcher
        // rejects with IndexOutOfBoundsException.
        match.put(name, this.matcher.group(index >= 0 ? index + 1 : -1));
      }
      // An empty match at 3 has end 3, so the next search starts at 4. A match over 3 to 5 starts
      // the next search at 5.
      iter = this.matcher.end() > this.matcher.start() ? this.matcher.end() : this.matcher.end() + 1;
      matches.add(match);
    }
    return matches;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int end() {
    return this.matcher.end();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int end(int index) {
    return this.matcher.end(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean equals(Object obj) {
    // Pattern shows no equals of its own, and java.util.regex.Matcher does not override
    // Object.equals, so both checks compare identity. Two wrappers are equal only when they share
    // the same pattern object and the same inner matcher.
    if (obj == this) return true;
    if (obj == null) return false;
    if (!(obj instanceof Matcher)) return false;

    Matcher other = (Matcher) obj;

    if (!this.parentPattern.equals(other.parentPattern)) return false;
    else return this.matcher.equals(other.matcher);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String group() {
    return this.matcher.group();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String group(int index) {
    return this.matcher.group(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int groupCount() {
    return this.matcher.groupCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int hashCode() {
    // This uses the same two fields that equals compares, so equal matchers hash alike.
    return this.parentPattern.hashCode() ^ this.matcher.hashCode();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int start() {
    return this.matcher.start();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int start(int index) {
    return this.matcher.start(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString() {
    return this.matcher.toString();
  }

}
