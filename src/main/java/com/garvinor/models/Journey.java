/*
 * Holds one route found between two stations: its stations in travel order from start to end, with
 * the trip's minutes, price and distance as the constructor received them.
 */
package com.garvinor.models;

import java.util.ArrayList;

public class Journey {

	private final ArrayList<Station> stations;
	private final int minutes;
	private final int price;
	private final float distance;

	public Journey(ArrayList<Station> stations, int minutes, int price, float distance) {
		this.stations = stations;
		this.minutes = minutes;
		this.price = price;
		this.distance = distance;
	}

	public ArrayList<Station> getStations() {
		return stations;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getPrice() {
		return price;
	}

}
