/*
 * Sorts stations nearest first by the float metres that Location.distanceTo gives from one fixed
 * point, which the constructor sets once and every comparison reuses.
 */
package com.garvinor.comparators;

import android.location.Location;

import com.garvinor.models.Station;

import java.util.Comparator;

/**
 * Orders stations by their distance from a point, nearest first.
 */
public class DistanceComparator implements Comparator<Station> {

	/**
	 * The provider string only labels the Location; distanceTo uses just its latitude and
	 * longitude.
	 */
	private final Location point = new Location("FakeProvider");

	public DistanceComparator(double lat, double lng) {
		point.setLatitude(lat);
		point.setLongitude(lng);
	}

	@Override
	public int compare(Station lhs, Station rhs) {
		return Float.compare(lhs.getLocation().distanceTo(point), rhs.getLocation().distanceTo(point));
	}

}
