/*
 * Registers the fragment as listener for its sensors. Each of the three optional sensors is
 * registered only when it is non-null, with a 30000 microsecond sampling period.
 * ComposeFragment$115 undoes this registration.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$112 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$112(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.primarySensor != null) {
            this.fragment.sensorManager.registerListener(this.fragment, this.fragment.primarySensor, 30000);
        }
        if (this.fragment.secondarySensor != null) {
            this.fragment.sensorManager.registerListener(this.fragment, this.fragment.secondarySensor, 30000);
        }
        if (this.fragment.tertiarySensor != null) {
            this.fragment.sensorManager.registerListener(this.fragment, this.fragment.tertiarySensor, 30000);
        }
        // The motion sensor is registered with no null check and rate 3, which SensorManager reads
        // as SENSOR_DELAY_NORMAL rather than as microseconds.
        this.fragment.sensorManager.registerListener(this.fragment, this.fragment.motionSensor, 3);
    }
}
