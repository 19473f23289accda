/*
 * Checks the running MetroApplication under Robolectric: that getInstance returns the application
 * the host created, that typed city settings are read and fall back when missing, that VIP status
 * follows whether a second package is installed, and that the tips manager is cached.
 */
package com.garvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates MetroApplication from src/main/AndroidManifest.xml, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroApplicationTest {

	private final MetroApplication app = MetroApplication.getInstance();

	@Test
	public void hostCreatesTheApplication() {
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertEquals("SG", app.getTwoLetterCode());
	}

	@Test
	public void readsCitySettings() {
		assertEquals("en,zh-Hans", app.getStringForKey("SupportedLanguages"));
		// The same setting store serves strings, ints and floats, each read through its own typed
		// getter.
		assertEquals(10, app.intForKey("MapOffsetX"));
		assertEquals(1000f, app.floatForKey("MapOffsetY"), 0f);
	}

	@Test
	public void missingSettingGivesNullFalseOrZero() {
		// A missing key is not an error: each typed getter returns its type's default, null, false
		// or zero.
		assertNull(app.getStringForKey("NoSuchKey"));
		assertFalse(app.booleanForKey("NoSuchKey"));
		assertEquals(0, app.intForKey("NoSuchKey"));
		assertEquals(0f, app.floatForKey("NoSuchKey"), 0f);
	}

	@Test
	public void isVipOnlyWhenTheVipAppIsInstalled() {
		// The shadow package manager starts without the com.garvinor.vip package, so isVIP is
		// false until it is installed below.
		assertFalse(app.isVIP());

		PackageInfo vip = new PackageInfo();
		vip.packageName = "com.garvinor.vip";
		shadowOf(app.getPackageManager()).installPackage(vip);

		assertTrue(app.isVIP());
	}

	@Test
	public void tipsManagerIsCreatedOnce() {
		TipsManager tips = app.getTipsManager();

		assertNotNull(tips);
		// A second call returns the same instance rather than building a new one.
		assertSame(tips, app.getTipsManager());
	}

}
