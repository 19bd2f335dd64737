package com.prineVio.ichframework.navigation.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.squareup.picasso.Picasso;

/**
 * Base of the dashboard headers: the views a header shows and the module header it is set up
 * with.
 */
public abstract class HeaderView extends Fragment {
    protected ImageView moduleInfo;
    protected ImageView brandLogo;
    protected View appMenuIcon;
    protected TextView appMenu;
    protected View drawerMenuContainer;
    protected TextView moduleTitle;
    protected HeaderMenuActions listener;
    protected View.OnClickListener supportButtonOnClickListener;

    public abstract void initHeader(int id, HeaderMenuActions listener, int toolbarLogoImage);

    /** Shows a module's title with its info icon; a header without a title view keeps the listener only. */
    public void initHeader(String title, HeaderMenuActions listener, int toolbarLogoImage) {
        this.listener = listener;
        if (moduleTitle == null) {
            return;
        }
        moduleTitle.setText(title);
        moduleTitle.setVisibility(View.VISIBLE);
        moduleInfo.setVisibility(View.VISIBLE);
    }

    protected void setBrandLogo(ImageView logo, String logoUrl, Picasso imageLoader) {
        if (logo != null && !logoUrl.trim().isEmpty()) {
            imageLoader.load(logoUrl).into(logo);
        }
    }

    protected void setUserName(TextView userName) {
        UserModel userModel = UserPreference.getUserData(getActivity());
        if (userModel != null) {
            setProfileNameWithGreeting(userModel.getFullName(), userName);
        }
    }

    protected void setProfileNameWithGreeting(String name, TextView userName) {
        if (userName != null) {
            userName.setText(getString(R.string.greeting_name, name));
        }
    }
}
