package com.garlevia.utils;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class WebUtil {

	/**
	 * Check if an email address is in a "valid" format
	 * 
	 * @param email
	 *            An email string to validate
	 * @return true if the email is in a valid format, false otherwise.
	 */
	public static boolean isValidEmailAddress(String email) {
		if (email == null)
			return false;

		// lenient check: only requires an "@" and a "." to be present
		if (email.indexOf("@") < 0)
			return false;

		if (email.indexOf(".") < 0)
			return false;

		// With no trailing dot, the text after the last dot is never empty.
		if (email.endsWith("."))
			return false;

		// make sure the last field of the email is at least 2 chars long
		if (lastEmailFieldTwoCharsOrMore(email) == false)
			return false;

		// made it this far, return true
		return true;
	}

	/**
	 * Is the last field of the given email address at least two chars long?
	 *
	 * @param email
	 *            check if this address' last field is 2 or more chars long.
	 * @return true if the last email field is 2 or more chars long, false
	 *         otherwise
	 */
	private static boolean lastEmailFieldTwoCharsOrMore(String email) {
		if (email == null)
			return false;
		// StringTokenizer drops empty tokens, so the last token is the text after the final dot.
		StringTokenizer st = new StringTokenizer(email, ".");
		String lastToken = null;
		while (st.hasMoreTokens())
			lastToken = st.nextToken();
		if (lastToken.length() >= 2)
			return true;
		else
			return false;
	}
	
	public static boolean validateEmail(String email)
	{
		// Lowercase only, so uppercase letters fail. Each part must start with a letter, and the
		// final part needs at least two characters.
		String regularExpression = "^[a-z][a-z0-9_.]*@[a-z][a-z0-9_.]{1,}\\.[a-z][a-z0-9_]{1,}$";
		boolean isValidEmail=Pattern.compile(regularExpression).matcher(email).matches();
		
		StringTokenizer st = new StringTokenizer(email, ".");
		String lastToken = null;
		while (st.hasMoreTokens())
			lastToken = st.nextToken();
		if(isValidEmail && lastToken.length()>=2 && email.length()-1!=lastToken.length())
		{
			return true;
		}else {
			return false;
		}
	}
	
	
}
