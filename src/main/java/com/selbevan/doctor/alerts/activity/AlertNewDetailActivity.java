package com.selbevan.doctor.alerts.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.otsukahcp.R;

import java.lang.reflect.Type;

/**
 * Hosts AlertNewDetailFragment. On Up, it hands the fragment's alerts back to the caller as the
 * "alerts" result extra.
 */
public class AlertNewDetailActivity extends BaseFrameworkActivity {
    private AlertNewDetailFragment fragment;
    String patientId = null;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Tablets are held in landscape and phones in portrait. The sensor only picks between the
        // two flips of that orientation.
        if (getResources().getBoolean(R.bool.IS_TABLET))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertnew_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Read on every creation, so patientId is also set when the activity is recreated from
        // saved state.
        if (getIntent() != null) {
            patientId = getIntent().getStringExtra("patient_id");

        }
        // Show the Up button in the action bar.
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            // Swaps in the white variant of the Up arrow for this toolbar.
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            appBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            if (getIntent() != null) {
                patientId = getIntent().getStringExtra("patient_id");
                arguments.putString("patient_id", getIntent().getStringExtra("patient_id"));
            }
            fragment = new AlertNewDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alertnew_detail_container, fragment)
                    .commit();
        } else {
            fragment = (AlertNewDetailFragment) getSupportFragmentManager().findFragmentById(R.id.alertnew_detail_container);
        }
    }

    private AlertMessage fromStringToAlertMessage(
            String alertsString) {
        Gson gson = new Gson();
        Type type = new TypeToken<AlertMessage>() {
        }.getType();

        return gson.fromJson(alertsString, type);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown.

            Intent upIntent = new Intent();

            if (fragment != null) {
                String alertsString = fragment.getAlertsAsString();
                // A null string becomes "", so the caller always gets a string extra whenever the
                // fragment is held.
                upIntent.putExtra("alerts", alertsString == null ? "" : alertsString);
            }
            // The result must be set before finish() for the caller to receive it.
            setResult(RESULT_OK, upIntent);

            finish();
            return true;


        }
        return super.onOptionsItemSelected(item);
    }
}
