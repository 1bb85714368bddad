package com.google.code.regexp;

/**
 * The result of a named group match: the plain match result, which Matcher hands on to its matcher.
 */
public interface MatchResult extends java.util.regex.MatchResult {
}
