package com.prineVio.ichframework.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;

/**
 * An activity with a toolbar over one fragment, shown as a screen or as a dialog.
 */
public class BaseToolBarActivity extends BaseFrameworkActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_toolbar);
        toolbar = findViewById(R.id.toolbar);
    }

    /** Before onCreate: shows the activity as a dialog. */
    protected void setAsDialog() {
        setTheme(R.style.DialogActivityTheme);
    }

    /** Dims what lies behind the dialog. */
    protected void setRightToDialog() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    protected void setAsFullScreen() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.toolbar_container, fragment).commit();
    }

    protected void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }
}
