/*
 * Loads the metro network from a bundled SQLite database into memory and answers lookups on it.
 * The constructor reads every line, exit and station row once, and must finish before any lookup.
 * It builds the station list, a line table keyed by code, and an id table in which each
 * interchange id points to its station. Position, name, nearest-location and id lookups run over
 * these in-memory structures. Timetable and route queries go back to the database and turn stored
 * station ids into stations through the id table.
 */
package com.garvinor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.util.Log;

import com.garvinor.comparators.DistanceComparator;
import com.garvinor.comparators.TimetableEntryComparator;
import com.garvinor.models.Journey;
import com.garvinor.models.Line;
import com.garvinor.models.Station;
import com.garvinor.models.TimetableEntry;
import com.garvinor.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StationManager {

	private final DataBaseHelper myDbHelper;
	
	private List<Station> stations = new ArrayList<Station>();
	private List<Line> lines = new ArrayList<Line>();
	
	/**
	 * Keyed by every id a station returns from getInterchange, so several ids can map to one
	 * station; route and timetable rows are resolved through it.
	 */
	private final HashMap<String, Station> stationsById = new HashMap<String, Station>();
	private final HashMap<String, Line> linesByCode = new HashMap<String, Line>();
	
	public StationManager(Context context) {
		myDbHelper = new DataBaseHelper(context);
		myDbHelper.createDataBase();
		myDbHelper.openDataBase();

		// Fetch the lines from the database
		SQLiteDatabase database = myDbHelper.getReadableDatabase();
		
		// a query for all lines 
		Cursor cursor = database.query("i_lines", null, null, null, null, null, null);
		
		if (cursor.moveToFirst()) {
			do {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				String legend = cursor.getString(cursor.getColumnIndex("legend"));
				// Colours are stored as hex text, e.g. "FF0000" parses to 16711680.
				int textColor = Integer.parseInt(cursor.getString(cursor.getColumnIndex("textColor")), 16);
				int color = Integer.parseInt(cursor.getString(cursor.getColumnIndex("color")), 16);
				
				Line line = new Line(code, legend, textColor, color);
				lines.add(line);
				
				this.linesByCode.put(code, line);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		// Fetch the exits from the database
		HashMap<String, ArrayList<String>> exits = new HashMap<String, ArrayList<String>>();

		// A failure of this query is swallowed, unlike the lines and stations queries, whose
		// exceptions propagate out of the constructor.
		try {
			// a query for all exits 
			cursor = database.query("i_exits", null, null, null, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					String exploreid = cursor.getString(cursor.getColumnIndex("exploreid"));
					int x = cursor.getInt(cursor.getColumnIndex("x"));
					int y = cursor.getInt(cursor.getColumnIndex("y"));
					String ref = cursor.getString(cursor.getColumnIndex("ref"));

					if (!exits.containsKey(exploreid)) {
						exits.put(exploreid, new ArrayList<String>());
					}

					// Exits are grouped by station id, each encoded as text, e.g. x 3, y 7 and ref
					// "A" become "3|7|A".
					exits.get(exploreid).add(x + "|" + y + "|" + ref);

				} while (cursor.moveToNext());
			}
		} catch (SQLiteException e) {
			// Without an exits table the stations get no exits
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		// Fetch the stations from the database
		cursor = database.query("i_stations", null, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				// The language list comes from the comma-separated SupportedLanguages property and
				// is re-read for every row. A hyphen maps to an underscore, so "zh-CN" reads
				// column name_zh_CN; languages without a column are left out of the names map.
				String[] languages = ((MetroApplication)context.getApplicationContext()).getStringForKey("SupportedLanguages").split(",");
				HashMap<String, String> names = new HashMap<String, String>();
				for (String lang : languages) {
					int index = cursor.getColumnIndex("name_" + lang.replace("-", "_"));
					
					if (index >= 0) {
						names.put(lang, cursor.getString(index));
					}
				}
				
				int index = cursor.getColumnIndex("code");
				// A station table without a code column gives every station an empty code.
				String code = (index == -1 ? "" : cursor.getString(index));

				String exploreid = cursor.getString(cursor.getColumnIndex("exploreid"));
				// A station with no exit rows receives null from exits.get rather than an empty
				// list.
				this.addStation(context, exploreid, 
						names, 
						cursor.getInt(cursor.getColumnIndex("x")), 
						cursor.getInt(cursor.getColumnIndex("y")), 
						cursor.getDouble(cursor.getColumnIndex("lat")), 
						cursor.getDouble(cursor.getColumnIndex("lng")), 
						cursor.getString(cursor.getColumnIndex("lines")),
						code,
						cursor.getString(cursor.getColumnIndex("phonetic")),
						exits.get(exploreid));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		// The helper is closed once the in-memory data is built; the later query methods call
		// getReadableDatabase again on demand.
		myDbHelper.close();
	}
	
	private void addStation(Context context, String exploreid, 
			HashMap<String, String> names, 
			float x, float y, 
			double lat, double lng, 
			String lines,
			String code,
			String phonetic,
			ArrayList<String> exits) {
		MetroApplication application = (MetroApplication)context.getApplicationContext();
		
		// Map coordinates are the stored integers scaled by 0.00001 and shifted by the
		// int-truncated MapOffsetX/Y properties, with y negated; e.g. x 2000000 with offset 100
		// gives 120.
		int offsetX = (int)application.floatForKey("MapOffsetX");
		int offsetY = (int)application.floatForKey("MapOffsetY");
		
		Location loc = new Location("FakeProvider");
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		
		Station station = new Station(names, 
				x*0.00001f + offsetX, 
				-y*0.00001f + offsetY, 
				loc,
				exploreid, 
				exits,
				code,
				phonetic);
		
		this.stations.add(station);
		
		ArrayList<Line> stationLines = new ArrayList<Line>();
		
		// Add lines
		int offset = 0,
			increment = 1;
		
		// Each character of the lines string is one line code, so "13" yields lines "1" and "3"; a
		// code missing from the line table adds null.
		while (offset < lines.length()) {
			stationLines.add(this.getLineByCode(lines.substring(offset, offset + increment)));
			offset += increment;
		}
		
		station.setLines(stationLines);		
		
		String[] ids = station.getInterchange(); 
		
		for (String id : ids) {
			this.stationsById.put(id, station);
		}
	}
	
	public Station getStationByPosition(float x, float y) {
		for (Station station : stations) {
			float dx = station.getX() - x;
			float dy = station.getY() - y;
			
			boolean isXin = (station.getName("en").equalsIgnoreCase("Xintiandi") || station.getName("en").equalsIgnoreCase("South Huangpi Road"));
			
			// The hit test compares squared distance, so the radius is 20 units for the two named
			// stations and 35 elsewhere; the first station in load order within range wins.
			if (dx*dx + dy*dy < (isXin ? 400 : 1225)) {
				return station;
			}
		}
		
		return null;
	}
	
	public ArrayList<Station>  getStationBySearch(String search) {
		ArrayList<Station> stations = new ArrayList<Station>();
		
		for (Station station : this.stations) {
			for (String name : station.getNames().values()) {
				// A station matches when any of its names contains the query, first as given and
				// then case-insensitively. The break adds each station at most once, and an empty
				// query matches every station.
				if (name.contains(search) || name.toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US))) {
					stations.add(station);
					break;
				}
			}
		}
		
		return stations;
	}
	
	public boolean hasTimeTableWhichVariesByDayOfWeek(Station station) {
		// Finds rows whose dayofweek differs from the full '0123456', meaning a timetable that
		// does not apply to every day.
		String whereClause = "(" + station.getWhereStatementForField("station") + ") AND dayofweek <> '0123456'";
		
		SQLiteDatabase database = myDbHelper.getReadableDatabase();
		Cursor cursor = database.query("i_firstlast", new String[] {"time"}, whereClause, null, null, null, null);
		
		boolean result = cursor.moveToFirst();
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	public List<TimetableEntry> getTimetableEntriesForStation(Station station, int dayOfWeek) {
		// LIKE '%3%' matches any dayofweek string containing that digit, such as '0123456' or
		// '35'.
		String whereClause = "(" + station.getWhereStatementForField("station") + ") AND dayofweek LIKE '%" + dayOfWeek + "%'";
		
		Log.d("StationManager", whereClause);
		
		SQLiteDatabase database = myDbHelper.getReadableDatabase();
		Cursor cursor = database.query("i_firstlast", new String[] {"line", "dir", "destination", "isFirst", "time"}, whereClause, null, null, null, "line ASC");
		
		HashMap<String, TimetableEntry> entries = new HashMap<String, TimetableEntry>();
		
		if (cursor.moveToFirst()) {
			do {
				
				TimetableEntry entry = new TimetableEntry();

				entry.setLine(cursor.getString(cursor.getColumnIndex("line")));
				entry.setDir(cursor.getString(cursor.getColumnIndex("dir")));
				entry.setDestination(stationsById.get(cursor.getString(cursor.getColumnIndex("destination"))));
				
				boolean isFirst = cursor.getInt(cursor.getColumnIndex("isFirst")) == 1;
				
				if (isFirst) {
					entry.setStartTime(cursor.getString(cursor.getColumnIndex("time")));
				} else {
					entry.setEndTime(cursor.getString(cursor.getColumnIndex("time")));
				}
				
				// If our destination is null, generate a unique key for this entry item
				String key;
				try {
					key = String.format("%s-%s-%s", entry.getLine(), entry.getDir(), entry.getDestination().getExploreid());
				}
				catch (NullPointerException e) {
					key = String.format("%s-%s-NULL", entry.getLine(), entry.getDir());
				}
				
				// First and last departures arrive as separate rows. Rows sharing line, direction
				// and destination merge into one entry, with the later row setting the start or
				// end time.
				if (!entries.containsKey(key)) {
					entries.put(key, entry);
				} else {
					TimetableEntry realEntry = entries.get(key);
					if (isFirst) {
						realEntry.setStartTime(entry.getStartTime());
					} else {
						realEntry.setEndTime(entry.getEndTime());
					}
				}
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		ArrayList<TimetableEntry> entriesArray = new ArrayList<TimetableEntry>(entries.values());
		// Hash map order is arbitrary, so the result is ordered by TimetableEntryComparator rather
		// than by the SQL line ordering.
		Collections.sort(entriesArray, new TimetableEntryComparator());
		
		return entriesArray;
	}
	
	
	public Journey getShortestPath(Station from, Station to) {
		Journey journey = null;
		
		String whereClause = "(" + from.getWhereStatementForField("r_from") + ") AND (" + to.getWhereStatementForField("r_to") + ")";
		
		SQLiteDatabase database = myDbHelper.getReadableDatabase();
		Cursor cursor = database.query("i_routes", new String[] {"r_time", "r_price", "r_route", "r_hassle"}, whereClause, null, null, null, null);
		
		boolean found = false;
		// With these starting values, a row is taken only when its hassle is below 100000. The
		// lowest hassle wins and ties keep the earlier row; time and price play no part in the
		// choice.
		int minTime = 100000;
		int minPrice = 100000;
		int minHassle = 100000;
		String bestRoute = null;
		
		if (cursor.moveToFirst()) {
			do {
				// Columns are read by position in the requested projection: 0 time, 1 price, 2
				// route, 3 hassle.
				int time = cursor.getInt(0);
				int price = cursor.getInt(1);
				int hassle = cursor.getInt(3);
				
				if (hassle < minHassle) {
					found = true;
					minTime = time;
					minPrice = price;
					minHassle = hassle;
					bestRoute = cursor.getString(2);
				}
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		if (found) {
			ArrayList<Station> stations = new ArrayList<Station>();
			
			// expand out custom compression sequences
			String decompressedRoute = this.customDecompress(bestRoute);
			String[] ids = decompressedRoute.split(",");
			
			for (String id : ids) {
				// An id absent from the id table adds a null station to the journey.
				stations.add(stationsById.get(id));
			}
			
			// Integer division truncates the time, e.g. 150 becomes 2.
			journey = new Journey(stations, minTime/60, minPrice, 0.0f);
		}
		
		return journey;
	}
	
	/**
	 * Expands a route where "+" or "-" stands for the previous id plus or minus one.
	 */
	private String customDecompress(String str) {
		// Each call expands the first marker and recurses until none remain; e.g. "10+,20" becomes
		// "10,11,20", and "10++" becomes "10,11+" and then "10,11,12".
		if (!str.contains("-") && !str.contains("+")) {
			return str;
		}
		
		boolean add = true;
		
		int pos;
		
		int p1 = str.indexOf("+");
		int n1 = str.indexOf("-");
		
		if (p1 >= 0 && n1 >= 0) {
			pos = Math.min(p1, n1);
			add = (p1 < n1);
		} else if (p1 >= 0) {
			pos = p1;
		} else {
			pos = n1;
			add = false;
		}
		
		String t1 = str.substring(0, pos);
		String t2 = str.substring(pos + 1);
		
		String[] components = t1.split(",");
		// The number is the last comma-separated token before the marker, so a marker has to
		// follow an id directly for Integer.valueOf to parse it.
		String points = components[components.length - 1];
		int position = Integer.valueOf(points);
		position += add ? +1 : -1;
		
		points = position + "";
		
		t1 += "," + points + t2;
		
		return customDecompress(t1);
	}

	public Station getStationByExploreId(String id) {
		for (Station station : this.stations) {
			// Compares only getExploreid and returns the first match or null; the interchange ids
			// held in stationsById are not consulted.
			if (station.getExploreid().equals(id))
				return station;
		}
		
		return null;
	}
	
	public List<Station> getStationsByLatLng(double lat, double lng) {
		List<Station> stationList = new ArrayList<Station>(stations);
		// Sorts a copy, so the shared list keeps load order; returns at most the 20 nearest as a
		// subList view of that copy.
		Collections.sort(stationList, new DistanceComparator(lat, lng));
		
		return stationList.subList(0, Math.min(20, stationList.size()));
	}
	
	public Line getLineByCode(String code) {
		return this.linesByCode.get(code);
	}
	
	public List<Line> getAllLines() {
		// Returns the internal list itself, so changes made by callers alter the manager's lines.
		return this.lines;
	}

}
