/*
 * Declares an empty public class in the util package, with no members.
 */
package com.dradalia.util;

public class DataGenerater {
}
