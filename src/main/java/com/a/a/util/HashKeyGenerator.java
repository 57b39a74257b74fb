/*
 * Distinct inputs can collide, and a null input throws NullPointerException.
 */
package com.a.a.util;

/**
 * Generates a cache key from the string's hash code.
 */
public class HashKeyGenerator {


	public String generate(String input) {
		return String.valueOf(input.hashCode());
	}
}
