package com.garvinor;

/**
 * Holds the tips shown to the user; the application creates one on first use.
 */
public class TipsManager {

	private final MetroApplication application;

	/**
	 * Made once by the application; getTipsManager returns this same instance every time.
	 */
	public TipsManager(MetroApplication application) {
		this.application = application;
	}

}
