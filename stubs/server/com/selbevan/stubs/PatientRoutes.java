/*
 * Stand-in for the API server's patient-management endpoints: the lookup lists of the patient
 * form, and adding a patient, which refuses a user name already taken.
 */
package com.selbevan.stubs;

import com.google.gson.JsonObject;

import java.util.UUID;

class PatientRoutes {

    static void register(ApiServer server) {
        server.route("GET", "patientmanagement/lookups/:type", call -> {
            call.user();
            JsonObject lookups = server.data().getAsJsonObject("patientLookups");
            if (!lookups.has(call.param("type"))) {
                throw new ApiServer.Refusal(404, "No such lookup: " + call.param("type"));
            }
            return ApiServer.ok(lookups.get(call.param("type")));
        });
        server.route("POST", "patientmanagement/patients", call -> {
            call.user();
            String userName = call.bodyString("userName");
            if (server.find("patients", "userName", userName) != null || server.find("users", "username", userName) != null) {
                return ApiServer.fail("The user name " + userName + " is already taken.");
            }
            JsonObject patient = call.body.deepCopy();
            patient.addProperty("id", UUID.randomUUID().toString());
            server.list("patients").add(patient);
            return ApiServer.ok(patient);
        });
    }
}
