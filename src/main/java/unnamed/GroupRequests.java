package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for group commands. Each one wraps its payload in a JSON envelope with a "type"
 * and a fresh "identifier", publishes it with publishAsync, and records the identifier in
 * pendingIds so a reply can be matched to it.
 */
public final class GroupRequests {

    /**
     * Create a new channel
     *
     * @param name The name of the new channel
     * @param identifier The public link of the new channel
     * @param access The access type of the new channel (public or private)
     * @param description The description of the new channel
     *
     * @return The identifier of the command for tracking the result
     */
    public static String createChannel(RequestCallback key, String name, String identifier,
            String access, String description) throws JSONException {
        String identifier2;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        // A channel is created with an empty "users" array, unlike createGroup, which sends the
        // caller's list.
        jsonObject.put("type", "channel");
        jsonObject.put("users", (Object) new JSONArray());
        jsonObject.put("name", (Object) name);
        jsonObject.put("access", (Object) access);

        // Optional fields are put only when non-null, so the key is absent rather than present
        // with a null value.
        if (description != null) {
            jsonObject.put("description", (Object) description);
        }

        if (identifier != null) {
            jsonObject.put("identifier", (Object) identifier);
        }

        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("type", "groupCreate");
        jsonObject2.put("data", (Object) jsonObject);

        // The identifier is taken after the payload is complete and goes on the outer envelope,
        // not inside "data".
        identifier2 = CommandSender.nextIdentifier();
        jsonObject2.put("identifier", (Object) identifier2);
        // Creation has no group id yet, so it is published to "g/0" ("g/" + 0L renders as "g/0"),
        // the same topic joinGroupByLink uses.
        commandSender.publishAsync(jsonObject2.toString(), "g/" + 0L, key, 2);
        // The identifier is registered only after publishAsync returns. If publishing throws,
        // nothing is left pending.
        commandSender.pendingIds.put(identifier2, null);

        return identifier2;
    }

    /**
     * Create a new group
     *
     * @param name The name of the new group
     * @param jsonArray The id of users that you want to add to new group
     * @param identifier The public link of the new group
     * @param access The access type of the new group (public or private)
     * @param description The description of the new group
     *
     * @return The identifier of the command for tracking the result
     */
    public static String createGroup(RequestCallback callback, String name, JSONArray jsonArray, String identifier, String access, String description) throws JSONException {
        // Same envelope as createChannel, but "type" is "group" and the caller's user array is
        // sent as-is. A null array means org.json leaves out the "users" key.
        String nextIdentifier2;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "group");
        jsonObject.put("users", (Object) jsonArray);
        jsonObject.put("access", (Object) access);

        if (description != null) {
            jsonObject.put("description", (Object) description);
        }

        if (identifier != null) {
            jsonObject.put("identifier", (Object) identifier);
        }

        jsonObject.put("name", (Object) name);
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("type", "groupCreate");
        jsonObject2.put("data", (Object) jsonObject);
        final String identifier4 = CommandSender.nextIdentifier();
        jsonObject2.put("identifier", (Object) identifier4);
        commandSender.publishAsync(jsonObject2.toString(), "g/" + 0L, callback, 2);
        // pendingIds is reached through the class here and through an instance in createChannel.
        // Both refer to the same static map.
        CommandSender.pendingIds.put(identifier4, null);
        nextIdentifier2 = identifier4;
        return nextIdentifier2;
    }

    /**
     * Leave from a group by its id
     *
     * @param groupId
     *            The group id of the group you want to leave from it
     *
     * @return The identifier of the command for tracking the result
     * @throws Exception
     *            If there is no connection
     */
    public static String leaveGroup(RequestCallback key, long groupId)
            throws Exception {
        // Unlike most methods here, leave and remove check the connection first and throw instead
        // of queueing the command.
        ConnectionManager.getInstance();
        ConnectionManager.getInstance();
        // The instance fetched by getInstance is read back through the static field
        // ConnectionManager.instance.
        if (ConnectionManager.getConnection(ConnectionManager.instance).client.isConnected()) {
            String identifier;
            final CommandSender commandSender = CommandSender.getInstance();
            final JSONObject jsonObject = new JSONObject();
            // The group is named only by the topic "g/" + groupId. The envelope has no "data"
            // field.
            jsonObject.put("type", "groupLeave");
            identifier = CommandSender.nextIdentifier();
            jsonObject.put("identifier", identifier);
            commandSender.publishAsync(jsonObject.toString(), "g/"
                    + groupId, key, 2);
            commandSender.pendingIds.put(identifier, null);
            return identifier;
        } else {
            // No identifier is allocated or registered when the connection check fails.
            throw new Exception("No Connection");
        }

    }

    /**
     * Remove a group by its id
     *
     * @return The identifier of the command for tracking the result
     * @throws Exception
     *            If there is no connection
     */
    public static String removeGroup(RequestCallback key, long groupId)
            throws Exception {
        ConnectionManager.getInstance();
        ConnectionManager.getInstance();
        if (ConnectionManager.getConnection(ConnectionManager.instance).client.isConnected()) {
            String nextIdentifier2;
            final CommandSender commandSender = CommandSender.getInstance();
            final JSONObject jsonObject = new JSONObject();
            // Same shape as leaveGroup. Only "type" differs.
            jsonObject.put("type", "groupRemove");
            final String identifier = CommandSender.nextIdentifier();
            jsonObject.put("identifier", (Object) identifier);
            commandSender.publishAsync(jsonObject.toString(), "g/" + groupId, key, 2);
            commandSender.pendingIds.put(identifier, null);
            nextIdentifier2 = identifier;
            return nextIdentifier2;
        } else {
            throw new Exception("No Connection");
        }

    }

    /**
     * Kick a member from a group by its id
     *
     * @param groupId
     *            The group id of the group you want to kick a person from it
     *
     * @param userId
     *            The user id that you want to kick
     *
     * @return The identifier of the command for tracking the result
     * @throws JSONException
     */
    public static String kickUser(RequestCallback key, String groupId,
            int userId) throws JSONException {
        String identifier;
        // A single user is wrapped in a one-element array, matching the "users" array shape used
        // by addUsersToGroup.
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(userId);
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("users", (Object) jsonArray);
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("type", "groupKick");
        jsonObject2.put("data", (Object) jsonObject);
        identifier = CommandSender.nextIdentifier();
        jsonObject2.put("identifier", identifier);
        commandSender.publishAsync(jsonObject2.toString(), "g/" + groupId, key, 2);
        CommandSender.pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Add contacts to current group
     *
     * @param groupId
     *            The group id that you want to add contacts to it
     * @param users
     *            The array of users that you want to add them to this group
     *
     * @return The identifier of the command for tracking the result
     * @throws JSONException
     */
    public static String addUsersToGroup(RequestCallback callback, long groupId,
            JSONArray users) throws JSONException {
        String identifier;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        // This uses the same "groupJoin" type as joinGroupByLink. Here it targets an existing
        // group's topic and carries "users" instead of a hash or identifier.
        jsonObject.put("type", "groupJoin");
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("users", (Object) users);
        jsonObject.put("data", (Object) jsonObject2);
        identifier = CommandSender.nextIdentifier();
        jsonObject.put("identifier", identifier);
        commandSender.publishAsync(jsonObject.toString(), "g/" + groupId,
                callback, 2);
        CommandSender.pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Set the admin of current group
     *
     * @param groupId
     *            The id of group
     * @param users
     *            The users that you want to set them as admins
     *
     * @param admin
     *            A boolean that indicates you want to promote them to be admin
     *            or demote them to be member of group
     * @throws JSONException
     */
    public static String setGroupAdmin(RequestCallback callback, long groupId,
            JSONArray users, boolean admin) throws JSONException {
        String nextIdentifier2;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "groupAdmin");
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("users", (Object) users);
        // One flag applies to every user in the array. Promotion and demotion cannot be mixed in a
        // single call.
        jsonObject2.put("admin", admin);
        jsonObject.put("data", (Object) jsonObject2);
        final String identifier = CommandSender.nextIdentifier();
        jsonObject.put("identifier", identifier);
        commandSender.publishAsync(jsonObject.toString(),
                "g/" + groupId, callback, 2);
        CommandSender.pendingIds.put(identifier, null);
        nextIdentifier2 = identifier;
        return nextIdentifier2;
    }

    /**
     * Join a group by group hash
     *
     * @param group
     *            The private link or group identifier if public link
     * @param isPrivateLlink
     *            The indicator for identifier is hash or public link
     *
     * @return The identifier of the command for tracking the result
     * @throws JSONException
     */
    public static String joinGroupByLink(RequestCallback key, String group,
            boolean isPrivateLlink) throws JSONException {
        String nextIdentifier2;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "groupJoin");
        final JSONObject jsonObject2 = new JSONObject();
        // Exactly one of "hash" or "identifier" is sent, chosen by the flag.
        if (isPrivateLlink) {
            jsonObject2.put("hash", (Object)group);
            jsonObject.put("data", (Object) jsonObject2);
        } else {
            jsonObject2.put("identifier", (Object)group);
            jsonObject.put("data", (Object) jsonObject2);

        }
        final String identifier = CommandSender.nextIdentifier();
        jsonObject.put("identifier", identifier);
        // The group id is not known to the caller, so the request goes to "g/0".
        commandSender.publishAsync(jsonObject.toString(), "g/0", key, 2);
        CommandSender.pendingIds.put(identifier, null);
        nextIdentifier2 = identifier;
        return nextIdentifier2;
    }

    /**
     * Send a group identifier command for a group
     *
     * @param group
     *            The identifier sent as the command data
     * @param groupId
     *            The id of the group
     *
     * @return The identifier of the command for tracking the result
     * @throws JSONException
     */
    public static String sendGroupIdentifier(RequestCallback key, long groupId,
            String group) throws JSONException {
        String nextIdentifier2;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "groupIdentifier");
        // Unlike other commands, "data" is a plain string rather than a nested object.
        jsonObject.put("data", (Object) group);
        final String identifier = CommandSender.nextIdentifier();
        jsonObject.put("identifier", identifier);
        commandSender.publishAsync(jsonObject.toString(), "g/" + groupId,
                key, 2);
        CommandSender.pendingIds.put(identifier, null);
        nextIdentifier2 = identifier;
        return nextIdentifier2;
    }

    /**
     * Request the hash of a group
     *
     * @param groupId
     *            The id of the group
     *
     * @return The identifier of the command for tracking the result
     * @throws JSONException
     */
    public static String requestGroupHash(RequestCallback key, long groupId)
            throws JSONException {
        String identifier;
        final CommandSender commandSender = CommandSender.getInstance();
        final JSONObject jsonObject = new JSONObject();
        // No payload is sent. The group is implied by the topic.
        jsonObject.put("type", "groupHash");
        identifier = CommandSender.nextIdentifier();
        jsonObject.put("identifier", identifier);
        commandSender.publishAsync(jsonObject.toString(), "g/"
                + groupId, key, 2);
        CommandSender.pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Delegates to {@link CommandSender#sendGroupAccess}
     *
     * @param groupId
     *            The id of the group
     *
     * @return The identifier of the command for tracking the result
     * @throws JSONException
     */
    public static String setGroupIdentifier(RequestCallback callback, long groupId,
            String access) throws JSONException {
        // Despite the name, this sends the access value through sendGroupAccess rather than
        // setting an identifier.
        return CommandSender.getInstance().sendGroupAccess(callback, groupId, access);
    }

    /**
     * Same call as setGroupIdentifier.
     */
    public static String setGroupIdentifierAlt(RequestCallback callback, long groupId,
            String access) throws JSONException {

            return CommandSender.getInstance().sendGroupAccess(callback, groupId, access);

    }
}
