/*
 * Stand-in for the device that hosts the app: starts the stand-in API server and socket relay on
 * free ports of this machine, points the app's server address setting at it, launches the launcher activity
 * (LoginActivity) under Robolectric, writes a picture of its screen to target/login-screen.png
 * and prints the texts the screen shows. Run it with the README's start command.
 */
package com.selbevan.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(DoctorApplication.BASE_URL_SETTING, ApiServer.start(0).baseUrl());
        System.setProperty(DoctorApplication.SOCKET_URL_SETTING, SocketRelay.start().socketUrl());
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/login-screen.png; it shows:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
