/*
 * Shows the signed-in user's own name as a choice. Tapping it sends a broadcast limited to this
 * app that carries the changeUser flag. It then dismisses the hosting dialog, if one was
 * registered through notifyDialogFragment.
 */
package com.prineVio.ichframework.medicalsummary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;

/**
 * The people the signed-in user takes care of. Choosing one tells the headers that the user
 * changed and closes the dialog it is shown in.
 */
public class ChangeUserFragment extends Fragment {
    public static final String ACTION_CHANGE_USER = "com.selbevan.broadcasts.ChangeUsernameFragment";
    private CustomizeDialogFragment dialogFragment;

    /**
     * The flag goes into the arguments so it is still there when the fragment is recreated; each
     * tap reads it back.
     */
    public static ChangeUserFragment newInstance(boolean changeUser) {
        ChangeUserFragment fragment = new ChangeUserFragment();
        Bundle args = new Bundle();
        args.putBoolean("changeUser", changeUser);
        fragment.setArguments(args);
        return fragment;
    }

    public void notifyDialogFragment(CustomizeDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_user, container, false);
        TextView self = view.findViewById(R.id.change_user_self);
        UserModel userModel = UserPreference.getUserData(getActivity());
        // The name is empty when no user data is stored.
        self.setText(userModel == null ? "" : userModel.getFullName());
        self.setOnClickListener(v -> {
            Intent intent = new Intent(ACTION_CHANGE_USER);
            // Limiting the broadcast to this app's package keeps other apps from receiving it.
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("changeUser", getArguments().getBoolean("changeUser"));
            getActivity().sendBroadcast(intent);
            // Dismisses only when notifyDialogFragment was called; otherwise the broadcast is sent
            // and the dialog stays open.
            if (dialogFragment != null) {
                dialogFragment.getDialogFragmentListener().dismissDialog();
            }
        });
        return view;
    }
}
