/*
 * Stand-in for the API server's sign-in endpoints and for the outside REMS sign-in service
 * (BuildConfig.REMS_URL): a plain page on this server that takes a doctor's credentials and
 * redirects to a URL carrying token=..., a token that login/proceed accepts once.
 */
package com.selbevan.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class LoginRoutes {

    static void register(ApiServer server) {
        server.route("POST", "login", call -> {
            JsonObject user = server.find("users", "username", call.bodyString("username"));
            if (user == null || !user.get("password").getAsString().equals(call.bodyString("password"))) {
                return ApiServer.fail("Invalid email or password.");
            }
            return loginAnswer(server, user);
        });
        server.route("POST", "login/proceed", call -> {
            JsonObject pending = server.find("remsTokens", "token", call.bodyString("token"));
            if (pending == null) {
                return ApiServer.fail("Your REMS sign-in has expired. Please sign in again.");
            }
            server.list("remsTokens").remove(pending);
            return loginAnswer(server, server.find("users", "id", pending.get("userId").getAsString()));
        });
        server.route("POST", "practice", call -> {
            JsonObject user = call.user();
            String locationId = call.bodyString("MASTER_LOCATION_ID");
            for (JsonElement practice : user.getAsJsonArray("otsukaFacility")) {
                if (practice.getAsJsonObject().get("MASTER_LOCATION_ID").getAsString().equals(locationId)) {
                    user.addProperty("practice", locationId);
                    JsonObject answer = loginAnswer(server, user);
                    answer.getAsJsonObject("message").addProperty("showFacilitySelecation", false);
                    return answer;
                }
            }
            return ApiServer.fail("This practice is not one of yours.");
        });
        server.route("POST", "resetPassword", call -> {
            JsonObject user = call.user();
            if (!user.get("password").getAsString().equals(call.bodyString("currentPassword"))) {
                return ApiServer.fail("The current password is not correct.");
            }
            return changePassword(user, call.bodyString("newPassword"), "passwordExpired");
        });
        server.route("PUT", "resetPassword", call ->
                changePassword(call.user(), call.bodyString("newPassword"), "requirePasswordChange"));
        server.route("POST", "forgotPassword", call -> {
            if (server.find("users", "username", call.bodyString("email")) == null) {
                return ApiServer.fail("No account is registered with this email.");
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("email", call.bodyString("email"));
            server.list("passwordResetMails").add(sent);
            return ApiServer.ok("A link to reset your password has been sent to your email.");
        });
        server.route("POST", "requestAccess", call -> {
            server.list("accessRequests").add(call.body);
            return ApiServer.ok("Your request has been received.");
        });
        server.route("GET", "status", call -> ApiServer.ok(server.data().get("status")));
        server.route("GET", "rems/login", call -> "<html><body><h3>REMS sign-in</h3>"
                + "<form method='get' action='signin'><input name='username' placeholder='Email'>"
                + "<input name='password' type='password' placeholder='Password'>"
                + "<button type='submit'>Sign in</button></form></body></html>");
        server.route("GET", "rems/signin", call -> {
            JsonObject user = server.find("users", "username", call.query("username"));
            if (user == null || !user.get("password").getAsString().equals(call.query("password"))) {
                return "<html><body><p>Invalid email or password.</p><a href='login'>Try again</a></body></html>";
            }
            JsonObject pending = new JsonObject();
            pending.addProperty("token", UUID.randomUUID().toString());
            pending.addProperty("userId", user.get("id").getAsString());
            server.list("remsTokens").add(pending);
            String target = server.baseUrl() + "rems/done?token=" + pending.get("token").getAsString();
            return "<html><head><meta http-equiv='refresh' content='0;url=" + target + "'></head><body></body></html>";
        });
        server.route("GET", "rems/done", call -> "<html><body><p>Signed in.</p></body></html>");
    }

    /** The login answer: the profile without its password under "message", and a new session. */
    private static JsonObject loginAnswer(ApiServer server, JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        JsonObject answer = ApiServer.ok(profile);
        answer.addProperty("session", server.openSession(user.get("id").getAsString()));
        if (user.has("timeout")) {
            answer.add("timeout", user.get("timeout"));
        }
        answer.addProperty("brandLink", server.data().get("brandLink").getAsString());
        answer.addProperty("brandUrl", server.data().get("brandUrl").getAsString());
        answer.addProperty("passwordExpired", user.has("passwordExpired") && user.get("passwordExpired").getAsBoolean());
        return answer;
    }

    private static JsonObject changePassword(JsonObject user, String newPassword, String flag) {
        if (newPassword == null || newPassword.length() < 8 || newPassword.length() > 20) {
            return ApiServer.fail("Password must be 8 to 20 characters.");
        }
        if (newPassword.equals(user.get("password").getAsString())) {
            return ApiServer.fail("The new password must differ from the current one.");
        }
        user.addProperty("password", newPassword);
        user.addProperty(flag, false);
        return ApiServer.ok("Your password has been changed.");
    }
}
