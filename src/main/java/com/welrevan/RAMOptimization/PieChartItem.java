package com.welrevan.RAMOptimization;

/**
 * One slice of a MemoryPieView: its share of the maximum and its colour.
 */
public class PieChartItem {
	int count;
	int color;
}
