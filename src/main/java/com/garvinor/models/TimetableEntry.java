/*
 * Mutable holder filled through setters, so every field is null until it is set. Times are kept as
 * text such as "05:30", and a destination may stay null when none is recorded for a direction.
 */
package com.garvinor.models;

/**
 * First and last train times of one line and direction towards one destination.
 */
public class TimetableEntry {

	private String line;
	private String dir;
	private Station destination;
	private String startTime;
	private String endTime;

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public Station getDestination() {
		return destination;
	}

	public void setDestination(Station destination) {
		this.destination = destination;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
