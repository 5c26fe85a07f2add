/*
 * Robolectric tests for the qibla helpers. One covers CityAdapter's text filter over NamedIndex
 * items. The other covers CompassSensor, which listens to the accelerometer and magnetometer and
 * animates a dial and an arrow ImageView. Sensor readings are injected through
 * ShadowSensorManager, and the final angles are read back from the views' animations.
 */
package app.qibla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QiblaHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Filtering finishes asynchronously and reports through the listener. The loop polls up to 500
     * times at 10 ms, about 5 s in all, and idles the main looper each round so the published
     * result can arrive. The test fails if it never does.
     */
    private static void filter(CityAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    /**
     * Builds a fresh row view for the position, with no view to reuse and no parent, and reads its
     * textView1 label.
     */
    private static String row(CityAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.textView1))
                .getText().toString();
    }

    @Test
    public void cityAdapterFiltersByCaseInsensitiveSubstringAndEmptyTextRestoresAll() throws Exception {
        ArrayList<NamedIndex> items = new ArrayList<>(Arrays.asList(
                new NamedIndex("Karachi", 0), new NamedIndex("Dhaka", 1), new NamedIndex("Lahore", 2)));
        CityAdapter adapter = new CityAdapter(app, R.layout.compass_adapter, items);

        // "KA" matches "Karachi" and, ignoring case, the "ka" inside "Dhaka"; Lahore is dropped.
        // Dhaka keeps its original index of 1.
        filter(adapter, "KA");
        assertEquals(2, adapter.getCount());
        assertEquals("Karachi", row(adapter, 0));
        assertEquals("Dhaka", row(adapter, 1));
        assertEquals(1, adapter.getItem(1).index);

        // Empty text brings back all three items in their original order.
        filter(adapter, "");
        assertEquals(3, adapter.getCount());
        assertEquals("Lahore", row(adapter, 2));
        filter(adapter, "lah");
        assertEquals(1, adapter.getCount());
        assertEquals(2, adapter.getItem(0).index);
    }

    /**
     * Reads the end angle of the view's current animation. It initialises the animation with 100
     * by 100 sizes and samples 10 s past the start, which is taken to be past the end. It then
     * recovers the rotation from the matrix as atan2(skew Y, scale X), so a 90 degree turn gives
     * atan2(1, 0) = 90.
     */
    private static float rotation(ImageView view) {
        Animation animation = view.getAnimation();
        animation.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        animation.getTransformation(animation.getStartTime() + 10_000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    @Test
    public void compassTurnsTheDialByTheHeadingAndTheArrowByHeadingMinusSavedDirection() {
        // Saves a qibla bearing of 250 degrees, from which the arrow angle is derived.
        app.getSharedPreferences("Qibla_Direction", Context.MODE_PRIVATE).edit()
                .putInt("Qibla_Direction", 250).commit();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowManager = shadowOf(manager);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowManager.addSensor(accel);
        shadowManager.addSensor(magnet);

        CompassSensor compass = new CompassSensor(app);
        compass.arrowView = new ImageView(app);
        compass.compassView = new ImageView(app);
        // startListening must register the compass with both sensors.
        compass.startListening();
        assertTrue(shadowManager.hasListener(compass, accel));
        assertTrue(shadowManager.hasListener(compass, magnet));

        // Lying flat with the top pointing east: magnetic north lies along -x.
        for (int i = 0; i < 30; i++) {
            // Each round sends one accelerometer reading, then one magnetometer reading. Gravity
            // along +z alone means the device lies flat.
            shadowManager.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
            shadowManager.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(magnet, new float[] {-30f, 0f, -40f}).build());
        }
        // Heading 90: the dial turns to -90, the arrow to -(90 - 250) = 160.
        assertEquals(-90f, rotation(compass.compassView), 1.5f);
        assertEquals(160f, rotation(compass.arrowView), 1.5f);

        // Turning from 170 to -170 degrees across south: each step turns the short way round.
        for (int i = 0; i < 300; i++) {
            // The first 150 rounds hold 170 degrees and the rest hold -170. The field vector (-30
            // sin h, 30 cos h, -40) places the horizontal field at that heading, so the change is
            // 20 degrees across south rather than 340.
            double heading = Math.toRadians(i < 150 ? 170 : -170);
            shadowManager.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
            shadowManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet,
                    new float[] {(float) (-30 * Math.sin(heading)), (float) (30 * Math.cos(heading)), -40f}).build());
            for (ImageView view : new ImageView[] {compass.compassView, compass.arrowView}) {
                // Reads the rotation animation's private start and end angles by reflection; no
                // single step may span more than 180 degrees.
                float from = ReflectionHelpers.getField(view.getAnimation(), "mFromDegrees");
                float to = ReflectionHelpers.getField(view.getAnimation(), "mToDegrees");
                assertTrue(from + " to " + to, Math.abs(to - from) <= 180);
            }
        }
        // At a heading of -170, the dial sits at -(-170) = 170.
        assertEquals(170f, rotation(compass.compassView), 1.5f);

        compass.stopListening();
        // stopListening removes the compass from every sensor.
        assertFalse(shadowManager.hasListener(compass));
    }
}
