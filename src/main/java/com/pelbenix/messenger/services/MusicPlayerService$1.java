/*
 * Runnable that stops the owning music service; it is posted when there is nothing to play.
 */
package com.pelbenix.messenger.services;

final class MusicPlayerService$1 implements Runnable {
  final MusicPlayerService service;

  MusicPlayerService$1(MusicPlayerService MusicPlayerService) {
    this.service = MusicPlayerService;
  }

  @Override
  public final void run() {
    this.service.stopSelf();
  }
}
