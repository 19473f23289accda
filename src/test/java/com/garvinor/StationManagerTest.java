/*
 * Exercises StationManager against the shipped database. It covers loading stations with their
 * lines, coordinates and exits; searching by name, map point and distance; looking up stations and
 * lines; merging timetable rows per direction; and finding routes with their minutes and price.
 * Stations are fetched by their full exploreid, so an interchange id such as "124,301" must be
 * passed whole.
 */
package com.garvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvinor.models.Journey;
import com.garvinor.models.Line;
import com.garvinor.models.Station;
import com.garvinor.models.TimetableEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the station jobs on the database that ships in src/main/assets.
 */
@RunWith(RobolectricTestRunner.class)
public class StationManagerTest {

	private final MetroApplication app = MetroApplication.getInstance();
	private final StationManager manager = app.getStationManager();

	/**
	 * Returns null for an id that is not a station's full exploreid, as "126" shows for Raffles
	 * Place.
	 */
	private Station station(String exploreid) {
		return manager.getStationByExploreId(exploreid);
	}

	private static List<String> names(List<Station> stations) {
		List<String> names = new ArrayList<String>();
		for (Station station : stations) {
			// Keeps a null in place, so a missing station shows up in the compared list instead of
			// throwing.
			names.add(station == null ? null : station.getName("en"));
		}
		return names;
	}

	@Test
	public void loadsLinesExitsAndStations() {
		assertTrue(app.getDatabasePath("metro.db").exists());

		Station dhobyGhaut = station("124,301");
		assertEquals("多美歌", dhobyGhaut.getName("zh-Hans"));
		// Lines are listed in a fixed order per station, here N before C.
		assertEquals(Arrays.asList(manager.getLineByCode("N"), manager.getLineByCode("C")), dhobyGhaut.getLines());
		assertEquals(1.299169, dhobyGhaut.getLocation().getLatitude(), 1e-9);
		// raw x 50598000 * 1e-5 + MapOffsetX 10; y is negated and shifted by MapOffsetY 1000
		assertEquals(515.98f, dhobyGhaut.getX(), 0.01f);
		assertEquals(216.62f, dhobyGhaut.getY(), 0.01f);

		// Each exit is one string of three '|'-joined fields, and a station with no exits returns
		// null, not an empty list.
		assertEquals(Arrays.asList("23000|18500|A", "24100|19200|B"), station("122").getExits());
		assertNull(station("212").getExits());
	}

	@Test
	public void searchesNamesInEveryLanguage() {
		// Matching ignores case and covers every language: "HALL" finds City Hall, and the Chinese
		// text matches two stations, in the order shown.
		assertEquals(Arrays.asList("City Hall"), names(manager.getStationBySearch("HALL")));
		assertEquals(Arrays.asList("Marina Bay", "Esplanade"), names(manager.getStationBySearch("滨海")));
	}

	@Test
	public void findsTheStationAtAMapPoint() {
		// Map point (640, 340) falls on City Hall, while (0, 0) hits no station and gives null.
		assertEquals("City Hall", manager.getStationByPosition(640, 340).getName("en"));
		assertNull(manager.getStationByPosition(0, 0));
	}

	@Test
	public void listsNearestStationsFirst() {
		List<Station> nearest = manager.getStationsByLatLng(1.2931, 103.8521);

		// All ten stations come back, sorted nearest first from the given latitude and longitude.
		assertEquals(10, nearest.size());
		assertEquals(Arrays.asList("City Hall", "Esplanade", "Bras Basah"), names(nearest.subList(0, 3)));
	}

	@Test
	public void looksUpStationsAndLines() {
		assertEquals("Raffles Place", station("126,214").getName("en"));
		assertNull(station("126"));

		Line eastWest = manager.getLineByCode("E");
		// Colors are plain 0xRRGGBB ints with no alpha byte.
		assertEquals(0x009645, eastWest.getColor());
		assertEquals(0xFFFFFF, eastWest.getTextColor());
		// getAllLines keeps a set order, N, E, C, which is not alphabetical.
		assertEquals(Arrays.asList("N", "E", "C"), Arrays.asList(manager.getAllLines().get(0).getCode(),
				manager.getAllLines().get(1).getCode(), manager.getAllLines().get(2).getCode()));
	}

	@Test
	public void mergesFirstAndLastTrainsPerDirection() {
		Station orchard = station("122");
		// Day 1 is passed as an int, and Orchard yields two entries, one per direction, each
		// holding both a first-train and a last-train time.
		List<TimetableEntry> monday = manager.getTimetableEntriesForStation(orchard, 1);

		assertEquals(2, monday.size());
		assertEquals("N", monday.get(0).getDir());
		// Direction N has no destination recorded, so it stays null.
		assertNull(monday.get(0).getDestination());
		assertEquals("05:30", monday.get(0).getStartTime());
		assertEquals("23:40", monday.get(0).getEndTime());
		assertEquals("S", monday.get(1).getDir());
		assertEquals("Marina Bay", monday.get(1).getDestination().getName("en"));
		assertEquals("05:40", monday.get(1).getStartTime());
		assertEquals("23:50", monday.get(1).getEndTime());

		// Orchard's times differ by day, 05:55 on day 0 against 05:30 on day 1, while Dhoby
		// Ghaut's do not.
		assertTrue(manager.hasTimeTableWhichVariesByDayOfWeek(orchard));
		assertFalse(manager.hasTimeTableWhichVariesByDayOfWeek(station("124,301")));
	}

	@Test
	public void timetableMatchesTheDayAndEveryInterchangeId() {
		assertEquals("05:55", manager.getTimetableEntriesForStation(station("122"), 0).get(0).getStartTime());

		List<TimetableEntry> dhobyGhaut = manager.getTimetableEntriesForStation(station("124,301"), 3);
		// Both interchange ids are matched, so lines from each platform appear, ordered by line
		// code, C then N.
		assertEquals(Arrays.asList("C", "N"), Arrays.asList(dhobyGhaut.get(0).getLine(), dhobyGhaut.get(1).getLine()));

		// Bras Basah's trains run to id 301, one of Dhoby Ghaut's ids; its last train is stored first
		TimetableEntry brasBasah = manager.getTimetableEntriesForStation(station("302"), 3).get(0);
		// assertSame: the destination is the very Station object the manager returns for lookups.
		assertSame(station("124,301"), brasBasah.getDestination());
		assertEquals("05:50", brasBasah.getStartTime());
		// "00:10" sorts before "05:50" as text, yet it is still the end time, so start and end do
		// not come from comparing the time strings.
		assertEquals("00:10", brasBasah.getEndTime());
	}

	@Test
	public void findsARoute() {
		Journey journey = manager.getShortestPath(station("122"), station("126,214"));

		// The route lists every station passed through, interchanges included, from start to end.
		assertEquals(Arrays.asList("Orchard", "Somerset", "Dhoby Ghaut", "City Hall", "Raffles Place"), names(journey.getStations()));
		assertEquals(10, journey.getMinutes());
		assertEquals(140, journey.getPrice());
	}

	@Test
	public void routeTakesLeastHassleAndExpandsBothRuns() {
		Journey direct = manager.getShortestPath(station("126,214"), station("212"));
		// The single-line route via City Hall is chosen, at 4 minutes and price 120.
		assertEquals(Arrays.asList("Raffles Place", "City Hall", "Bugis"), names(direct.getStations()));
		assertEquals(4, direct.getMinutes());
		assertEquals(120, direct.getPrice());

		Journey mixed = manager.getShortestPath(station("126,214"), station("303"));
		// With a change of line, the stations of both runs are listed, not just the boarding and
		// change points.
		assertEquals(Arrays.asList("Raffles Place", "City Hall", "Dhoby Ghaut", "Bras Basah", "Esplanade"), names(mixed.getStations()));

		// No route is found from Bugis to Orchard, so the result is null rather than an empty
		// journey.
		assertNull(manager.getShortestPath(station("212"), station("122")));
	}

}
