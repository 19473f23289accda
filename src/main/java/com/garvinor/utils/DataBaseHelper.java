package com.garvinor.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvinor.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the station database that ships in the assets, copying it to the app's database path on
 * first use.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "metro.db";

	private final Context context;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, BuildConfig.DB_VERSION);
		this.context = context;
	}

	/**
	 * Copies the shipped database unless a copy is already there.
	 */
	public void createDataBase() {
		File file = context.getDatabasePath(DB_NAME);

		// An existing copy is kept as it is; a newer asset is never copied over it.
		if (file.exists()) {
			return;
		}

		// The databases directory may not exist before the first open.
		file.getParentFile().mkdirs();

		try (InputStream input = context.getAssets().open(DB_NAME);
				OutputStream output = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int length;

			// read returns -1 at end of stream, and each pass writes only the bytes just read.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to copy the database", e);
		}
	}

	public SQLiteDatabase openDataBase() {
		return getReadableDatabase();
	}

	/**
	 * The shipped database already holds its tables at DB_VERSION.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * A version change leaves the copied file untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
