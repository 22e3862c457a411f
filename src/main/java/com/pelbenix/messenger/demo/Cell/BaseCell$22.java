/*
 * A Runnable that lays out the message balloon with the content carried by the payload.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.Payload;

final class BaseCell$22 implements Runnable {

    final BaseCell cell;
    final Payload payload;

    BaseCell$22(BaseCell cell, Payload payload) {
        this.cell = cell;
        this.payload = payload;
    }

    @Override
    public void run() {
        cell.layoutBalloon(payload.content);
    }
}
