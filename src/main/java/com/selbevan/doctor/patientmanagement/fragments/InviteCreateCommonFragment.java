/*
 * Subclasses call getUiControls with their inflated view. It binds the shared widgets, links the
 * account and program spinners to the ids they select, wires the save button to clear focus and
 * then call saveChanges, and starts four lookup requests. Each lookup answer is parsed into
 * LookupModel rows, recorded in the matching name-to-key map or key list, and shown in its spinner
 * after the hint row. Because row 0 is the hint, spinner position p maps to index p - 1 of its
 * list. The protected fields carry these selections to the subclass.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.patientmanagement.webservice.PatientManagementWebService;
import com.selbevan.otsukahcp.R;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the patient forms: the fields they share, and the spinners of primary diseases,
 * providers, accounts and programs filled from the server. A spinner's first row is the
 * "Select" hint, whose item is null. The form's save control calls saveChanges().
 */
public abstract class InviteCreateCommonFragment extends Fragment {

    protected Context context;
    protected EditText userNameEt, firstNameEt, lastNameEt, patientIdEt, medicalRecordNoEt;
    protected TextView dateOfBirth;
    protected Spinner primaryDiseaseSpinner, providerSpinner, accountSpinner, programSpinner;
    protected String gender;
    /**
     * Empty until a real account row is picked, and reset to empty when the hint row is picked
     * again.
     */
    protected String accountId = "";
    /**
     * Set only once the primary-disease lookup answers; null before then.
     */
    protected List<LookupModel> chronicModelList;
    /** Primary disease name to its key. */
    protected final HashMap<String, String> chronicListKeyMap = new HashMap<>();
    /** The ids of the providers, in the provider spinner's order. */
    protected final List<String> chronicIdList = new ArrayList<>();
    /**
     * Holds at most one program id. It is rebuilt on each program selection and left empty for the
     * hint row.
     */
    protected JSONArray programJSONArray = new JSONArray();
    protected final ArrayList<String> selectedAdditionalConditionKey = new ArrayList<>();
    private final List<String> accountIdList = new ArrayList<>();
    private final List<String> programIdList = new ArrayList<>();
    private View progressBar;

    /**
     * Returns false so the spinner still handles the touch and opens; the listener only clears
     * focus and hides the keypad first.
     */
    protected final View.OnTouchListener touchListener = (v, event) -> {
        clearAllFocus();
        return false;
    };

    protected abstract void saveChanges();

    public void getUiControls(View view) {
        // getUiControls must run before any other method here, since context and every widget
        // field are set in it.
        context = getActivity();
        userNameEt = view.findViewById(R.id.userNameEt);
        firstNameEt = view.findViewById(R.id.firstNameEt);
        lastNameEt = view.findViewById(R.id.lastNameEt);
        patientIdEt = view.findViewById(R.id.patientIdEt);
        dateOfBirth = view.findViewById(R.id.dateOfBirth);
        primaryDiseaseSpinner = view.findViewById(R.id.primaryDiseaseSpinner);
        providerSpinner = view.findViewById(R.id.providerSpinner);
        accountSpinner = view.findViewById(R.id.accountSpinner);
        programSpinner = view.findViewById(R.id.programSpinner);
        progressBar = view.findViewById(R.id.pm_progress);
        primaryDiseaseSpinner.setOnTouchListener(touchListener);
        providerSpinner.setOnTouchListener(touchListener);
        accountSpinner.setOnTouchListener(touchListener);
        programSpinner.setOnTouchListener(touchListener);
        accountSpinner.setOnItemSelectedListener(new SelectionListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the hint, so position 2 reads accountIdList index 1, the second
                // account from the lookup.
                accountId = position == 0 ? "" : accountIdList.get(position - 1);
            }
        });
        programSpinner.setOnItemSelectedListener(new SelectionListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A new array is made each time, so switching programs replaces the id rather than
                // adding to it.
                programJSONArray = new JSONArray();
                if (position > 0) {
                    programJSONArray.put(programIdList.get(position - 1));
                }
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            clearAllFocus();
            saveChanges();
        });
        // Each callback fills only its own spinner and list, so no lookup depends on another one
        // answering first.
        loadLookup(PatientManagementWebService.LOOKUP_CHRONIC_DISEASES, lookupCallback(list -> {
            chronicModelList = list;
            List<String> names = new ArrayList<>();
            for (LookupModel model : list) {
                // If two diseases share a name, the map keeps the key of the last one.
                chronicListKeyMap.put(model.getValue(), model.getKey());
                names.add(model.getValue());
            }
            setDataToSpinnerAdapter(names, primaryDiseaseSpinner);
        }));
        loadLookup(PatientManagementWebService.LOOKUP_PROVIDERS, lookupCallback(list -> {
            List<String> names = new ArrayList<>();
            for (LookupModel model : list) {
                // Keys are appended in row order, which keeps list index p - 1 in step with
                // spinner position p.
                chronicIdList.add(model.getKey());
                names.add(model.getValue());
            }
            setDataToSpinnerAdapter(names, providerSpinner);
        }));
        loadLookup(PatientManagementWebService.LOOKUP_ACCOUNTS, lookupCallback(list -> {
            List<String> names = new ArrayList<>();
            for (LookupModel model : list) {
                accountIdList.add(model.getKey());
                names.add(model.getValue());
            }
            setDataToSpinnerAdapter(names, accountSpinner);
        }));
        loadLookup(PatientManagementWebService.LOOKUP_PROGRAMS, lookupCallback(list -> {
            List<String> names = new ArrayList<>();
            for (LookupModel model : list) {
                programIdList.add(model.getKey());
                names.add(model.getValue());
            }
            setDataToSpinnerAdapter(names, programSpinner);
        }));
    }

    private void loadLookup(String lookup, WebServiceV2.WebServiceCallback callback) {
        // The singleton is cleared before each request, so every lookup gets a new service
        // instance made with this fragment's context.
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(context).getLookupData(false, callback,
                UserPreference.getSessionToken(context), lookup);
    }

    private interface LookupListener {
        void onLookup(List<LookupModel> list);
    }

    private WebServiceV2.WebServiceCallback lookupCallback(LookupListener listener) {
        return response -> {
            // A null answer, a detached fragment or a missing message array all end quietly and
            // leave the spinner unfilled.
            JSONArray array = response == null || !isAdded() ? null : response.optJSONArray(Constants.MESSAGE_KEY);
            if (array != null) {
                // Gson needs the TypeToken to keep the List<LookupModel> element type, which type
                // erasure would otherwise lose.
                Type type = new TypeToken<List<LookupModel>>() { }.getType();
                listener.onLookup(new Gson().fromJson(array.toString(), type));
            }
        };
    }

    /** Fills a spinner with the items after a "Select" hint row. */
    protected void setDataToSpinnerAdapter(List<String> items, Spinner spinner) {
        List<String> rows = new ArrayList<>();
        rows.add(getString(R.string.select));
        rows.addAll(items);
        spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, rows) {
            @Override
            public String getItem(int position) {
                // Returns null for the hint, so getSelectedItem is null while nothing real is
                // chosen.
                return position == 0 ? null : super.getItem(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are drawn from the local list rather than from getItem, so the hint text
                // still shows even though its item is null.
                return row(android.R.layout.simple_spinner_item, position, convertView, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
            }

            private View row(int layout, int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as it is; otherwise the given layout is inflated.
                // Either way, the view is cast to TextView.
                TextView row = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(layout, parent, false));
                row.setText(rows.get(position));
                return row;
            }
        });
    }

    protected void clearAllFocus() {
        Utils.hideKeypad(context);
        // getActivity is checked because the fragment may already be detached.
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    protected boolean validateValue(EditText editText) {
        // Text made only of whitespace counts as empty.
        return !editText.getText().toString().trim().isEmpty();
    }

    protected void showError(EditText editText, String message) {
        editText.setError(message);
        // Focus moves to the field so its error shows at once.
        editText.requestFocus();
    }

    protected void showProgressBar() {
        // Relies on getUiControls having found pm_progress.
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /** Leaves the form for the patient list it was opened from. */
    protected void backToList() {
        // Pops the top entry of the fragment manager's back stack. requireFragmentManager throws
        // if the fragment is not attached.
        requireFragmentManager().popBackStack();
    }

    protected void setHeaderName(String name, Context context) {
        ((Activity) context).setTitle(name);
    }

    /**
     * Lets the listeners above override only onItemSelected.
     */
    private abstract static class SelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
