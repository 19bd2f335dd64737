package com.selbevan.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbevan.stubs.ApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
    }

    @Before
    public void resetServer() throws Exception {
        request("POST", "stub/reset");
    }

    /** The server's data as it stands now. */
    protected static JsonObject serverData() throws Exception {
        return JsonParser.parseString(request("GET", "stub/data")).getAsJsonObject();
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
