package com.google.code.regexp;

/**
 * The result of a named group match: the plain match result, which Matcher answers from its java.util.regex.Matcher.
 */
public interface MatchResult extends java.util.regex.MatchResult {
}
