/*
 * Immutable description of one sector, built by PieChartView. Its contains test is what maps a
 * touch angle to a sector.
 */
package com.mivoria.z1.device.tv;

/**
 * One sector of the PieChartView ring: its index (0 down, 1 left, 2 up, 3 right for the four equal
 * sectors of the remotes) and the angles it covers, in degrees clockwise from the right.
 */
public class FanItem {
	private final int id;
	private final float startAngle;
	private final float sweepAngle;
	private final int resId;

	public FanItem(int id, float startAngle, float sweepAngle, int resId) {
		this.id = id;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.resId = resId;
	}

	public int getId() {
		return id;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	/**
	 * Icon drawn in the middle of the sector, 0 for none.
	 */
	public int getResId() {
		return resId;
	}

	/**
	 * Whether the direction angle (0 to 360, clockwise from the right) lies in this sector.
	 */
	public boolean contains(float angle) {
		// Brings the distance from startAngle into 0 to 360 even when it is negative. For start
		// 315, sweep 90 and angle 10: (10 - 315) % 360 = -305, adding 360 gives 55, and 55 < 90,
		// so the sector matches across the 360 wrap.
		float offset = ((angle - startAngle) % 360 + 360) % 360;
		return offset < sweepAngle;
	}
}
