/*
 * Stand-in for the message-template endpoints of the app's API server: searches and pages over
 * the stored templates, and records the feedback on suggested templates that were chosen.
 */
package com.selbevan.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class TemplatesRoutes {

    static void register(ApiServer server) {
        server.route("GET", "inbox/templates", call -> {
            call.user();
            String search = call.query("search") == null ? "" : call.query("search").trim().toLowerCase(Locale.ROOT);
            int start = call.query("start") == null ? 0 : Integer.parseInt(call.query("start"));
            int count = call.query("count") == null ? 10 : Integer.parseInt(call.query("count"));
            JsonArray found = new JsonArray();
            for (JsonElement element : server.list("msgTemplates")) {
                JsonObject template = element.getAsJsonObject();
                if (template.get("title").getAsString().toLowerCase(Locale.ROOT).contains(search)
                        || template.get("message").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                    found.add(template);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = start; i < found.size() && i < start + count; i++) {
                page.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("templates", page);
            answer.addProperty("total", found.size());
            return ApiServer.ok(answer);
        });
        server.route("POST", "inbox/templates/suggestions", call -> {
            JsonObject user = call.user();
            String templateId = call.bodyString("templateId");
            if (templateId == null || server.find("msgTemplates", "id", templateId) == null) {
                return ApiServer.fail("No such template.");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userId", user.get("id").getAsString());
            feedback.addProperty("threadId", call.bodyString("threadId"));
            feedback.addProperty("templateId", templateId);
            feedback.addProperty("sourceId", call.bodyString("sourceId"));
            server.list("templateSuggestions").add(feedback);
            return ApiServer.ok("Feedback recorded");
        });
    }
}
