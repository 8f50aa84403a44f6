/*
 * Turns the device rotation-vector sensor into a rotation string that other code reads from the
 * static ROTATION field. While sensor control is on, the listener is registered on resume and
 * removed on pause. Switching control on or off also registers or removes the listener at once and
 * tells Unity through UnityMessenger. Each sensor event turns the rotation vector into a matrix,
 * then into orientation angles, and writes roll and pitch in degrees.
 */
package wang.eyin.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Locale;

import wang.eyin.tools.util.UnityMessenger;

public class GameManager {
    /**
     * Shared by all instances and overwritten on every sensor event; it holds three
     * comma-separated degree values formatted with Locale.US, so the decimal separator is always a
     * dot.
     */
    public static String ROTATION = "0,0,0";
    private SensorManager sensorManager;
    /**
     * Guards against registering the listener twice or unregistering it when it is not registered.
     */
    private boolean isRegistered;
    private boolean useSensorControlRotation;

    public GameManager(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] matrix = new float[9];
            //旋转矩阵
            SensorManager.getRotationMatrixFromVector(matrix, event.values);
            float[] values = new float[3];
            SensorManager.getOrientation(matrix, values);

            // getOrientation fills azimuth, pitch and roll in that order, so index 2 is roll and
            // index 1 is pitch, both converted here from radians.
            double rollAngle = Math.toDegrees(values[2]);
            double tiltAngle = Math.toDegrees(values[1]);

            // Example: a roll of 90 degrees gives 270 - 90 = 180, and a pitch of 10 degrees is
            // written as -10, giving 180.000000,0.000000,-10.000000.
            double rotation = 270 - rollAngle;
            ROTATION = String.format(Locale.US, "%f,%f,%f", rotation, 0f, -tiltAngle);
        }
    };

    private void registerSensor() {
        if (!isRegistered) {
            isRegistered = true;
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregisterSensor() {
        if (isRegistered) {
            isRegistered = false;
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Pause and resume touch the sensor only while sensor control is on.
     */
    public void onPause() {
        if (useSensorControlRotation) {
            unregisterSensor();
        }
    }

    public void onResume() {
        if (useSensorControlRotation) {
            registerSensor();
        }
    }

    public void setEnableSensorControlRotation(boolean enabled) {
        // Acts only on a real change, so calling again with the same value neither re-registers
        // nor sends another Unity message.
        if (enabled != useSensorControlRotation) {
            useSensorControlRotation = enabled;
            if (enabled) {
                registerSensor();
            } else {
                unregisterSensor();
            }
            UnityMessenger.useSensorControl(enabled);
        }
    }
}
