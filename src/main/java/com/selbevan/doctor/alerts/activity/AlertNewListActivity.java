/*
 * Hosts the alert list layout and, once the window is attached, locks orientation to landscape on
 * tablets and to portrait otherwise.
 */
package com.selbevan.doctor.alerts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.selbevan.otsukahcp.R;

public class AlertNewListActivity extends BaseFrameworkActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The IS_TABLET resource flag selects the orientation, and the sensor variants still allow
        // flipping within that orientation.
        if (getResources().getBoolean(R.bool.IS_TABLET))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertnew_list);


        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        bundle.getString("data");


    }


}
