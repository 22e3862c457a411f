/*
 * Abstract reader of wire-format records, with a static helper that turns one history JSON entry
 * into a Message2.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads stored records of type T from the wire format; parse also reads one chat message of the
 * server's message history from its JSON form.
 */
public abstract class MessageParser<T> {

    public abstract T parsePartialFrom(ProtoInput input, ExtensionLookup extensionRegistry);

    /**
     * Reads a whole record; a record that lacks required fields is refused.
     */
    public T parseFrom(byte[] data) {
        // Reads with no extensions. Only results that are MessageValue instances are checked for
        // required fields, and a failing record travels inside the exception as the unfinished
        // message.
        T message = parsePartialFrom(new ProtoInput(data), ExtensionLookup.EMPTY);
        if (message instanceof MessageValue && !((MessageValue) message).isInitialized()) {
            ProtoParseException e = new ProtoParseException("Message missing required fields");
            e.unfinishedMessage = (MessageValue) message;
            throw e;
        }
        return message;
    }

    /**
     * One message of a history response; the topic it carries gives its chat and sender.
     */
    public static Message2 parse(String json) throws JSONException {
        // Throws JSONException for text that is not a JSON object.
        JSONObject object = new JSONObject(json);
        // A missing or JSON-null topic is passed on as null.
        String topic = object.has("topic") && !object.isNull("topic") ? object.getString("topic") : null;
        Message2 message = MessageDatabase.parseMessageJson(topic, json);
        // A chat's cells compare a message's date with the one before it, bound or not.
        message.date = message.dateValue;
        return message;
    }
}
