package com.google.a.a;

import java.util.regex.MatchResult;

/**
 * The result of a named group match: the plain match result, which c_2 hands on to its matcher.
 */
public interface b_2 extends MatchResult {
}
