/* Local stand-in for the app's server (stubs/server, used by tests and the start command only). */
package io.moquette.broker;

import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;

/**
 * Local stand-in for the app's server: sends one message to a single client's session without a
 * subscription, as the app's server does for the "time" and "error" topics. Lives in the broker's
 * package because the session registry and event loops are package-private in moquette 0.17.
 */
public final class SessionPush {
    private SessionPush() {
    }

    /** Queues topic/payload for clientId on its session loop; false when the client has no session. */
    public static boolean push(Server server, final String clientId, final String topic, byte[] payload) {
        try {
            PostOffice postOffice = (PostOffice) field(Server.class, "dispatcher").get(server);
            final SessionRegistry registry = (SessionRegistry) field(PostOffice.class, "sessionRegistry").get(postOffice);
            SessionEventLoopGroup loops = (SessionEventLoopGroup) field(PostOffice.class, "sessionLoops").get(postOffice);
            if (registry.retrieve(clientId) == null) {
                return false;
            }
            final ByteBuf buffer = Unpooled.copiedBuffer(payload);
            loops.routeCommand(clientId, "push " + topic, () -> {
                Session session = registry.retrieve(clientId);
                if (session != null && session.connected()) {
                    // The send takes the buffer over: the write and the client's acknowledgement release it.
                    session.sendNotRetainedPublishOnSessionAtQos(new Topic(topic), MqttQoS.AT_LEAST_ONCE, buffer);
                } else {
                    buffer.release();
                }
                return clientId;
            });
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("moquette internals changed", e);
        }
    }

    /**
     * Replaces the session loops that a failed command ended: moquette 0.17 lets the exception end the loop's thread,
     * and every later command of the clients routed to it then waits forever. Its own release of an acknowledged
     * message can fail that way when the client disconnected first.
     */
    @SuppressWarnings("unchecked")
    public static void revive(Server server) {
        try {
            PostOffice postOffice = (PostOffice) field(Server.class, "dispatcher").get(server);
            SessionEventLoopGroup group = (SessionEventLoopGroup) field(PostOffice.class, "sessionLoops").get(postOffice);
            SessionEventLoop[] loops = (SessionEventLoop[]) field(SessionEventLoopGroup.class, "sessionExecutors").get(group);
            BlockingQueue<FutureTask<String>>[] queues = (BlockingQueue<FutureTask<String>>[])
                    field(SessionEventLoopGroup.class, "sessionQueues").get(group);
            Map<?, ?> failed = (Map<?, ?>) field(SessionEventLoopGroup.class, "loopThrownExceptions").get(group);
            for (int i = 0; i < loops.length; i++) {
                SessionEventLoop dead = loops[i];
                if (failed.remove(dead.getName()) != null) {
                    dead.join(1000);
                    SessionEventLoop loop = new SessionEventLoop(queues[i]);
                    loop.setName(dead.getName());
                    loop.setUncaughtExceptionHandler(dead.getUncaughtExceptionHandler());
                    loops[i] = loop;
                    loop.start();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("moquette internals changed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
