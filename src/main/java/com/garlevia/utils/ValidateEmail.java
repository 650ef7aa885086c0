/*
 * Checks a character sequence against Android's built-in email address pattern, and rejects null
 * outright.
 */
package com.garlevia.utils;

import android.util.Patterns;

public class ValidateEmail {
	
	public final static boolean validateEmail(CharSequence target) {
		   if (target == null) {
		      return false;
		   } else {
		      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		   }
		}

}
