/*
 * Shows one module's name as the title of the right drawer and controls whether that drawer can
 * open. The drawer stays locked until updateRightMenu sets a module id and unlocks it. The title
 * comes from searching the user's modules for that id, both when the view is created and on each
 * update. toggleDrawer opens or closes the drawer in the activity's layout but never unlocks it.
 */
package com.prineVio.ichframework.navigation.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;

/**
 * The right drawer: the menu of one module (tech support), closed and locked until it is set.
 */
public class NavigationDrawerRightFragment extends Fragment {
    private TextView menuTitle;
    /**
     * -1 means no module is set yet; no module matches it, so the title keeps the text from the
     * layout.
     */
    private int menuModuleId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer_right, container, false);
        menuTitle = view.findViewById(R.id.right_menu_title);
        // Applies a module id that may have been set before the view existed.
        showMenu();
        return view;
    }

    /** Sets the module whose menu the drawer shows, and lets the drawer open. */
    public void updateRightMenu(int moduleId) {
        // If the view is not created yet, menuTitle is null and showMenu returns, so the title is
        // set later in onCreateView.
        menuModuleId = moduleId;
        // The drawer belongs to the activity's layout, so the fragment must be attached when this
        // runs.
        drawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        showMenu();
    }

    private void showMenu() {
        if (menuTitle == null) {
            return;
        }
        UserModel userModel = UserPreference.getUserData(getActivity());
        // If several modules share the id, the last match sets the title.
        for (Modules module : userModel.getModules()) {
            if (module.getId() == menuModuleId) {
                menuTitle.setText(module.getName());
            }
        }
    }

    public void toggleDrawer() {
        DrawerLayout drawer = drawer();
        // When the drawer is open it closes; when it is closed it opens only if unlocked, so
        // before updateRightMenu a toggle does nothing.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else if (drawer.getDrawerLockMode(GravityCompat.END) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawer.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Looked up on each call and not cached, so it always uses the current activity's view.
     */
    private DrawerLayout drawer() {
        return getActivity().findViewById(R.id.drawer);
    }
}
