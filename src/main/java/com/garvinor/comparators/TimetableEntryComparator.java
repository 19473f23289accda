/*
 * Sorts timetable entries by line code, and within one line by direction, using String.compareTo
 * on each, so line C comes before N.
 */
package com.garvinor.comparators;

import com.garvinor.models.TimetableEntry;

import java.util.Comparator;

/**
 * Orders timetable entries by line, then by direction.
 */
public class TimetableEntryComparator implements Comparator<TimetableEntry> {

	@Override
	public int compare(TimetableEntry lhs, TimetableEntry rhs) {
		int result = lhs.getLine().compareTo(rhs.getLine());

		if (result == 0) {
			result = lhs.getDir().compareTo(rhs.getDir());
		}

		return result;
	}

}
