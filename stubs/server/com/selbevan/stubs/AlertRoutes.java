/*
 * Stand-in for the API server's patient alert endpoints: reads a patient's alert and resolves one
 * of its messages, on the "patientAlerts" list of data.json.
 */
package com.selbevan.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AlertRoutes {

    static void register(ApiServer server) {
        server.route("GET", "patients/:patientId/alerts/:alertId", call -> {
            call.user();
            return ApiServer.ok(alert(server, call));
        });
        server.route("PUT", "patients/:patientId/alerts/:alertId/resolve", call -> {
            call.user();
            JsonObject alert = alert(server, call);
            String messageId = call.bodyString("messageId");
            for (JsonElement element : alert.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("id").getAsString().equals(messageId)) {
                    message.addProperty("resolved", true);
                    return ApiServer.ok(alert);
                }
            }
            throw new ApiServer.Refusal(404, "No such alert message.");
        });
    }

    private static JsonObject alert(ApiServer server, ApiServer.Call call) {
        JsonObject alert = server.find("patientAlerts", "id", call.param("alertId"));
        if (alert == null || !alert.get("patientId").getAsString().equals(call.param("patientId"))) {
            throw new ApiServer.Refusal(404, "No such alert for this patient.");
        }
        return alert;
    }
}
