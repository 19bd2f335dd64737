/*
 * setContext must be called first. selectImageFromLocal then remembers the target view and starts
 * the system picker for any image type. The fragment must pass its onActivityResult arguments to
 * updateProfileImage, which decodes the picked content into a bitmap, stores it in the shared
 * Utils.userBitmap, and shows it in the target view and, if enabled, in the extra view.
 */
package com.selbevan.doctor.patientmanagement.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a patient's picture from the device's images for a fragment, shows it and keeps it as
 * Utils.userBitmap for the save.
 */
public class PatientProfileImageHelper {
    /**
     * The fragment's onActivityResult must forward this request code; results with any other code
     * are ignored.
     */
    public static final int REQUEST_PICK_IMAGE = 301;

    private Fragment fragment;
    private ImageView imageView;
    private ImageView imgViewNav;
    private boolean updateNav;

    public void setContext(Fragment fragment) {
        this.fragment = fragment;
    }

    /** A further view that shows the picked picture too, when update is set. */
    public void setImgViewNav(ImageView imgViewNav, boolean update) {
        this.imgViewNav = imgViewNav;
        this.updateNav = update;
    }

    public void selectImageFromLocal(ImageView imageView) {
        this.imageView = imageView;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void updateProfileImage(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without a content URI, leaves the current image and
        // userBitmap unchanged.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Content that can't be decoded as an image is ignored in the same way.
            if (bitmap == null) {
                return;
            }
            Utils.userBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
            if (updateNav && imgViewNav != null) {
                imgViewNav.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            // A stream that can't be opened is logged and otherwise ignored.
            LogUtils.LOGE("PatientProfileImageHelper", String.valueOf(e));
        }
    }
}
