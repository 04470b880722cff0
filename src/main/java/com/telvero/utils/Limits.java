/*
 * Two mutable static ints shared by the whole process, starting at 50 and 100.
 */
package com.telvero.utils;

public class Limits {
    public static int minLimit = 50;
    public static int maxLimit = 100;
}
