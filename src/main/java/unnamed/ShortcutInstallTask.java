/*
 * Builds a shortcut intent for a group, sets the launcher's INSTALL_SHORTCUT action, and
 * broadcasts it from the application context.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

final class ShortcutInstallTask implements Runnable{
  ShortcutInstallTask(ChatGroup info){
    this.shortcutInfo=info;
  }
  final ChatGroup shortcutInfo;

  @Override
  public void run() {
    Intent intent=AppUtils.buildShortcutIntent(shortcutInfo);
    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    SmsApp.appContext.sendBroadcast(intent);
  }
}
