/*
 * Holds one station, which may be an interchange spanning several platform ids, with its names per
 * language, map x and y, geographic location, exits and lines. The exploreid is the key the other
 * members depend on: getUri wraps it, getInterchange splits it into single ids, and
 * getWhereStatementForField turns those ids into an SQL condition.
 */
package com.garvinor.models;

import android.database.DatabaseUtils;
import android.location.Location;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public class Station {

	private final HashMap<String, String> names;
	private final float x;
	private final float y;
	private final Location location;
	private final String exploreid;
	private final ArrayList<String> exits;
	private final String code;
	private final String phonetic;
	/**
	 * The constructor does not set this, so it stays null until setLines is called.
	 */
	private ArrayList<Line> lines;

	/**
	 * An interchange holds the ids of all its platforms in its exploreid, comma-separated, e.g.
	 * "125,213".
	 */
	public Station(HashMap<String, String> names, float x, float y, Location location,
			String exploreid, ArrayList<String> exits, String code, String phonetic) {
		this.names = names;
		this.x = x;
		this.y = y;
		this.location = location;
		this.exploreid = exploreid;
		this.exits = exits;
		this.code = code;
		this.phonetic = phonetic;
	}

	public String getName(String lang) {
		return names.get(lang);
	}

	public HashMap<String, String> getNames() {
		return names;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Location getLocation() {
		return location;
	}

	public String getExploreid() {
		return exploreid;
	}

	public ArrayList<String> getExits() {
		return exits;
	}

	public ArrayList<Line> getLines() {
		return lines;
	}

	public void setLines(ArrayList<Line> lines) {
		this.lines = lines;
	}

	public Uri getUri() {
		// The whole exploreid becomes the scheme-specific part, so a single-id station gives
		// "station:212" and an interchange keeps its comma-joined ids.
		return Uri.fromParts("station", exploreid, null);
	}

	public String[] getInterchange() {
		return exploreid.split(",");
	}

	/**
	 * Matches the field against every id of this station, e.g. "station = '125' OR station = '213'".
	 */
	public String getWhereStatementForField(String field) {
		StringBuilder where = new StringBuilder();

		// sqlEscapeString wraps each id in single quotes and doubles any quote inside it, so ids
		// are compared as SQL string literals.
		for (String id : getInterchange()) {
			// " OR " goes only between terms, so a station with one id gives a single comparison.
			if (where.length() > 0) {
				where.append(" OR ");
			}
			where.append(field).append(" = ").append(DatabaseUtils.sqlEscapeString(id));
		}

		return where.toString();
	}

}
