/*
 * Request callback holding a server id, topic and chatroom id. On success it marks that server
 * message as seen in the chatroom through MessageController, and on failure it takes no action.
 */
package unnamed;

public final class ServerTopicCallback implements RequestCallback {
    private long chatroomId;
    private long serverId;
    private String topic;

    /**
     * Arguments arrive as server id, topic, chatroom id, while markMessageSeen takes the chatroom
     * id first.
     */
    public ServerTopicCallback(long j, String str, long j2) {
        serverId = j;
        topic = str;
        chatroomId = j2;
    }

    @Override
    public final void onSuccess(Request2 request2) {
        new StringBuilder("onSuccess -> ServerId: ").append(serverId).append(" topic:").append(topic).append(" Chatroom: ").append(chatroomId);
        MessageController.markMessageSeen(chatroomId, serverId);
    }

    @Override
    public final void onFailure(Request2 request2, Throwable th) {
        new StringBuilder("Failure _> ServerId: ").append(serverId).append(" topic:").append(topic).append(" Chatroom: ").append(chatroomId);
    }
}
