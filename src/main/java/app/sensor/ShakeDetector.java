package app.sensor;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Tells a shake of the phone from ordinary handling by the accelerometer reading alone.
 */
public class ShakeDetector {

    /**
     * Total acceleration, in multiples of gravity, above which a reading counts as a shake. A phone
     * lying still reads 1 g; walking or turning it stays well under this.
     */
    public static final float SHAKE_THRESHOLD_G = 2.5f;

    /**
     * Values are m/s² divided by GRAVITY_EARTH, giving g. A phone at rest, (0, 0, 9.81), gives
     * about 1 g. Only a magnitude above 24.5 m/s² (2.5 g) counts. Reads values[0..2] only.
     */
    public boolean isShake(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        return gForce > SHAKE_THRESHOLD_G;
    }
}
