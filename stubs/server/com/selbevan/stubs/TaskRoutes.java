/*
 * Stand-in for the API server's task-manager endpoints: saving a task of the signed-in user into
 * the in-memory "tasks" list, with a new id and its creator.
 */
package com.selbevan.stubs;

import com.google.gson.JsonObject;

class TaskRoutes {

    static void register(ApiServer server) {
        server.route("POST", "tasks", call -> {
            JsonObject user = call.user();
            String title = call.bodyString("title");
            if (title == null || title.trim().isEmpty()) {
                return ApiServer.fail("Please enter the task.");
            }
            JsonObject task = call.body.deepCopy();
            task.addProperty("_id", "task" + (server.list("tasks").size() + 1));
            JsonObject createdBy = new JsonObject();
            createdBy.addProperty("_id", user.get("id").getAsString());
            createdBy.addProperty("fullName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
            task.add("createdBy", createdBy);
            server.list("tasks").add(task);
            return ApiServer.ok(task);
        });
    }
}
