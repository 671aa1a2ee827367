package com.welrevan.RAMOptimization;

/**
 * An app that the recommended apps page offers, unless it is installed.
 */
public class RecommendedApp {
	String title;
	String description;
	/** Name of the icon picture on the image server, without ".png". */
	String iconName;
	boolean installed;
}
