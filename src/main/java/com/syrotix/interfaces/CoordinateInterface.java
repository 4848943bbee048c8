/*
 * Supplies a point's horizontal and vertical coordinates as doubles.
 */
package com.syrotix.interfaces;

public interface CoordinateInterface {

	/**
	 * 获取X坐标(横坐标)
	 *
	 */
	public double getXCoordinate();

	/**
	 * 获取Y坐标(纵坐标)
	 *
	 */
	public double getYCoordinate();
}
