/*
 * Turns repeated taps on the version text into a hidden chooser for the messaging connection.
 * VersionFooter holds the tap counter and this listener advances it. On the fifth tap, a
 * single-choice dialog shows the current server, and the item for ssl is preselected when the live
 * URI or the saved schema is ssl. Choosing an item sets ConnectionManager's auto-reconnect and
 * manual-mode flags, tears down the current connection if one exists, and reconnects; any
 * exception in the click path resets the counter.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.app.SimpleDialog;

final class ServerSwitchClickListener implements View.OnClickListener {
    /**
     * Footer that owns the tap counter shared with this listener.
     */
    private final VersionFooter footer;

    ServerSwitchClickListener(VersionFooter footer) {
        this.footer = footer;
    }

    @Override
    public final void onClick(View v) {
        // tapCount starts at 1, so taps one to four raise it to 2, 3, 4 and 5, and the fifth tap
        // finds 5 and opens the dialog.
        try {
            // the fifth tap opens the server scheme chooser
            if (footer.tapCount == 5) {
                // Shortens the scheme prefixes so the dialog title stays short. With no current
                // connection there is no URI, and the dialog is shown without a title.
                String serverUri = ConnectionManager.getConnection(
                        ConnectionManager.currentKey) == null ? null :
                        ConnectionManager.getConnection(ConnectionManager.currentKey)
                                .client.getServerUri()
                                .replace("ssl://", "s:")
                                .replace("wss://", "w:");
                // Index 0 is W and index 1 is s; the preselection below picks index 1 for ssl.
                final CharSequence[] items = new CharSequence[]{"W", "s"};
                final SimpleDialog dialog = new SimpleDialog(v.getContext(), R.style
                        .SimpleDialogLight);
                if (ConnectionManager.getConnection(
                        ConnectionManager.currentKey) == null) {
                    if ("ssl://".equalsIgnoreCase(SecurePreferences.getInstance()
                            .getString("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", "ssl://"))) {
                        dialog.items(items, 1);
                    } else {
                        dialog.items(items, 0);
                    }
                } else if (ConnectionManager.getConnection(
                        ConnectionManager.currentKey)
                        .client.getServerUri()
                        .contains("ssl://")) {
                    dialog.items(items, 1);
                } else {
                    dialog.items(items, 0);
                }

                if (serverUri != null) {
                    // Keeps only the text before the first dot, so the title shows the shortened
                    // scheme and the first host label. A URI without a dot makes substring throw,
                    // the outer catch resets the counter, and the dialog is never shown.
                    dialog.title(serverUri.substring(0, serverUri.indexOf(".")));
                }
                dialog.messageTextColor(
                        ContextCompat.getColor(SmsApp.appContext, R.color.grey_555));
                dialog.onSelectionChangedListener(
                        new SimpleDialog.OnSelectionChangedListener() {
                            public void onSelectionChanged(
                                    int index, boolean selected) {
                                // Deselection events are ignored; only a newly selected item acts,
                                // and the dialog is dismissed afterwards.
                                if (selected) {
                                    // The two branches differ only in the auto-reconnect flag,
                                    // which is false for index 0 and true for index 1; both put
                                    // the manager in manual mode before touching the connection.
                                    if (index == 0) {
                                        ConnectionManager.getInstance().setAutoReconnect(false);
                                        ConnectionManager.getInstance().setManualMode(true);
                                        // With no current key there is nothing to tear down, so it
                                        // reconnects directly.
                                        if (ConnectionManager.getInstance().currentKey != null) {
                                            try {
                                                if (ConnectionManager.getInstance()
                                                        .getConnection(
                                                                ConnectionManager.getInstance().currentKey)
                                                        != null) {
                                                    // A connected client is disconnected after a delay
                                                    // of 500 through the callback below; a missing or
                                                    // already disconnected client goes through plain
                                                    // disconnect() instead, and no reconnect is started
                                                    // here.
                                                    if (ConnectionManager.getInstance()
                                                            .getConnection(
                                                                    ConnectionManager.getInstance()
                                                                            .currentKey)
                                                            .client
                                                            .isConnected()) {
                                                        ConnectionManager.getInstance()
                                                                .disconnectDelayed(
                                                                        ConnectionManager.getInstance().currentKey,
                                                                        new ConnectionCallback() {
                                                                            // Once disconnected, the connection is closed, and a
                                                                            // failure there is only logged. The retry count is
                                                                            // then zeroed and pending scheduled work cancelled,
                                                                            // so reconnect starts from a clean state.
                                                                            public void
                                                                            onDisconnected
                                                                                    () {
                                                                                try {
                                                                                    ConnectionManager.getInstance().closeConnection(ConnectionManager.getInstance().currentKey);
                                                                                } catch (Exception e) {
                                                                                    LogDispatcher.log("GapConnection", " connectionLost Error at close : " + e.toString());
                                                                                    ErrorLogger.logError(
                                                                                            e);
                                                                                }

                                                                                ConnectionManager.getInstance().reconnectAttempts = 0;
                                                                                ConnectionManager.getInstance().scheduler.cancelAll();
                                                                                ConnectionManager.getInstance().reconnect();
                                                                            }

                                                                            // If the delayed disconnect fails, the close step is
                                                                            // skipped, but the same reset and reconnect still
                                                                            // run.
                                                                            public void
                                                                            onError(Exception e) {
                                                                                ConnectionManager.getInstance().reconnectAttempts = 0;
                                                                                ConnectionManager.getInstance().scheduler.cancelAll();
                                                                                ConnectionManager.getInstance().reconnect();
                                                                            }
                                                                        },
                                                                        500L);
                                                    } else {
                                                        ConnectionManager.getInstance().disconnect();
                                                    }
                                                } else {
                                                    ConnectionManager.getInstance().disconnect();
                                                }
                                            } catch (DisconnectException e) {
                                                ErrorLogger.logError(e);
                                                LogDispatcher.log("GapConnection", " connectionLost Error at disconnect 1 : " + e.toString());
                                            } catch (Exception e) {
                                                LogDispatcher.log("GapConnection", " connectionLost Error at disconnect 2 : " + e.toString());
                                                ErrorLogger.logError(e);
                                            }
                                        } else {
                                            ConnectionManager.getInstance().reconnect();
                                        }
                                    } else {
                                        // Same teardown as for index 0, but with auto-reconnect
                                        // left on.
                                        ConnectionManager.getInstance().setAutoReconnect(true);
                                        ConnectionManager.getInstance().setManualMode(true);
                                        if (ConnectionManager.getInstance().currentKey != null) {
                                            try {
                                                if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().currentKey) != null) {
                                                    if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().currentKey).client.isConnected()) {
                                                        // Uses the same close, reset and reconnect callback
                                                        // and the same delay of 500 as the index 0 branch.
                                                        ConnectionManager.getInstance().disconnectDelayed(ConnectionManager.getInstance().currentKey, new ConnectionCallback() {
                                                            public void onDisconnected() {
                                                                try {
                                                                    ConnectionManager.getInstance().closeConnection(ConnectionManager.getInstance().currentKey);
                                                                } catch (Exception e) {
                                                                    LogDispatcher.log("GapConnection", " connectionLost Error at close : " + e.toString());
                                                                    ErrorLogger.logError(e);
                                                                }

                                                                ConnectionManager.getInstance().reconnectAttempts = 0;
                                                                ConnectionManager.getInstance().scheduler.cancelAll();
                                                                ConnectionManager.getInstance().reconnect();
                                                            }

                                                            public void onError(Exception e) {
                                                                ConnectionManager.getInstance().reconnectAttempts = 0;
                                                                ConnectionManager.getInstance().scheduler.cancelAll();
                                                                ConnectionManager.getInstance().reconnect();
                                                            }
                                                        }, 500L);
                                                    } else {
                                                        ConnectionManager.getInstance().disconnect();
                                                    }
                                                } else {
                                                    ConnectionManager.getInstance().disconnect();
                                                }
                                            } catch (DisconnectException e) {
                                                ErrorLogger.logError(e);
                                                LogDispatcher.log("GapConnection", " connectionLost Error at disconnect 1 : " + e.toString());
                                            } catch (Exception e) {
                                                LogDispatcher.log("GapConnection", " connectionLost Error at disconnect 2 : " + e.toString());
                                                ErrorLogger.logError(e);
                                            }
                                        } else {
                                            ConnectionManager.getInstance().reconnect();
                                        }
                                    }

                                    // Dismissed after the handling above, whichever item was
                                    // chosen.
                                    dialog.dismiss();
                                }
                            }
                        }
                );
                dialog.show();
                // Resetting the counter to 1 means another five taps are needed to open the dialog
                // again.
                footer.tapCount = 1;
                return;
            }

            // A tap that does not open the dialog only advances the counter.
            footer.tapCount++;
        } catch (Exception e) {
            // On any failure, including the missing-dot case above, the counter restarts at 1 and
            // the error is logged.
            footer.tapCount = 1;
            ErrorLogger.logError(e);
        }

    }
}
