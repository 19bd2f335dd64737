package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.view.inputmethod.InputMethodManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;

/**
 * Screen and input helpers of the framework.
 */
public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeypad(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showCustomDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void setDefaultProfilePic(Context context, ImageView imageView) {
        imageView.setImageResource(R.drawable.default_profile_pic);
    }

    /** The message icon of a header shows only for a user who has the inbox module. */
    public static void showMessageIconInHeader(View messageLayout, Context context) {
        UserModel userModel = UserPreference.getUserData(context);
        messageLayout.setVisibility(userModel != null && userModel.isModuleEnabled("inbox") ? View.VISIBLE : View.GONE);
    }

    /** Loads an image from the web into the view, with the default profile picture until then. */
    public static void urlLoadImage(Context context, ImageView imageView, String url) {
        if (imageView == null || url == null || url.trim().isEmpty()) {
            return;
        }
        Utility.getImageLoader(context).load(url).placeholder(R.drawable.default_profile_pic).into(imageView);
    }

    /** A web address with its scheme: one given without "http://" or "https://" gets "http://". */
    public static String getValidUrl(String url) {
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
