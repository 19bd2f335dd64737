/*
 * Stand-in API endpoints of the dashboard: module info, badge counts, sign out, and posting a
 * socket event for a user that the socket relay forwards.
 */
package com.selbevan.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DashboardRoutes {

    static void register(ApiServer server) {
        server.route("GET", "moduleInfo", call -> {
            JsonObject user = call.user();
            JsonArray answer = new JsonArray();
            for (JsonElement module : user.getAsJsonArray("modules")) {
                JsonObject info = server.find("moduleInfo", "key", module.getAsJsonObject().get("key").getAsString());
                if (info != null) {
                    answer.add(info);
                }
            }
            return ApiServer.ok(answer);
        });
        server.route("GET", "badgeCount", call -> {
            String userId = call.user().get("id").getAsString();
            int unread = 0;
            for (JsonElement message : server.list("headerMessages")) {
                JsonObject m = message.getAsJsonObject();
                if (userId.equals(m.get("toUserId").getAsString()) && !m.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("msgAllCount", unread);
            return ApiServer.ok(counts);
        });
        server.route("POST", "logout", call -> {
            call.user();
            server.closeSession(call.session);
            return ApiServer.ok("Signed out");
        });
        server.route("POST", "stub/socket/:userId/:event", call -> {
            SocketRelay relay = SocketRelay.current();
            if (relay == null) {
                return ApiServer.fail("No socket relay");
            }
            return ApiServer.ok(relay.forward(call.param("userId"), call.param("event"), call.body));
        });
    }
}
