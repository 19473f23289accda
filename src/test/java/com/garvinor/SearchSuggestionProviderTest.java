/*
 * Drives the search suggestion provider through the ContentResolver with content URIs. It checks
 * the rows returned for typed text, how the default locale decides which name fills the primary
 * and secondary columns, the empty result for any other path, and that writes are refused.
 */
package com.garvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Queries the provider that the manifest declares, through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionProviderTest {

	/**
	 * The text to match is appended as one more path segment, as in SUGGEST + "/bugis".
	 */
	private static final String SUGGEST = "content://com.garvinor.sg.SearchSuggestionProvider/search_suggest_query";

	private final ContentResolver resolver = MetroApplication.getInstance().getContentResolver();
	/**
	 * Captured per test so that restoreLocale can undo the Locale.setDefault calls, which would
	 * otherwise carry into later tests in the same JVM.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private Cursor query(String uri) {
		return resolver.query(Uri.parse(uri), null, null, null, null);
	}

	@Test
	public void suggestsMatchingStations() {
		Locale.setDefault(Locale.US);
		Cursor cursor = query(SUGGEST + "/bugis");

		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// Columns by index: an id of 0, the name in the current language, the name in the other
		// language, and the station URI in the form that Station.getUri builds.
		assertEquals(0, cursor.getLong(0));
		assertEquals("Bugis", cursor.getString(1));
		assertEquals("武吉士", cursor.getString(2));
		assertEquals("station:212", cursor.getString(3));
	}

	@Test
	public void namesFollowTheDefaultLocale() {
		// Under Chinese the name columns swap, with the zh-Hans name first and the English name
		// second.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = query(SUGGEST + "/hall");

		cursor.moveToFirst();
		assertEquals("政府大厦", cursor.getString(1));
		assertEquals("City Hall", cursor.getString(2));
	}

	@Test
	public void noTextSuggestsEveryStationAndUnknownUriNone() {
		// A query with no text segment suggests every station, ten of them here.
		assertEquals(10, query(SUGGEST).getCount());

		Cursor unknown = query("content://com.garvinor.sg.SearchSuggestionProvider/stations");
		assertEquals(0, unknown.getCount());
		// Even with no rows the cursor keeps all four suggestion columns.
		assertEquals(4, unknown.getColumnCount());
	}

	@Test
	public void givesSuggestTypeAndRefusesChanges() {
		Uri uri = Uri.parse(SUGGEST);

		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(uri));
		assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri, new ContentValues()));
		assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri, new ContentValues(), null, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.delete(uri, null, null));
	}

}
