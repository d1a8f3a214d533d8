/*
 * Keeps the latest orientation sensor reading in three public static fields that any code can
 * read. start registers the singleton as a listener on the default orientation sensor at normal
 * rate, onSensorChanged copies each event into the fields, and stop unregisters it. All three
 * swallow exceptions, so a failure leaves the fields at their last values.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器数值采集（单例）
 */

public class OrientationSensor implements SensorEventListener {
    private static OrientationSensor instance = null;

    /**
     * -1 until the first event arrives, then the most recent reading; for this sensor type the
     * three values are azimuth, pitch and roll in degrees.
     */
    public static float sensorX = -1;
    public static float sensorY = -1;
    public static float sensorZ = -1;

    private SensorManager sensorManager;

    private OrientationSensor() {
    }

    public static OrientationSensor getInstance() {
        if (instance == null) {
            synchronized (OrientationSensor.class) {
                if (instance == null)
                    instance = new OrientationSensor();
            }
        }
        return instance;
    }

    /**
     * The SensorManager is kept so stop can unregister this same listener.
     */
    public void start(Application application) {
        try {
            sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when start never obtained a SensorManager.
     */
    public void stop() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (event.values == null) {
                    return;
                }
                if (event.values.length > 0) {
                    sensorX = event.values[0];
                    sensorY = event.values[1];
                    sensorZ = event.values[2];
                }
            }
        } catch (Exception e) {
        }
    }
}
