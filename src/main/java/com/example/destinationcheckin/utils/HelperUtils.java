/*
 * Treats a null list and a list with no elements alike as empty.
 */
package com.example.destinationcheckin.utils;

import java.util.List;

public class HelperUtils {
	
	public static boolean IsEmptyOrNullList(List s) { 
		if (s == null || s.size() == 0)
			return true;
		return false;		
	} 
}
