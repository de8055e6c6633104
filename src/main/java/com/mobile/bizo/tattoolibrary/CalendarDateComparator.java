package com.mobile.bizo.tattoolibrary;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Comparator used to compare Calendars which has only date compared (day, month, year). Time part is omitted.
 */
final class CalendarDateComparator implements Comparator<Calendar> {
	private CalendarDateComparator() {
	}

	CalendarDateComparator(byte marker) {
		this();
	}

	public final int compare(Calendar cal1, Calendar cal2) {
		return compareDates(cal1, cal2);
	}

	/**
	 * Orders by year, then month, then day; time-of-day fields are never read. Returns a signed
	 * difference, e.g. March against January gives 2.
	 */
	public static int compareDates(Calendar cal1, Calendar cal2) {
		return cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) ? cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR) :
			(
				cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH) ? cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH) :
					cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH)
			);
	}
}
