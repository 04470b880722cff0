package com.selnedor.lib.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {
	public static String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	static SecureRandom secureRandom = new SecureRandom();
	
	/**
	 * Returns 0 to max - 1. max must be positive or nextInt throws. A new Random is created on
	 * every call.
	 */
	public static int randomInt(int max) {
		final Random r = new Random();
		return r.nextInt(max);
	}
	
	public static int secureRandomInt(int max) {
		return secureRandom.nextInt(max);
	}
}
