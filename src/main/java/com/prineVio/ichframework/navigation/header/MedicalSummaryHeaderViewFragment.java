/*
 * Specialises the header for a patient's medical summary: patient name, doctor name, profile
 * photo, an inactive-patient indicator and a right-hand menu of summary tabs. After the view
 * exists, onActivityCreated fills drawableHashMap and requests the tab lookup list. That callback
 * requests the patient's tabs, and the tabs callback builds subList, reveals the right menu and
 * opens a first tab through doMenuAction. Menu choices reach the MedicalSummaryMenuAction given to
 * setAction, except the activate and deactivate entries, which flip isActive through an API call
 * or a reason screen. isActive drives both the indicator and the menu.
 */
package com.prineVio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prineVio.ichframework.medicalsummary.model.MenuItems;
import com.prineVio.ichframework.medicalsummary.model.TabsModel;
import com.prineVio.ichframework.medicalsummary.utils.MedicalSummaryMenu;
import com.prineVio.ichframework.model.PatientTabsModel;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalSummaryHeaderViewFragment extends HeaderViewFragment {

    /**
     * Request code matched in onActivityResult to recognise the return from
     * UserDeactivationReasonActivity.
     */
    public static final int DEACTIVATE_REASON_REQUEST_CODE = 1000;
    Context ctx;
    /**
     * These are separate from the base class's private fields of the same names. Only this class's
     * initViews fills them, because onCreateView is overridden without calling super and the base
     * initViews never runs.
     */
    private ImageView leftMenu = null;
    private ImageView rightMenu = null;
    private ImageView profileImage = null;
    private TextView patientName = null;
    private TextView doctorNameTv = null;
    private ImageView infoImage;
    private View activePatientIndicatorIv;
    private int moduleTag = -1;
    /**
     * Filled by tabsLookupCallback. The tabs request is only sent once this list is non-null, so
     * tabsCallback never reads it as null.
     */
    List<PatientTabsModel> tabsLookupList = null;
    /**
     * Tabs offered by the right-hand menu. It starts empty and is replaced by a new list on each
     * successful tabs response.
     */
    List<PatientTabsModel> subList = new ArrayList<>();

    private boolean isHide = false;
    private int patientSummarySelectedTab;
    private boolean isActive;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_summary_header_view_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so ctx and the views are set before the network callbacks use
        // them. The icon map is filled before the lookup request so that tabsCallback can resolve
        // keys.
        super.onActivityCreated(savedInstanceState);
        setDrawableHashMap();
        getTabsLookupList();
    }

    private void getTabsLookupList() {
        String endPoint = getResources().getString(R.string.ms_tabs_lookup_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(
                false, tabsLookupCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), endPoint);

    }

    private void getTabsList() {
        // ctx, not getActivity(), is used here. It was assigned in initViews, which has run by the
        // time the lookup callback calls this.
        String endPoint = ctx.getResources().getString(R.string.ms_tabs_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(
                false, tabsCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), endPoint);

    }


    private void initViews(View view) {
        ctx = getActivity();
        messageLayout = view.findViewById(R.id.messageLayout);
        badgeCount = view.findViewById(R.id.badgeCount);

        leftMenu = view.findViewById(R.id.menuLeft);
        rightMenu = view.findViewById(R.id.menuRight);
        patientName = view.findViewById(R.id.patientName);
        profileImage = view.findViewById(R.id.profileImage);
        doctorNameTv = view.findViewById(R.id.doctorName);
        activePatientIndicatorIv = view.findViewById(R.id.activePatientIndicator);
        infoImage = view.findViewById(R.id.header_info);
        infoImage.setOnClickListener(this);
        leftMenu.setTag(101);
        infoImage.setTag(104);
        leftMenu.setOnClickListener(this);
        // The menu is rebuilt on every tap from the current subList and isActive, so new tabs and
        // status changes show on the next open. The chosen entry comes back as menuId and goes
        // through doMenuAction.
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MedicalSummaryMenu menu = new MedicalSummaryMenu();
                menu.showAlertMenuAction(getActivity(), view,
                        drawableHashMap, subList,
                        (mWindow, index, menuId) -> doMenuAction(index, menuId), isActive);
            }
        });
        patientName.setTag(103);

        // isHide must be set through isHideLeftMenu before the view is created, since it is only
        // read here.
        if (isHide)
            hideLeftMenu();
        else if (leftMenu != null)
            leftMenu.setVisibility(View.VISIBLE);

        if (!AppSharedPref.isDoctorApp(getActivity())) {
            messageLayout.setOnClickListener(v -> Utility.navigationDrawerActionBroadcast(ctx, 114));
            registerBadgeUpdaterBroadcastListener();
            getMsgBadgecount();
            Utils.showMessageIconInHeader(messageLayout, ctx);

        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    // Menu id 25 toggles the patient's active state, 26 asks for a deactivation reason
    private void doMenuAction(int index, int menuId) {
        // Nothing runs, not even the status entries 25 and 26, until setAction has supplied a
        // listener.
        if (action != null) {
            if (menuId == 25)
                callActivateDeactivatePatientApi(true);
            else if (menuId == 26)
                callPatientAccountStatus();
            else
                action.onMenuItemSelect(menuId);
        }
    }

    private void callPatientAccountStatus() {
        Intent intent = new Intent(ctx, UserDeactivationReasonActivity.class);
        startActivityForResult(intent, DEACTIVATE_REASON_REQUEST_CODE);
    }


    /**
     * Like the base overloads, these setupHeader variants write the title into patientName and
     * ignore the other arguments.
     */
    @Override
    public void setupHeaderWithImage(String title, int imageID) {
        if (patientName == null) return;
        patientName.setText(title);
    }

    @Override
    public void setupHeader(String title, int imageID) {
        if (patientName == null) return;
        patientName.setText(title);
    }


    /**
     * Stores isActive for the menu and the indicator, then sets the texts and the photo. The
     * default picture is applied first and stays when url is null. For "Female", an empty url sets
     * the female avatar directly. A non-empty url makes Picasso show the progress placeholder and
     * fall back to the female avatar on error. Genders other than male or female use the
     * no-preview image in the same two ways.
     */
    public void setMedicalSummaryHeader(String title, String subTitle, String url, boolean isActive, String gender) {
        this.isActive = isActive;
        if (patientName != null)
            patientName.setText(title);

        if (doctorNameTv != null)
            doctorNameTv.setText(subTitle);

        if (profileImage != null) {
            Utils.setDefaultProfilePic(getActivity(), profileImage);
            if (url != null) {
                if (gender.equalsIgnoreCase("Male")) {
                    if (!url.isEmpty())
                        Picasso.with(ctx).load(url)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profile_avatar_male)
                                .into(profileImage);
                    else
                        profileImage.setImageResource(R.drawable.profile_avatar_male);
                } else if (gender.equalsIgnoreCase("Female")) {
                    if (!url.isEmpty())
                        Picasso.with(ctx).load(url)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profile_avatar_female)
                                .into(profileImage);
                    else
                        profileImage.setImageResource(R.drawable.profile_avatar_female);
                } else {
                    if (!url.isEmpty())
                        Picasso.with(ctx).load(url)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.ic_no_preview)
                                .into(profileImage);
                    else
                        profileImage.setImageResource(R.drawable.ic_no_preview);
                }

            }

        }


        // The indicator appears only for an inactive patient in the doctor app. In the patient app
        // it stays hidden whatever isActive is.
        if (!isActive && AppSharedPref.isDoctorApp(getActivity()))
            activePatientIndicatorIv.setVisibility(View.VISIBLE);
        else
            activePatientIndicatorIv.setVisibility(View.GONE);

    }

    public void setDoctorName(String name) {
        if (doctorNameTv == null) return;
        doctorNameTv.setText(name);
    }


    @Override
    public void setupHeader(int visibleLeftMenu, String title, int visibleInfo) {
        if (patientName == null) return;
        patientName.setText(title);
    }

    @Override
    public void setupHeader(String title, int visibleLeftMenu, int visibleInfo) {
        if (patientName == null) return;
        patientName.setText(title);
    }


    @Override
    public void setCurentModuleTag(int tag) {
        moduleTag = tag;
    }


    /**
     * Overridden so it hides this class's own leftMenu. The base method works on its separate
     * field, which this layout never sets.
     */
    @Override
    public void hideLeftMenu() {
        if (leftMenu != null)
            leftMenu.setVisibility(View.GONE);
    }


    /**
     * Pops a child entry only when the child stack holds more than one. With 2 entries it goes
     * back to the first; with 1 or 0 it pops the manager this fragment belongs to instead.
     */
    public void backHandler() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }


    private HashMap<String, MenuItems> drawableHashMap = new HashMap<>();

    /**
     * Maps each tab key from the server to a menu id and icon, and those ids are what doMenuAction
     * receives. "healthrecord" is mapped, although tabsCallback never adds it to subList.
     */
    private void setDrawableHashMap() {
        drawableHashMap.put("patientsummary", new MenuItems(1, R.drawable.ms_icon_patient_summary_phone));
        drawableHashMap.put("progressgraphs", new MenuItems(2, R.drawable.ms_drop_icon_graph));
        drawableHashMap.put("medication", new MenuItems(3, R.drawable.ms_drop_icon_medication));
        drawableHashMap.put("alerts", new MenuItems(4, R.drawable.ms_icon_alert_phone));
        drawableHashMap.put("careplan", new MenuItems(14, R.drawable.ms_care_plan_icon));
        drawableHashMap.put("timetracking", new MenuItems(15, R.drawable.ms_icon_time_tracking));
        drawableHashMap.put("cdr", new MenuItems(6, R.drawable.ms_drop_icon_cdr));
        drawableHashMap.put("healthrecord", new MenuItems(16, R.drawable.ms_drop_icon_medi));
        drawableHashMap.put("labs", new MenuItems(7, R.drawable.ms_drop_icon_labs));
        drawableHashMap.put("calendar", new MenuItems(8, R.drawable.ms_icon_calender_phone));
        drawableHashMap.put("notes", new MenuItems(5, R.drawable.ms_drop_icon_notes));
        drawableHashMap.put("healthtracker", new MenuItems(17, R.drawable.ms_drop_ht_icon));
        drawableHashMap.put("messages", new MenuItems(13, R.drawable.ms_drop_icon_msg));
        drawableHashMap.put("documents", new MenuItems(18, R.drawable.documents_icon));
        drawableHashMap.put("settings", new MenuItems(19, R.drawable.drop_icon_settings));
    }

    public void isHideLeftMenu(boolean isHideLeftMenu) {
        isHide = isHideLeftMenu;
    }

    public void setPatientSummarySelectedTab(int patientSummarySelectedTab) {
        this.patientSummarySelectedTab = patientSummarySelectedTab;
    }

    /**
     * The status flips only after the server reports success 1. A missing success key throws
     * JSONException, which is printed and leaves isActive unchanged. isAdded() keeps a late
     * response from touching views or getActivity() after the fragment is detached.
     */
    private void callActivateDeactivatePatientApi(boolean isOpenActivateDialog) {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).patientActivateDeactivate(true, new WebServiceV2.WebServiceCallback() {

            @Override
            public void onResponseRecieved(JSONObject response) {
                if (isAdded()) {
                    try {
                        if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                            isActive = !isActive;
                            if (!isActive && AppSharedPref.isDoctorApp(getActivity()))
                                activePatientIndicatorIv.setVisibility(View.VISIBLE);
                            else
                                activePatientIndicatorIv.setVisibility(View.GONE);
                            updateBroadcast(isActive);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, isOpenActivateDialog);
    }

    private void updateBroadcast(boolean isActive) {
        Utility.updatePatientStatusBroadcast(ctx, isActive);
    }

    WebServiceV2.WebServiceCallback tabsCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // A null response, or a success value other than 1, leaves subList and the menu as
            // they were.
            if (jsonObject != null && jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
                Gson gson = new Gson();
                final Type type = new TypeToken<List<TabsModel>>() {
                }.getType();
                if (jsonObject.optJSONArray(Constants.MESSAGE_KEY) != null) {
                    List<TabsModel> tabsSelectedList = gson.fromJson(jsonObject.optJSONArray(Constants.MESSAGE_KEY).toString(), type);
                    if (tabsSelectedList != null) {
                        subList = new ArrayList<>();
                        // Keeps every lookup entry whose key equals a selected key, in the
                        // selected list's order, skipping voicepro, guidedsession and
                        // healthrecord. With selected keys notes, voicepro, labs and a lookup list
                        // holding all three, subList becomes notes, labs. A selected key missing
                        // from the lookup list adds nothing, and a key that appears twice in the
                        // lookup list is added twice.
                        for (int i = 0; i < tabsSelectedList.size(); i++) {
                            for (int j = 0; j < tabsLookupList.size(); j++) {
                                if (tabsSelectedList.get(i).getKey().equals(tabsLookupList.get(j).getKey()) && !tabsSelectedList.get(i).getKey().equalsIgnoreCase("voicepro") && !tabsSelectedList.get(i).getKey().equalsIgnoreCase("guidedsession") && !tabsSelectedList.get(i).getKey().equalsIgnoreCase("healthrecord"))
                                    subList.add(tabsLookupList.get(j));
                            }
                        }
                        // Opens a tab at once. A positive patientSummarySelectedTab wins.
                        // Otherwise the first tab's id is used: with "medication" first and a
                        // selected tab of 0, doMenuAction(0, 3) runs. A first key that is not in
                        // drawableHashMap opens nothing.
                        if (subList.size() > 0) {
                            // The right menu is made visible only when at least one tab survives
                            // the filter. Otherwise its visibility stays as the layout sets it.
                            rightMenu.setVisibility(View.VISIBLE);
                            MenuItems menuItem = drawableHashMap.get(subList.get(0).getKey());
                            if (patientSummarySelectedTab > 0)
                                doMenuAction(0, patientSummarySelectedTab);
                            else if (menuItem != null)
                                doMenuAction(0, menuItem.getId());
                        }
                    }
                }
            }
        }
    };

    /**
     * First step of the chain: it parses the lookup list and only then asks for the patient's
     * selected tabs. A non-success response or a missing array stops the chain, and the menu gets
     * no tabs.
     */
    WebServiceV2.WebServiceCallback tabsLookupCallback = jsonObject -> {
        if (jsonObject != null && jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
            Gson gson = new Gson();
            final Type type = new TypeToken<List<PatientTabsModel>>() {
            }.getType();
            if (jsonObject.optJSONArray(Constants.MESSAGE_KEY) != null) {
                tabsLookupList = gson.fromJson(jsonObject.optJSONArray(Constants.MESSAGE_KEY).toString(), type);
                if (tabsLookupList != null)
                    getTabsList();

            }

        }
    };


    public int getPatientSummarySelectedTab() {
        return patientSummarySelectedTab;
    }

    @Override
    public void setupHeader(int visibleLeftMenu, String title, int visibleInfo, boolean disableClickInMenu) {
        if (patientName == null) return;
        patientName.setText(title);
        // In this override visibleInfo is applied as the toolbar's background colour, and
        // disableClickInMenu sets the info icon's visibility: true shows it, false removes it. The
        // toolbar is looked up in the host activity and skipped if it is absent.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.setBackgroundColor(visibleInfo);

        if (infoImage != null) {
            if (disableClickInMenu)
                infoImage.setVisibility(View.VISIBLE);
            else
                infoImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed deactivation reason flips isActive locally, with no API call here. The
        // indicator and the status broadcast are then updated the same way as on the API path.
        if (requestCode == DEACTIVATE_REASON_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isActive = !isActive;
            if (!isActive && AppSharedPref.isDoctorApp(getActivity()))
                activePatientIndicatorIv.setVisibility(View.VISIBLE);
            else
                activePatientIndicatorIv.setVisibility(View.GONE);
            updateBroadcast(isActive);
        }
    }
}
