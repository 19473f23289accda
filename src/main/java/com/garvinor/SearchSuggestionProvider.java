package com.garvinor;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.garvinor.models.Station;
import com.garvinor.utils.I18N;

import java.util.List;

public class SearchSuggestionProvider extends ContentProvider {
	
	/**
	 * Row layout for every cursor returned: the row id, the name in the current language, the name
	 * in the complement language and the station URI as intent data.
	 */
	private static final String[] CURSOR_COLUMNS = {
			BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA};
	
	private static final int SEARCH_SUGGEST = 0;
	
	/**
	* The authority for the provider.
	*/
	private final String AUTHORITY = BuildConfig.APPLICATION_ID + ".SearchSuggestionProvider";	
	
	private UriMatcher sUriMatcher;

	@Override
	public boolean onCreate() {
		this.sUriMatcher = buildUriMatcher();
		
		return true;
	}
	
	/**
	 * Build and return a {@link UriMatcher} that catches all {@link Uri}
     * variations supported by this {@link ContentProvider}.
	 */
    private UriMatcher buildUriMatcher() {
        // Both the bare suggest path and the suggest path with a query segment map to
        // SEARCH_SUGGEST.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(AUTHORITY, // to get suggestions...
                SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, // to get suggestions...
        		SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }
	
    /**
    * Creates a {@link Cursor} row using the given values.
    */
    private Object[] columnValuesOfStation(long id, Station station) {
    	String lang = I18N.getLanguage();
    	String langCompl = I18N.getLanguageComplement();
    	
        // Either name can be null when the station has no name in that language.
        return new Object[] {id, station.getName(lang), station.getName(langCompl), station.getUri()};
    }
	
	/**
     * Handles suggestion queries from the Search Manager.
     * The search query is taken from the last path segment of the uri.
     * All other arguments are ignored.
     */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// Use the UriMatcher to see what kind of query we have
        switch (sUriMatcher.match(uri)) {
        case SEARCH_SUGGEST:
            // With only the suggest path segment there is no query text, so the query becomes null
            // and later means "match everything".
            String query = (uri.getPathSegments().size() > 1) ? uri.getLastPathSegment().toLowerCase() : null;
           
            return getSuggestions(query, projection);

        default:
            // An unknown URI gets an empty cursor with the usual columns rather than null.
            return new MatrixCursor(CURSOR_COLUMNS);
        }
	}

	/**
	 * Return suggestions based on the given query.
	 */
	private Cursor getSuggestions(String query, String[] projection) {
		// An empty query matches every station, because every name contains "".
		if (query == null) {
			query = "";
		}
		
		query = query.toLowerCase();
		
		Log.d("search", query);
		
		StationManager manager = MetroApplication.getInstance().getStationManager();
		List<Station> stations = manager.getStationBySearch(query);
		
		MatrixCursor cursor = new MatrixCursor(CURSOR_COLUMNS);
        
        // Row ids are just 0, 1, 2... in result order, not station ids.
        long counter = 0;
        
        for (Station station : stations) {
        	cursor.addRow(columnValuesOfStation(counter++, station));
        }
        
        return cursor;
	}

	/**
	 * Returns the MIME type of the search suggestions.
	 */
	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}
	
	/**
	 * This overload is not part of ContentProvider, so it never gets called through the provider.
	 */
	public int insert() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}	

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
