package com.mobile.bizo.tattoolibrary;

public enum RotateBitmapTask$RotationAngle {
	ANGLE_0(0),
	ANGLE_90(90),
	ANGLE_180(180),
	ANGLE_270(270);

	public final int degrees;

	private RotateBitmapTask$RotationAngle(int degrees) {
		this.degrees = degrees;
	}

	public static RotateBitmapTask$RotationAngle fromDegrees(int degrees) {
		// Java's % keeps the sign, so -90 stays -90 and gives null, while 450 gives 90. Values
		// that are not multiples of 90 also give null.
		int normalizedDegrees = degrees % 360;
		RotateBitmapTask$RotationAngle[] angles = values();
		RotateBitmapTask$RotationAngle[] candidates = angles;
		int count = angles.length;

		for (int i = 0; i < count; ++i) {
			RotateBitmapTask$RotationAngle angle = candidates[i];
			if (angle.degrees == normalizedDegrees) {
				return angle;
			}
		}

		return null;
	}
}
