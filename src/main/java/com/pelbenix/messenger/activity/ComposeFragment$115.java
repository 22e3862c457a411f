/*
 * Unregisters the fragment from the sensors that ComposeFragment$112 registers. Each optional
 * sensor is unregistered only when non-null, and the motion sensor is unregistered
 * unconditionally.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$115 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$115(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.secondarySensor != null) {
            this.fragment.sensorManager.unregisterListener(this.fragment, this.fragment.secondarySensor);
        }
        if (this.fragment.primarySensor != null) {
            this.fragment.sensorManager.unregisterListener(this.fragment, this.fragment.primarySensor);
        }
        if (this.fragment.tertiarySensor != null) {
            this.fragment.sensorManager.unregisterListener(this.fragment, this.fragment.tertiarySensor);
        }
        // This mirrors the registering side, which also registers the motion sensor without
        // checking it.
        this.fragment.sensorManager.unregisterListener(this.fragment, this.fragment.motionSensor);
    }
}
