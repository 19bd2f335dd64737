/*
 * Collects a doctor's name, phone, email, country and hospital and submits them as an access
 * request. initViews starts an asynchronous country-code load, then wires the fields, the country
 * spinner and its CountryAdapter. When the country list arrives the spinner is filled and moved to
 * the default country, and each spinner choice updates selectedCountryCode, selectedCountryname
 * and tvCountry. Register runs validation, builds an AccessRequestModel with the country code put
 * in front of the phone, and posts it through DoctorPatientWebService. accessRequestCallback
 * reports the result, and on success, or from the sign-in link, removeFragment returns to the
 * LoginActivity login section.
 */
package com.selbevan.doctor.login;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.country.Country;
import com.selbevan.doctor.country.CountryAdapter;
import com.selbevan.doctor.country.CountryCodeAsyncTask;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.doctor.login.model.AccessRequestModel;
import com.selbevan.otsukahcp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends BaseFragment implements View.OnClickListener {
    private TextView btnRequestAccess;
    private EditText etEmail;
    private EditText etFirstName;
    private EditText etHospital;
    private EditText etLastName;
    private EditText etPhone;
    private CountryAdapter mAdapter;
    private Context mContext;
    private String mLastEnteredPhone;
    private Spinner mSpinner;
    private String selectedCountryCode;
    private String selectedCountryname;
    private TextView tvCountry;
    private TextView tvSignIn;
    /**
     * Handed to CountryCodeAsyncTask along with the context; this fragment does not read it
     * itself.
     */
    private SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    // Fallback spinner position until the default country is found in the loaded list
    private int selectedCountryIndex = 222;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The chosen item's code string is later put in front of the phone number in
            // callAccessRequestApi.
            Country country = (Country) mSpinner.getItemAtPosition(position);
            selectedCountryCode = country.getCountryCodeStr();
            selectedCountryname = country.getName();
            tvCountry.setText(selectedCountryname);
            // A remembered phone is kept only if it already starts with the new country's code
            // string; one that began with a different code is cleared, and null stays null.
            if (mLastEnteredPhone == null || !mLastEnteredPhone.startsWith(country.getCountryCodeStr())) {
                mLastEnteredPhone = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_registration, viewGroup, false);
        this.mContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Started before mSpinner and mAdapter are assigned below; its callback uses both, so it
        // relies on the result arriving after initViews returns.
        initCodes();
        this.etFirstName = view.findViewById(R.id.regFirstName);
        this.etLastName = view.findViewById(R.id.regLastName);
        this.etPhone = view.findViewById(R.id.regPhone);
        this.etEmail = view.findViewById(R.id.regEmail);
        this.tvCountry = view.findViewById(R.id.regCountry);
        this.etHospital = view.findViewById(R.id.regHospital);
        this.btnRequestAccess = view.findViewById(R.id.buttonRegister);
        this.btnRequestAccess.setOnClickListener(this);
        this.tvSignIn = view.findViewById(R.id.tv_signIn);
        this.mSpinner = view.findViewById(R.id.spinner);
        this.mSpinner.setOnItemSelectedListener(this.mOnItemSelectedListener);
        this.mAdapter = new CountryAdapter(this.mContext);
        this.mSpinner.setAdapter(this.mAdapter);
        this.tvSignIn.setOnClickListener(this);
    }

    private void initCodes() {
        new CountryCodeAsyncTask(this.mCountriesMap, this.mContext).getAllCountryCode(new CountryCodeAsyncTask.CountryCodeCallback() {
            @Override
            public void onCountryCodeReceived(ArrayList<Country> countries, int selected) {
                // Takes the first country named Constants.DEFUALT_COUNTRY; if none matches,
                // selectedCountryIndex keeps its fallback and selectedCountryname is left
                // unchanged.
                for (int index = 0; index < countries.size(); index++) {
                    if (countries.get(index).getName().equals(Constants.DEFUALT_COUNTRY)) {
                        selectedCountryIndex = index;
                        selectedCountryname = countries.get(index).getName();
                        break;
                    }
                }
                mAdapter.addAll(countries);
                // Position 0 counts as no preselection; a positive value is applied at once but is
                // replaced by the posted runnable below.
                if (selected > 0) {
                    mSpinner.setSelection(selected);
                }
                // Posting runs this after the current callback returns, so it overrides the
                // selection just made: with the default at index 5 and selected 12, the spinner
                // ends on 5.
                mSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        mSpinner.setSelection(selectedCountryIndex);
                        tvCountry.setText(selectedCountryname);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Register validates and then sends; the sign-in link goes back without sending.
        if (id == R.id.buttonRegister) {
            if (validation()) {
                callAccessRequestApi();
            }
        } else if (id == R.id.tv_signIn) {
            removeFragment();
        }
    }

    private boolean validation() {
        // Checks stop at the first failure, each with its own toast, in this order: first name,
        // last name, phone present, phone length, email present, email format, country text,
        // hospital.
        if (this.etFirstName.getText().toString().isEmpty()) {
            Toast.makeText(this.mContext, R.string.please_enter_first_name, Toast.LENGTH_LONG).show();
            return false;
        } else if (this.etLastName.getText().toString().isEmpty()) {
            Toast.makeText(this.mContext, R.string.please_enter_last_name, Toast.LENGTH_LONG).show();
            return false;
        } else if (this.etPhone.getText().toString().isEmpty()) {
            Toast.makeText(this.mContext, R.string.please_enter_mobile_number, Toast.LENGTH_LONG).show();
            return false;
        } else if (this.etPhone.getText().toString().length() < 10) {
            Toast.makeText(this.mContext, R.string.number_should_be_ten_digit, Toast.LENGTH_LONG).show();
            return false;
        } else if (this.etEmail.getText().toString().isEmpty()) {
            Toast.makeText(this.mContext, R.string.please_enter_email_id, Toast.LENGTH_LONG).show();
            return false;
        } else if (!Utils.isValidEmail(this.etEmail.getText().toString())) {
            Toast.makeText(this.mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_LONG).show();
            return false;
        } else if (this.tvCountry.getText().toString().isEmpty()) {
            Toast.makeText(this.mContext, R.string.Please_enter_country, Toast.LENGTH_LONG).show();
            return false;
        } else if (!this.etHospital.getText().toString().isEmpty()) {
            return true;
        } else {
            Toast.makeText(this.mContext, R.string.please_enter_hospital_clinic, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void callAccessRequestApi() {
        // Skipped when mContext is null, as it is when getActivity returned null in onCreateView.
        if (this.mContext != null) {
            DoctorPatientWebService.destroy();
            AccessRequestModel accessRequestModel = new AccessRequestModel();
            accessRequestModel.setFirstName(this.etFirstName.getText().toString());
            accessRequestModel.setLastName(this.etLastName.getText().toString());
            accessRequestModel.setCountry(this.tvCountry.getText().toString());
            accessRequestModel.setEmail(this.etEmail.getText().toString());
            // The code string is joined to the typed number with no separator: code "91" and
            // "9876543210" give "919876543210".
            accessRequestModel.setPhone(this.selectedCountryCode + this.etPhone.getText().toString());
            accessRequestModel.setHospital(this.etHospital.getText().toString());
            DoctorPatientWebService.getInstance(this.mContext).postRequestAccess(false, this.accessRequestCallback, this.mContext, accessRequestModel);
        }
    }

    private WebServiceV2.WebServiceCallback accessRequestCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            LoginActivity loginActivity = (LoginActivity) mContext;
            // Late responses after the fragment is detached are dropped.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                try {
                    // getInt throws JSONException when the key is missing; that is handled below
                    // with the same progress-hide and error toast as any value other than 1.
                    if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                        Toast.makeText(mContext, R.string.request_received, Toast.LENGTH_SHORT).show();
                        removeFragment();
                        // Returning here skips the progress-bar hide and the error toast below.
                        return;
                    }
                    if (loginActivity != null) {
                        loginActivity.hideProgressBar();
                    }
                    Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    if (loginActivity != null) {
                        loginActivity.hideProgressBar();
                    }
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Other exceptions use the fragment's own hideProgressBar instead of the
                    // activity's.
                    hideProgressBar();
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response only shows the error; the progress bar is not hidden on this
                // path.
                Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void removeFragment() {
        LoginActivity loginActivity = (LoginActivity) this.mContext;
        // requireNonNull throws if the fragment is no longer attached; one back-stack entry is
        // popped when any exist, and then the login section is shown.
        if (Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (loginActivity != null) {
            loginActivity.visibleLoginSection();
        }
    }
}
