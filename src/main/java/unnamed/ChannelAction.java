/*
 * One value, CREATE, which ChannelUpdateTask keeps as its action.
 */
package unnamed;

/**
 * What a channel form submits to the server.
 */
public enum ChannelAction {
    CREATE
}
