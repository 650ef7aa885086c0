/*
 * Static helpers that give the distance between two coordinates in miles and turn a past timestamp
 * into a rough English "time ago" phrase.
 */
package com.garlevia.utils;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

public class Utility {



	// Returns the distance between the two points in miles.
	public static float GetDistanceFromLocation(double lat1, double lon1,
			double lat2, double lon2) {

		Location loc1 = new Location("PointA");
		loc1.setLatitude(lat1);
		loc1.setLongitude(lon1);

		Location loc2 = new Location("PointB");
		loc2.setLatitude(lat2);
		loc2.setLongitude(lon2);

		// Location.distanceTo returns meters, and dividing by 1609.34 converts to miles, so
		// 3218.68 m becomes 2.0.
		return loc1.distanceTo(loc2) / 1609.34f;

	}

	public static String getNewsFeeTimeAgo(long time) {
		String strFeeTimeAgo = "";
		// A month is a flat 30 days (2592000 seconds), and a year below is 12 such months, or 360
		// days.
		long secondsInMonth = 60 * 60 * 24 * 30;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Date.getTime() is epoch milliseconds whatever zone is set, so the time argument must
		// also be epoch milliseconds.
		final long nowTime = calendar.getTime().getTime();
		final long diff = nowTime - time;
		// A difference of one second or less, which includes future timestamps, falls to the fixed
		// phrase in the else branch.
		if (diff > 1000) {
			// Each branch truncates by integer division, so 5400 seconds lands in the hour range
			// and gives "1 hour ago".
			final int secounds = (int) (diff / 1000);
			if (secounds < 60) {
				strFeeTimeAgo = secounds > 1 ? Integer.toString(secounds)
						+ " Seconds ago" : Integer.toString(secounds)
						+ " secound ago";
			} else if (secounds >= 60 && secounds < 60 * 60) {
				final int minuts = secounds / 60;
				strFeeTimeAgo = minuts > 1 ? Integer.toString(minuts)
						+ " minutes ago" : Integer.toString(minuts)
						+ " minute ago";
			} else if (secounds >= 60 * 60 && secounds < 60 * 60 * 24) {
				final int hours = secounds / (60 * 60);
				strFeeTimeAgo = hours > 1 ? Integer.toString(hours)
						+ " hours ago" : Integer.toString(hours) + " hour ago";
			} else if (secounds >= 60 * 60 * 24
					&& secounds < 60 * 60 * 24 * 7) {
				final int days = secounds / (60 * 60 * 24);
				strFeeTimeAgo = days > 1 ? Integer.toString(days) + " days ago"
						: Integer.toString(days) + " day ago";
			} else if (secounds >= 60 * 60 * 24 * 7 && secounds < secondsInMonth) {
				final int weeks = secounds / (60 * 60 * 24 * 7);
				strFeeTimeAgo = weeks > 1 ? Integer.toString(weeks)
						+ " weeks ago" : Integer.toString(weeks) + " week ago";
			} else if (secounds >= secondsInMonth && secounds < (12 * secondsInMonth)) {
				final int months = secounds / (int) (secondsInMonth);
				strFeeTimeAgo = months > 1 ? Integer.toString(months)
						+ " months ago" : Integer.toString(months)
						+ " month ago";
			} else if (secounds >= 12 * secondsInMonth) {
				final int year = secounds / (int) (12 * secondsInMonth);
				strFeeTimeAgo = year > 1 ? Integer.toString(year) + " years ago"
						: Integer.toString(year) + " year ago";
			}
		} else {
			strFeeTimeAgo = "5 Seconds ago";
			
		}
		
		return strFeeTimeAgo;

	}

}
