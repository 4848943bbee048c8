/*
 * Finds the largest or smallest value in double arrays and in a list of arrays, taking the list
 * maximum from each array's own maximum.
 */
package com.syrotix.utils;

import java.util.List;

public class YXMath {

	public static double max(List<double[]> values) {
		// An empty list gives -Double.MAX_VALUE, as does a list made only of empty arrays.
		double[] maxs = new double[values.size()];
		for (int i = 0; i < maxs.length; i++) {
			maxs[i] = max(values.get(i));
		}
		return max(maxs);
	}

	public static double max(double[] values) {
		// The running value starts at -Double.MAX_VALUE, so an empty array gives -Double.MAX_VALUE.
		double max = -Double.MAX_VALUE;
		for (double d : values) {
			max = Math.max(max, d);
		}
		return max;
	}

	public static double min(double[] values) {
		// An empty array gives Double.MAX_VALUE.
		double max = Double.MAX_VALUE;
		for (double d : values) {
			max = Math.min(max, d);
		}
		return max;
	}
	
}
