package com.prineVio.ichframework.medicalsummary.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;

/**
 * The doctor gives the reason for deactivating the patient being viewed. Once the server has
 * deactivated the patient, the screen ends with RESULT_OK; a refusal is shown and the screen stays.
 */
public class UserDeactivationReasonActivity extends BaseFrameworkActivity {

    private EditText reasonEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_deactivation_reason);
        reasonEt = findViewById(R.id.reasonEt);
        findViewById(R.id.submitBtn).setOnClickListener(v -> submitReason());
    }

    private void submitReason() {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(this).deactivatePatient(true, json -> {
            if (json != null && json.optInt(Constants.SUCCESS_KEY) == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, json == null ? getString(R.string.ms_request_failed)
                        : json.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
            }
        }, reasonEt.getText().toString().trim());
    }
}
