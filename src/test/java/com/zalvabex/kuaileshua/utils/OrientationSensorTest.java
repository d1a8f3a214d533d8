/*
 * Registers an orientation sensor with Robolectric's SensorManager and starts the
 * OrientationSensor singleton. One event with values 10, 20 and 30 is sent to the registered
 * listeners. The test then checks that the static fields sensorX and sensorZ hold the first and
 * third values.
 */
package com.zalvabex.kuaileshua.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrientationSensorTest {

    @Test
    public void startedSensorKeepsOrientationValues() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Robolectric's SensorManager lists no sensors until one is added, so this gives start an
        // orientation sensor to listen to.
        shadowOf(manager).addSensor(orientation);

        OrientationSensor.getInstance().start(app);
        SensorEvent event = SensorEventBuilder.newBuilder(orientation, new float[] {10f, 20f, 30f}).build();
        // The event reaches the listeners registered on the manager, which includes the one start
        // set up.
        shadowOf(manager).sendSensorEventToListeners(event);

        // A delta of 0 means the values must be copied exactly; x is the first value and z the
        // third.
        assertEquals(10f, OrientationSensor.sensorX, 0f);
        assertEquals(30f, OrientationSensor.sensorZ, 0f);
        // Stop ends the listening that start began.
        OrientationSensor.getInstance().stop();
    }
}
