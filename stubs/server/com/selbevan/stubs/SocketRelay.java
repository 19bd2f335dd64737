/*
 * Stand-in for the app's socket.io server (BuildConfig.SOCKET_URL), which cannot be had here: a
 * netty-socketio relay that accepts the app's connection for "?userid=" and forwards an event
 * posted to the API server for a user id to that user's sockets.
 */
package com.selbevan.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

public class SocketRelay {
    private static SocketRelay current;
    private final SocketIOServer server;
    private final int port;

    private SocketRelay(int port) {
        this.port = port;
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        server = new SocketIOServer(configuration);
        server.addConnectListener(client -> {
            String userId = client.getHandshakeData().getSingleUrlParam("userid");
            if (userId != null) {
                client.joinRoom(userId);
            }
        });
    }

    /** Starts the relay on a free port; the API server forwards events to it. */
    public static SocketRelay start() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SocketRelay relay = new SocketRelay(port);
        relay.server.start();
        current = relay;
        return relay;
    }

    public static SocketRelay current() {
        return current;
    }

    /** The socket address the app appends the user id to. */
    public String socketUrl() {
        return "http://127.0.0.1:" + port + "/?userid=";
    }

    /** Sends the event with its JSON to every socket of the user; answers how many there were. */
    public int forward(String userId, String event, JsonObject json) {
        server.getRoomOperations(userId).sendEvent(event, new Gson().fromJson(json, Map.class));
        return server.getRoomOperations(userId).getClients().size();
    }
}
