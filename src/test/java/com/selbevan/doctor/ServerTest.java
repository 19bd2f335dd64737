package com.selbevan.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.selbevan.stubs.ApiServer;
import com.selbevan.stubs.SocketRelay;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the stand-in server: starts it once, points the
 * app's server address setting at it and puts its seed data back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty(DoctorApplication.BASE_URL_SETTING) == null) {
            System.setProperty(DoctorApplication.BASE_URL_SETTING, ApiServer.start(0).baseUrl());
        }
        if (System.getProperty(DoctorApplication.SOCKET_URL_SETTING) == null) {
            System.setProperty(DoctorApplication.SOCKET_URL_SETTING, SocketRelay.start().socketUrl());
        }
    }

    @Before
    public void resetServer() throws Exception {
        request("POST", "stub/reset");
    }

    /** The server's data as it stands now. */
    protected static JsonObject serverData() throws Exception {
        return JsonParser.parseString(request("GET", "stub/data")).getAsJsonObject();
    }

    /**
     * Signs a user of the seed data in as the app keeps a signed-in user: the stored profile
     * with a session that the server knows.
     */
    protected static UserModel signIn(String userId) throws Exception {
        JsonObject answer = JsonParser.parseString(request("POST", "stub/session/" + userId))
                .getAsJsonObject().getAsJsonObject("message");
        UserModel userModel = new Gson().fromJson(answer.get("user"), UserModel.class);
        userModel.setSessionToken(answer.get("session").getAsString());
        HashMap<String, Modules> modules = new HashMap<>();
        if (userModel.getModules() != null) {
            for (Modules module : userModel.getModules()) {
                modules.put(module.getKey(), module);
            }
        }
        userModel.setModulesHashMap(modules);
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), userModel);
        return userModel;
    }

    /** Runs the main looper until the condition holds, as web-service answers arrive. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String request(String method, String route) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(DoctorApplication.BASE_URL_SETTING) + route).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
