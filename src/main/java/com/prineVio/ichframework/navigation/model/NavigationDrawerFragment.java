/*
 * Shows the signed-in user's module names as a list, read from the stored user data when the view
 * is created, and passes a tapped module's id to the hosting dashboard's selectModule. Later
 * changes to the stored modules appear only when the view is created again.
 */
package com.prineVio.ichframework.navigation.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The left drawer: the signed-in user's modules; choosing one selects it in the dashboard.
 */
public class NavigationDrawerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        UserModel userModel = UserPreference.getUserData(getActivity());
        // A missing user or module list gives an empty drawer, not a crash.
        List<Modules> modules = userModel == null || userModel.getModules() == null
                ? new ArrayList<>() : userModel.getModules();
        // The names are built in the same order as modules, so a list position maps directly to
        // the module at that index.
        List<String> names = new ArrayList<>();
        for (Modules module : modules) {
            names.add(module.getName());
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // The host activity must be a CoreContainerActivity, or this cast throws when an item is
        // tapped.
        list.setOnItemClickListener((parent, view, position, id) ->
                ((CoreContainerActivity) getActivity()).selectModule(modules.get(position).getId()));
        return list;
    }
}
