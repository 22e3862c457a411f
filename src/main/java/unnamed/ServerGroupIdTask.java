/*
 * Runnable that calls ChatDatabase.updateServerGroupId with the group's groupId and the stored
 * chat id.
 */
package unnamed;

final class ServerGroupIdTask implements Runnable{
  ServerGroupIdTask(ChatGroup chatInfo,long retries){
    this.chatInfo=chatInfo;
    this.chatId=retries;
  }

  final ChatGroup chatInfo;
  final long chatId;

  public final void run(){
    ChatDatabase.updateServerGroupId(chatInfo.groupId, chatId);
  }
}
