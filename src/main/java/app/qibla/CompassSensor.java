/*
 * Turns accelerometer and magnetometer readings into a compass heading and animates two images
 * from it. Both sensors report to onSensorChanged, which smooths each reading, rebuilds the
 * rotation matrix from the latest values of both and takes the heading in degrees. The compass
 * image turns by minus the heading, and the arrow by minus the heading less the saved Qibla
 * direction. The owner sets both views and calls startListening and stopListening.
 */
package app.qibla;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class CompassSensor implements SensorEventListener{

	private Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer, magnetometer;

	/**
	 * Set by the owner after construction; until then rotateArrow only logs.
	 */
	public ImageView arrowView = null;

	/**
	 * Heading minus the saved Qibla direction, in degrees.
	 */
	private int currentAngle = 0;
	public ImageView compassView = null;
	/**
	 * Raw heading in degrees, used for the compass image.
	 */
	private int targetAngle = 0;
	/**
	 * End angle of the last animation on each image, so the next one starts where the image
	 * stopped. Because nearestEquivalent keeps adding small steps, these can grow past plus or
	 * minus 180.
	 */
	private float compassLastAngle = 0;
	private float arrowLastAngle = 0;

	/**
	 * The filtered vectors start at zero, and each event moves them only 3% of the way toward the
	 * new reading.
	 */
	private float[] magneticValues = new float[3];
	private float[] accelValues = new float[3];

	public CompassSensor(Context context){
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public void startListening(){
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stopListening(){
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		synchronized (this) {

			// Low-pass filter on the raw sensor values
			final float alpha = 0.97f;

			// Each event updates only its own sensor's vector, and the other keeps its last
			// filtered value.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

				accelValues[0] = alpha * accelValues[0] + (1 - alpha)
						* event.values[0];
				accelValues[1] = alpha * accelValues[1] + (1 - alpha)
						* event.values[1];
				accelValues[2] = alpha * accelValues[2] + (1 - alpha)
						* event.values[2];
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

				magneticValues[0] = alpha * magneticValues[0] + (1 - alpha)
						* event.values[0];
				magneticValues[1] = alpha * magneticValues[1] + (1 - alpha)
						* event.values[1];
				magneticValues[2] = alpha * magneticValues[2] + (1 - alpha)
						* event.values[2];
			}

			float[] R = new float[9];
			float[] I = new float[9];

			boolean success = SensorManager.getRotationMatrix(R, I,
					accelValues, magneticValues);

			if (success) {

				float[] orientation = new float[3];
				SensorManager.getOrientation(R, orientation);

				// getOrientation gives azimuth in radians from -pi to pi, so this is about -180 to
				// 180 degrees.
				currentAngle = (int) Math.toDegrees(orientation[0]);

				Log.d("TAg", "angle1 value is = " + currentAngle);

				// For heading 30 and a saved direction of 258, the arrow angle is -228, so the
				// arrow is turned by 228 degrees.
				currentAngle = currentAngle - loadQiblaOffset();

				Log.d("TAg", "angle3 value is = " + currentAngle);

                this.targetAngle = (int)Math.toDegrees(orientation[0]);
				rotateArrow();
                rotateCompass();

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Read on every sensor event, so a newly saved direction takes effect on the next reading.
	 */
	private int loadQiblaOffset(){
		SharedPreferences prefs = context.getSharedPreferences(
				"Qibla_Direction", Context.MODE_PRIVATE);
		int val = prefs.getInt("Qibla_Direction", 0);
		return val;
	}

	/**
	 * The angle equal to target (mod 360) nearest to last, so an image turns the short way round,
	 * also across +-180.
	 */
	private static float nearestEquivalent(float last, int target) {
		// For last 170 and target -170: (-340 % 360 + 540) % 360 - 180 = 20, so the result is 190,
		// a 20-degree turn instead of 340.
		return last + ((target - last) % 360 + 540) % 360 - 180;
	}

	private void rotateArrow(){
		if (arrowView == null)
		{
			Log.i("Compass", "arrow view is not set");
			return;
		}

		float endAngle = nearestEquivalent(arrowLastAngle, currentAngle);
		// The angles are negated so the image turns against the heading, pivoting on its centre.
		RotateAnimation animation = new RotateAnimation(-this.arrowLastAngle, -endAngle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		this.arrowLastAngle = endAngle;

		animation.setDuration(500);
		animation.setRepeatCount(0);
		// fillAfter holds the image at the end angle after the 500 ms animation, which is why
		// arrowLastAngle keeps that end angle as the next start.
		animation.setFillAfter(true);

		arrowView.startAnimation(animation);
	}

	private void rotateCompass(){
		if (compassView == null)
		{
			Log.i("Compass", "arrow view is not set");
			return;
		}

		// The same short-way step as the arrow, applied to the raw heading.
		float endAngle = nearestEquivalent(compassLastAngle, targetAngle);
		RotateAnimation animation = new RotateAnimation(-this.compassLastAngle, -endAngle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		this.compassLastAngle = endAngle;

		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);

		compassView.startAnimation(animation);
	}

}
