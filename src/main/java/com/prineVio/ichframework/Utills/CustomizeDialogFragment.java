/*
 * Hosts a content fragment inside R.id.dialog_container, below a title bar. The title and
 * close-icon setting are kept in fields and applied to the views once they exist, so the setters
 * work before or after onCreateView. The listener from getDialogFragmentListener dismisses this
 * dialog, which gives the content a way to close its host without holding a reference to it.
 */
package com.prineVio.ichframework.Utills;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * A dialog with a title bar and an optional close icon that shows the given fragment as its
 * content. The content closes it through getDialogFragmentListener().
 */
public class CustomizeDialogFragment extends DialogFragment {

    public interface DialogFragmentListener {
        void dismissDialog();
    }

    private final Fragment content;
    private String title;
    private boolean closeIcon;
    private TextView titleView;
    private ImageView closeView;

    public CustomizeDialogFragment(Fragment content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_dialog_fragment, container, false);
        titleView = view.findViewById(R.id.dialog_title);
        closeView = view.findViewById(R.id.dialog_close);
        // The close icon dismisses the dialog; applyTitle decides whether it is shown.
        closeView.setOnClickListener(v -> dismiss());
        // Applies any title or icon setting made before the views were inflated.
        applyTitle();
        // On recreation the child fragment manager restores the content fragment itself, so the
        // transaction runs only on first creation.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.dialog_container, content).commit();
        }
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
        applyTitle();
    }

    public void setCloseIcon(boolean closeIcon) {
        this.closeIcon = closeIcon;
        applyTitle();
    }

    public DialogFragmentListener getDialogFragmentListener() {
        // A method reference bound to this dialog, so each call returns a new listener object.
        return this::dismiss;
    }

    private void applyTitle() {
        // Before onCreateView the views are null; the values wait in the fields until onCreateView
        // applies them.
        if (titleView != null) {
            titleView.setText(title);
            closeView.setVisibility(closeIcon ? View.VISIBLE : View.GONE);
        }
    }
}
