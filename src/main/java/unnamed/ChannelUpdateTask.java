/*
 * Building the object sends the group's new identifier at once; the action, the id and the
 * identifier are only kept in fields afterwards.
 */
package unnamed;

import org.json.JSONException;

/**
 * Sends a new channel's public identifier to the server; constructing it sends the command.
 */
public final class ChannelUpdateTask {
    final ChannelAction action;
    final long groupId;
    final String identifier;

    public ChannelUpdateTask(ChannelAction action, String groupId, String identifier) {
        this.action = action;
        // groupId must be decimal text; otherwise NumberFormatException is thrown before anything
        // is sent.
        this.groupId = Long.parseLong(groupId);
        this.identifier = identifier;
        try {
            GroupRequests.sendGroupIdentifier(null, this.groupId, identifier);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
