package com.garvinor.utils;

import com.garvinor.MetroApplication;

import java.util.Locale;

/**
 * Picks the languages of station names from the city's SupportedLanguages setting, e.g. "en,zh-Hans".
 */
public class I18N {

	private static String[] getSupportedLanguages() {
		// The setting must exist; getStringForKey gives null for a missing key.
		return MetroApplication.getInstance().getStringForKey("SupportedLanguages").split(",");
	}

	/**
	 * The supported language of the default locale, else the first one.
	 */
	public static String getLanguage() {
		String[] languages = getSupportedLanguages();
		String current = Locale.getDefault().getLanguage();

		for (String lang : languages) {
			// Only the part before "-" is compared, so "zh-Hans" matches a default language of
			// "zh".
			if (lang.split("-")[0].equals(current)) {
				return lang;
			}
		}

		// With no match, the first listed language is used, e.g. "en".
		return languages[0];
	}

	/**
	 * The language shown beside the current one: the first other supported language, or null when
	 * there is none.
	 */
	public static String getLanguageComplement() {
		String language = getLanguage();

		for (String lang : getSupportedLanguages()) {
			if (!lang.equals(language)) {
				return lang;
			}
		}

		return null;
	}

}
