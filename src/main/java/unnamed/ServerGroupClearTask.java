/*
 * Runnable that calls ChatDatabase.clearServerGroup with the group's groupId and the stored chat
 * id.
 */
package unnamed;

final class ServerGroupClearTask implements Runnable{
  ServerGroupClearTask(ChatGroup chatInfo,long retries){
    this.chatInfo=chatInfo;
    this.chatId=retries;
  }

  final ChatGroup chatInfo;
  final long chatId;

  public final void run(){ChatDatabase.clearServerGroup(chatInfo.groupId, chatId);}
}
