/*
 * On success, parses the data.contacts object, keyed by id, on importThread. It builds a ChatInfo
 * for every entry except the local user and saves them as one batch. Whatever the outcome, the
 * finally block clears contacts, posts cleared and Flag(false) events, and resets
 * NEED_CONTACT_REMOTE_SYNC. On failure it only posts ContactsClearedEvent.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class SyncContactsCallback implements ResponseCallback {
  SyncContactsCallback(long time,List contacts){
    startTime=time;
    this.contacts=contacts;
  }

  final long startTime;
  final List contacts;

  @Override
  public final void onSuccess(final Result result) {
    ControllerThreads.importThread.post(new Runnable() {
      @Override
      public final void run() {
        try {
          new StringBuilder("syncContacts response time :" + (System.currentTimeMillis() - startTime) + " , size: " + contacts.size());
          long parseTime = System.currentTimeMillis();
          JSONObject data = new JSONObject(result.message);
          data = data.getJSONObject("data");
          JSONObject contactsObject = data.getJSONObject("contacts");
          //noinspection unchecked
          Iterator<String> keys = contactsObject.keys();
          // This local list hides the constructor's field inside the runnable.
          List<ChatInfo> contacts = new ArrayList<>();
          while (keys.hasNext()) {
            // Keys must parse as int; a non-numeric key throws into the catch, and nothing is
            // saved.
            int contactId = Integer.parseInt(keys.next());
            if (SmsApp.myContact.id != contactId) {
              ChatInfo contact = new ChatInfo();
              contact.id = contactId;
              JSONObject jsonObject = contactsObject.getJSONObject(String.valueOf(contact.id));
              contact.mobile = jsonObject.getString("mobile");
              // Null nickname, username, description or avatar entries become null fields;
              // "mobile" and "avatars" must be present.
              contact.name = jsonObject.isNull("nickname") ? null : jsonObject.getString("nickname");
              contact.username = jsonObject.isNull("username") ? null : jsonObject.getString("username");
              contact.description = jsonObject.has("description") && !jsonObject.isNull("description") ? jsonObject.getString("description") : null;
              contact.avatarLarge = jsonObject.getJSONObject("avatars").isNull("512") ? null
                  : jsonObject.getJSONObject("avatars").getString("512");
              contact.avatarSmall = jsonObject.getJSONObject("avatars").isNull("128") ? null
                  : jsonObject.getJSONObject("avatars").getString("128");
              // An absent "expire" key leaves expireTime as constructed; an explicit null sets it
              // to null.
              if(jsonObject.has("expire")){
                contact.expireTime=jsonObject.isNull("expire")?null:jsonObject.getLong("expire");
              }
              contacts.add(contact);
            }
          }

          new StringBuilder("syncContacts parse json time :"+(System.currentTimeMillis()-parseTime));
          long updateTime=System.currentTimeMillis();
          // An empty result skips the database write.
          if(!contacts.isEmpty())
            ChatDatabase.saveContacts(contacts);
          new StringBuilder("syncContacts update time :"+(System.currentTimeMillis() - updateTime)+" ,size:"+contacts.size());
        } catch (Exception e) {
          AppUtils.logSyncError();
        }finally {
          // Runs even after a parse failure, so the clear and the events always follow a response.
          ChatDatabase.clearContacts();
          SmsApp.getClientConfig().post(new ContactsClearedEvent());
          SmsApp.getClientConfig().post(new Flag(false));
          AppPrefs.getInstance().put("NEED_CONTACT_REMOTE_SYNC",false);
          LogDispatcher.log("gap15", "syncContacts finished");
        }
      }
    },0);
  }

  @Override
  public final void onFailure(Result result) {
    SmsApp.getClientConfig().post(new ContactsClearedEvent());
  }
}
