package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

    /** The toolbar's Up arrow drawn in white, for toolbars on the app colour. */
    public static Drawable getWhiteUpArrow(Context context) {
        Drawable upArrow = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material).mutate();
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return upArrow;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** How many characters of the text are digits. */
    public static int getNumberDigits(String text) {
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }

    public static void showNetworkErrorMsg(Context context) {
        Toast.makeText(context, R.string.network_error_msg, Toast.LENGTH_LONG).show();
    }

    /** The picture last picked for a new patient, until the patient is saved. */
    public static Bitmap userBitmap;

    /** A US phone number: ten digits, written with or without ( ) - . and spaces. */
    public static boolean isValidPhoneNo(CharSequence phone) {
        return phone != null && phone.toString().matches("[0-9()\\-. ]+") && getValidMobileNo(phone.toString()).length() == 10;
    }

    /** The digits of a phone number. */
    public static String getValidMobileNo(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    /** A password of 8 to 20 characters with a letter and a digit. */
    public static boolean isPasswordValid(String password) {
        return password.length() >= 8 && password.length() <= 20 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /** The hex MD5 digest of a text, as the server keeps passwords. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows a message of the given kind (Constants.SUCCESS_KEY or another) as a toast. */
    public static void showCustomToast(Context context, String type, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /** A module header's info icon shows only when moduleTag is the id of one of the user's modules. */
    public static void setIsShowModuleInfo(Context context, int moduleTag, View info) {
        UserModel userModel = UserPreference.getUserData(context);
        boolean show = false;
        if (userModel != null && userModel.getModules() != null) {
            for (Modules module : userModel.getModules()) {
                show |= module.getId() == moduleTag;
            }
        }
        info.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The image loader that health-tracker icons load through: the app's one image loader. */
    public static Picasso ImageLoader(Context context) {
        return Utility.getImageLoader(context);
    }

    /** Loads a health-tracker icon from its url; no url clears the view, as a reused row needs. */
    public static void setHtIconImage(Picasso imageLoader, ImageView imageView, String url) {
        imageLoader.load(url == null || url.isEmpty() ? null : url).into(imageView);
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
