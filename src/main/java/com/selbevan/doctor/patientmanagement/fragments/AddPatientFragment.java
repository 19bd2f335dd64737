/*
 * Collects a new patient's account and medical details, checks them, and posts them to the server.
 * Shared form fields come from InviteCreateCommonFragment: the name fields, disease and provider
 * spinners, account id, gender, and the lookup lists. getUiControls binds the views and fills the
 * time zone spinner. The gender buttons, the secondary-disease dialog and the profile-image picker
 * update fragment state as the user works. saveChanges stops at the first failed check; otherwise
 * it builds a parameter map and sends it through PatientManagementWebService, whose reply goes to
 * saveCallback.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.country.Country;
import com.selbevan.doctor.patientmanagement.interfaceclasses.SecondaryDiseaseInterface;
import com.selbevan.doctor.patientmanagement.utils.PatientProfileImageHelper;
import com.selbevan.doctor.patientmanagement.webservice.PatientManagementWebService;
import com.selbevan.otsukahcp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientFragment extends InviteCreateCommonFragment implements SecondaryDiseaseInterface {

  private CheckBox checkBoxPassRequire;
  private ImageView profileImage;
  private EditText mobilePhoneEt, emergencyContactEt, emergencyCellEt, screen_name_et, passwordEt, confirmPasswordEt, etMail;
  private TextView secondaryDiseaseTextView;
  private PatientProfileImageHelper helper;
  /**
   * Set when the image area is tapped, even if the user then picks nothing; saveChanges also
   * requires Utils.userBitmap before marking the upload.
   */
  private boolean isImageReady = false;
  private Spinner timeZoneSpinner;
  private final SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.pm_add_patient_screen_view, container, false);
    getUiControls(view);
    return view;
  }

  @Override
  public void getUiControls(View view) {
    super.getUiControls(view);

    // The activity is stored as context and used for toasts, string lookups, the dialog's fragment
    // manager and the web service call.
    context = getActivity();
    RadioButton maleRadioButton = view.findViewById(R.id.male);
    RadioButton femaleRadioButton = view.findViewById(R.id.female);
    maleRadioButton.setOnClickListener(maleClickListener);
    femaleRadioButton.setOnClickListener(femaleClickListener);
    checkBoxPassRequire = view.findViewById(R.id.checkBoxPassRequire);
    // Starts checked, so requirePasswordChange is sent as true unless the user unticks it.
    checkBoxPassRequire.setChecked(true);

    etMail = view.findViewById(R.id.et_mail);

    secondaryDiseaseTextView = view.findViewById(R.id.secondaryDiseaseTextView);
    secondaryDiseaseTextView.setOnClickListener(secondaryDiseaseClickListener);

    RelativeLayout imageLayout = view.findViewById(R.id.patientImageLayout);
    profileImage = view.findViewById(R.id.iv_patient);
    screen_name_et = view.findViewById(R.id.screen_name_et);
    passwordEt = view.findViewById(R.id.password);
    confirmPasswordEt = view.findViewById(R.id.confirmPasswordEt);


    medicalRecordNoEt = view.findViewById(R.id.medicalRecordNoEt);
    mobilePhoneEt = view.findViewById(R.id.mobilePhoneEt);
    emergencyContactEt = view.findViewById(R.id.emergencyContactEt);
    emergencyCellEt = view.findViewById(R.id.emergencyCellEt);

    timeZoneSpinner = view.findViewById(R.id.timeZoneSpinner);
    timeZoneSpinner.setOnTouchListener(touchListener);

    // Must run after timeZoneSpinner is assigned, since it fills and selects that spinner.
    getTimeZone();


    imageLayout.setOnClickListener(profileImageChangeListener);
  }

  /**
   * Gender is stored in lowercase; it stays null until a button is tapped, and saveChanges rejects
   * null.
   */
  private final View.OnClickListener maleClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      clearAllFocus();
      gender = "male";
    }
  };

  private final View.OnClickListener femaleClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      clearAllFocus();
      gender = "female";
    }
  };

  private final View.OnClickListener secondaryDiseaseClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      clearAllFocus();
      // A primary disease must be chosen first, because the dialog shows diseases relative to it;
      // if chronicModelList is null the tap does nothing.
      if (primaryDiseaseSpinner.getSelectedItem() != null) {
        if (chronicModelList != null) {
          showSecondaryDiseasePopup(chronicModelList, primaryDiseaseSpinner.getSelectedItem().toString());
        }
      } else {

        Toast.makeText(context, getString(R.string.pm_select_primary_disease_first), Toast.LENGTH_SHORT).show();
      }

    }
  };

  private final View.OnClickListener profileImageChangeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      isImageReady = true;
      // A new helper is made on each tap, so onActivityResult always reports to the most recent
      // picker.
      helper = new PatientProfileImageHelper();
      helper.setContext(AddPatientFragment.this);
      helper.setImgViewNav(profileImage, true);
      helper.selectImageFromLocal(profileImage);
    }
  };

  @Override
  protected void saveChanges() {

    String username = userNameEt.getText().toString();
    if (username.trim().isEmpty()) {
      userNameEt.setError(getResources().getString(R.string.enter_email_msg));
      userNameEt.setFocusable(true);
      userNameEt.requestFocus();
      return;
    } else if (!(Utils.isValidEmail(username) || Utils.isValidPhoneNo(username))) {
      userNameEt.setError(getResources().getString(R.string.invalid_username_msg));
      userNameEt.setFocusable(true);
      userNameEt.requestFocus();
      return;
    } else if (Utils.isValidPhoneNo(username)) {
      username = "+1" + Utils.getValidMobileNo(username);
    }

    String nickName = screen_name_et.getText().toString();
    if (TextUtils.isEmpty(nickName)) {
      nickName = username;
    }

    // Passwords are checked trimmed, but the confirmation is compared untrimmed and the untrimmed
    // text is what Utils.md5 hashes for the request.
    if (Utils.isPasswordValid(passwordEt.getText().toString().trim()) == false) {
      showError(passwordEt, context.getString(R.string.password_length));
      return;
    } else if (passwordEt.getText().toString().trim().isEmpty()) {
      showError(passwordEt, context.getString(R.string.password_length));
      return;
    } else if (confirmPasswordEt.getText().toString().isEmpty()) {
      showError(confirmPasswordEt, context.getString(R.string.enter_confirm_password));
      return;
    } else if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
      showError(confirmPasswordEt, context.getString(R.string.pm_invalid_conf_pass));
      return;
    } else if (validateValue(firstNameEt) == false) {
      showError(firstNameEt, context.getString(R.string.pm_invalid_first_name));
      return;
    } else if (validateValue(lastNameEt) == false) {
      showError(lastNameEt, context.getString(R.string.pm_invalid_last_name));
      return;
    } else if (gender == null) {

      Toast.makeText(context, getString(R.string.pm_invalid_gender), Toast.LENGTH_SHORT).show();
      return;
    } else if (primaryDiseaseSpinner.getSelectedItem() == null) {

      Toast.makeText(context, getString(R.string.pm_choose_primary_disease), Toast.LENGTH_SHORT).show();
      return;
    } else if (accountId.isEmpty()) {
      Toast.makeText(context, getString(R.string.pm_choose_account), Toast.LENGTH_SHORT).show();
      return;
    } else if (providerSpinner.getSelectedItem() == null) {

      Toast.makeText(context, getString(R.string.pm_choose_provider), Toast.LENGTH_SHORT).show();
      return;
    }


    HashMap<String, Object> params = new HashMap<>();

    params.put("firstName", firstNameEt.getText().toString());
    // The image media type is sent only when the picker was opened and a bitmap is held in the
    // shared Utils.userBitmap.
    if (isImageReady && Utils.userBitmap != null) {
      params.put("mediaType", "patientImage");
    }
    params.put("lastName", lastNameEt.getText().toString());
    params.put("userName", username);
    params.put("nickName", nickName);
    params.put("password", Utils.md5(passwordEt.getText().toString()));
    params.put("sex", gender);
    // The spinner shows display names; chronicListKeyMap turns the selected name into the key the
    // server receives.
    params.put("primaryDisease", chronicListKeyMap.get(primaryDiseaseSpinner.getSelectedItem().toString()));


    JSONObject oncologistObject = new JSONObject();
    try {
      // Spinner position p maps to chronicIdList index p - 1, so position 1 gives index 0 and
      // position 0 has no id.
      oncologistObject.put("id", chronicIdList.get(providerSpinner.getSelectedItemPosition() - 1));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.put("oncologist", oncologistObject);
    params.put("provider", chronicIdList.get(providerSpinner.getSelectedItemPosition() - 1));
    params.put("medicalRecordNumber", medicalRecordNoEt.getText().toString());
    params.put("cellPhone", mobilePhoneEt.getText().toString());
    params.put("emergencyCellPhone", emergencyCellEt.getText().toString());
    params.put("emergencyContact", emergencyContactEt.getText().toString());
    params.put("emailAddress", etMail.getText().toString());

    // birthDate is always sent, as an empty string when no date was entered.
    String dob = "";
    if (dateOfBirth.getText() != null && dateOfBirth.getText().length() > 0) {
      dob = DateUtils.convertYYYY_MM_DDToServerFormat(dateOfBirth.getText().toString());
      params.put("birthDate", dob);
    } else {
      params.put("birthDate", dob);
    }
    params.put("programs", programJSONArray);
    params.put("requirePasswordChange", checkBoxPassRequire.isChecked());
    params.put("pid", patientIdEt.getText().toString().trim());
    params.put("timezoneName", timeZoneSpinner.getSelectedItem().toString());
    JSONArray secondaryDiseases = new JSONArray();
    // Secondary diseases are sent as the keys that getDiseaseJSONArray stored, not the text shown
    // in secondaryDiseaseTextView.
    for (int i = 0; i < selectedAdditionalConditionKey.size(); i++) {
      secondaryDiseases.put(selectedAdditionalConditionKey.get(i));
    }

    params.put("secondaryDisease", secondaryDiseases);
    this.showProgressBar();
    // destroy is called before getInstance, so the post goes through the instance obtained
    // afterwards.
    PatientManagementWebService.destroy();
    PatientManagementWebService.getInstance(context).postPatientData(false, saveCallback, UserPreference.getSessionToken(context), context, params);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Results go to the image helper only after the picker has been opened at least once.
    if (helper != null)
      helper.updateProfileImage(requestCode, resultCode, data);
  }


  private void showSecondaryDiseasePopup(List<LookupModel> programList, String primaryDisease) {

    // The fragment passes itself as the SecondaryDiseaseInterface, so the dialog's choices return
    // through getDiseaseJSONArray and getDiseaseString.
    SecondaryDiseaseFragment secondaryDiseaseFragment = SecondaryDiseaseFragment.newInstance(programList, primaryDisease, this);
    CustomizeDialogFragment customizeDialogFragment = new CustomizeDialogFragment(secondaryDiseaseFragment);
    secondaryDiseaseFragment.setDialogFragmentListener(customizeDialogFragment.getDialogFragmentListener());
    customizeDialogFragment.setTitle(getResources().getString(R.string.select));
    customizeDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "Dialog");

  }

  @Override
  public void getDiseaseJSONArray(JSONArray jsonArray) {
    // Each dialog result replaces the earlier selection rather than adding to it.
    selectedAdditionalConditionKey.clear();
    for (int i = 0; i < jsonArray.length(); i++) {
      selectedAdditionalConditionKey.add(jsonArray.optString(i));
    }
  }

  @Override
  public void getDiseaseString(String disease) {

    secondaryDiseaseTextView.setText(disease);
  }


  @Override
  public String getSecondaryDiseaseTextValue() {

    return secondaryDiseaseTextView.getText().toString().trim();
  }


  private final WebServiceV2.WebServiceCallback saveCallback = response -> {
    // A null reply, or one that arrives after the fragment is detached, is dropped before any UI
    // work.
    if (response == null || !isAdded()) {
      return;
    }
    hideProgressBar();
    // Success needs success flag 1 and a message object; the shared bitmap is cleared only then,
    // so a failed save keeps the chosen image.
    if (response.optInt(Constants.SUCCESS_KEY) == 1 && response.optJSONObject(Constants.MESSAGE_KEY) != null) {
      backToList();
      Utils.userBitmap = null;
      Toast.makeText(context, getString(R.string.pm_patient_added), Toast.LENGTH_SHORT).show();
    } else if (response.has(Constants.MESSAGE_KEY)) {
      try {
        Utils.showCustomToast(getActivity(), Constants.SUCCESS_KEY, response.getString(Constants.MESSAGE_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    setHeaderName(context.getResources().getString(R.string.pm_add_patient), context);
  }

  private void getTimeZone() {
    List<String> timeZones = new ArrayList<String>();
    // Every ID the JVM knows is listed; TimeZone.getTimeZone(id).getID() gives back the same ID.
    String[] ids = TimeZone.getAvailableIDs();
    for (String id : ids) {
      TimeZone tz = TimeZone.getTimeZone(id);
      timeZones.add(tz.getID());
    }

    setDataToSpinnerAdapter(timeZones, timeZoneSpinner);
    int timeZoneIndex = timeZones.indexOf(TimeZone.getDefault().getID());
    // The offset of one assumes setDataToSpinnerAdapter puts one entry before the list. List index
    // i shows at spinner position i + 1, and an unknown default ID (indexOf gives -1) selects
    // position 0.
    timeZoneSpinner.setSelection(timeZoneIndex + 1);
  }


}
