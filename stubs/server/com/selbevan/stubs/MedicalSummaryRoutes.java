/*
 * Stand-in for the API server's patient summary endpoints: the tabs lookup, a patient's tabs,
 * activating or deactivating a patient and the reason given for a deactivation. They act on the
 * seed lists "summaryTabsLookup" and "summaryPatients" of data.json.
 */
package com.selbevan.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MedicalSummaryRoutes {

    static void register(ApiServer server) {
        server.route("GET", "medicalsummary/tabs/lookup", call -> {
            call.user();
            return ApiServer.ok(server.list("summaryTabsLookup"));
        });
        server.route("GET", "medicalsummary/tabs", call -> {
            call.user();
            JsonArray tabs = new JsonArray();
            for (JsonElement key : patient(server, call.query("patientId")).getAsJsonArray("tabs")) {
                JsonObject tab = new JsonObject();
                tab.add("key", key);
                tabs.add(tab);
            }
            return ApiServer.ok(tabs);
        });
        server.route("PUT", "medicalsummary/patient/status", call -> {
            call.user();
            JsonObject patient = patient(server, call.bodyString("patientId"));
            patient.addProperty("active", call.body.get("active").getAsBoolean());
            return ApiServer.ok(patient);
        });
        server.route("POST", "medicalsummary/patient/deactivate", call -> {
            call.user();
            JsonObject patient = patient(server, call.bodyString("patientId"));
            String reason = call.bodyString("reason");
            if (reason == null || reason.trim().isEmpty()) {
                return ApiServer.fail("Please give the reason for deactivating this patient.");
            }
            patient.addProperty("active", false);
            patient.addProperty("deactivationReason", reason.trim());
            return ApiServer.ok(patient);
        });
    }

    private static JsonObject patient(ApiServer server, String patientId) {
        JsonObject patient = patientId == null ? null : server.find("summaryPatients", "id", patientId);
        if (patient == null) {
            throw new ApiServer.Refusal(404, "No such patient: " + patientId);
        }
        return patient;
    }
}
