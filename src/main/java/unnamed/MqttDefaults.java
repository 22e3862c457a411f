/*
 * Holds the keep-alive interval, in seconds, copied into connect options.
 */
package unnamed;

final public class MqttDefaults {
    public static final int KEEP_ALIVE_INTERVAL = 60;
}
