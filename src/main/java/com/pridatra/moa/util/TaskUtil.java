/*
 * Declares an empty public utility class with no members.
 */
package com.pridatra.moa.util;

public class TaskUtil{
}
