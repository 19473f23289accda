package com.garvinor.comparators;

import android.location.Location;

import com.garvinor.models.Station;

import java.util.Comparator;

/**
 * Orders stations by their distance from a point, nearest first.
 */
public class DistanceComparator implements Comparator<Station> {

	private final double lat;
	private final double lng;

	public DistanceComparator(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public int compare(Station lhs, Station rhs) {
		return Float.compare(distanceTo(lhs), distanceTo(rhs));
	}

	private float distanceTo(Station station) {
		float[] results = new float[1];
		Location.distanceBetween(lat, lng, station.getLocation().getLatitude(), station.getLocation().getLongitude(), results);
		return results[0];
	}

}
