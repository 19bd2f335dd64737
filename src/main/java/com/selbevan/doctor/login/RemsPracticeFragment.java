/*
 * Shows a two-line row for each practice, the name and then the address. A tap sends that
 * practice's master location id, with the session token, to the server. The practices come from
 * setLabPracticeList when the host calls it before the view is built, and otherwise from the
 * stored user's facilities.
 */
package com.selbevan.doctor.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.OtsukaFacility;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.otsukahcp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in doctor's practices; the chosen one goes to the server, and the login answer
 * it gives goes to the practice callback (or, with none, closes the hosting screen).
 */
public class RemsPracticeFragment extends Fragment {
    private WebServiceV2.WebServiceCallback practiceCallback;
    private List<OtsukaFacility> practices;

    public void setPracticeCallback(WebServiceV2.WebServiceCallback practiceCallback) {
        this.practiceCallback = practiceCallback;
    }

    public void setLabPracticeList(List<OtsukaFacility> practices) {
        this.practices = practices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rems_practice, container, false);
        // Host-supplied practices take priority; the stored user is read only when none were set.
        if (practices == null && UserPreference.getUserData(getActivity()) != null) {
            practices = UserPreference.getUserData(getActivity()).getOtsukaFacility();
        }
        if (practices == null) {
            // With no practices from either source, the list is shown empty.
            practices = new ArrayList<>();
        }
        List<String> rows = new ArrayList<>();
        for (OtsukaFacility practice : practices) {
            rows.add(practice.getORGANIZATION_NAME() + "\n" + practice.getADDR_LINE_1() + ", "
                    + practice.getCITY() + ", " + practice.getSTATE() + " " + practice.getZIP_CODE());
        }
        ListView list = view.findViewById(R.id.practiceList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_practice, R.id.practiceName, rows));
        // The row position indexes practices directly, since the rows were built from that list in
        // the same order.
        list.setOnItemClickListener((parent, row, position, id) -> choose(practices.get(position)));
        return view;
    }

    private void choose(OtsukaFacility practice) {
        UserWebService.destroy();
        UserWebService.getInstance(getActivity()).selectPractice(true, json -> {
            // The answer can arrive after the fragment has left its activity; in that case it is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            if (practiceCallback != null) {
                practiceCallback.onResponseRecieved(json);
            } else if (json != null && json.optInt(Constants.SUCCESS_KEY) == 1) {
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), json != null ? json.optString(Constants.MESSAGE_KEY)
                        : getString(R.string.error_retrieving_data_try_again_), Toast.LENGTH_LONG).show();
            }
        }, practice.getMASTER_LOCATION_ID(), UserPreference.getSessionToken(getActivity()));
    }
}
