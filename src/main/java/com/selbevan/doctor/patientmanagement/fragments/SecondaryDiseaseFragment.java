/*
 * Builds one check box for each disease in diseaseList, skipping the one whose name equals the
 * primary disease, and checks each box whose name appears in the listener's current text. Boxes
 * and diseases are kept in two parallel lists, so on Done index i of one matches index i of the
 * other. The picked keys and comma-joined names go to the listener before the dialog is dismissed.
 * newInstance and setDialogFragmentListener must both have run before the view is built and Done
 * is tapped.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.selbevan.doctor.patientmanagement.interfaceclasses.SecondaryDiseaseInterface;
import com.selbevan.otsukahcp.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picker of a patient's secondary diseases: every disease but the primary one, as check boxes,
 * those already in the form's text checked. Done hands the picked keys and names back.
 */
public class SecondaryDiseaseFragment extends Fragment {

    private List<LookupModel> diseaseList;
    private String primaryDisease;
    private SecondaryDiseaseInterface listener;
    private CustomizeDialogFragment.DialogFragmentListener dialogFragmentListener;

    public static SecondaryDiseaseFragment newInstance(List<LookupModel> diseaseList, String primaryDisease,
                                                       SecondaryDiseaseInterface listener) {
        SecondaryDiseaseFragment fragment = new SecondaryDiseaseFragment();
        fragment.diseaseList = diseaseList;
        fragment.primaryDisease = primaryDisease;
        fragment.listener = listener;
        return fragment;
    }

    public void setDialogFragmentListener(CustomizeDialogFragment.DialogFragmentListener dialogFragmentListener) {
        this.dialogFragmentListener = dialogFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_secondary_disease_view, container, false);
        LinearLayout listLayout = view.findViewById(R.id.secondaryDiseaseList);
        // Splits on commas with any surrounding spaces, so "Asthma, Gout" yields Asthma and Gout.
        // An empty text yields one empty name, which matches no disease.
        List<String> checked = Arrays.asList(listener.getSecondaryDiseaseTextValue().split("\\s*,\\s*"));
        List<CheckBox> boxes = new ArrayList<>();
        List<LookupModel> shown = new ArrayList<>();
        for (LookupModel disease : diseaseList) {
            // Matched by name, so the primary disease never appears as a choice.
            if (disease.getValue().equals(primaryDisease)) {
                continue;
            }
            CheckBox box = new CheckBox(getContext());
            box.setText(disease.getValue());
            // A name must match exactly, case included, for its box to start checked.
            box.setChecked(checked.contains(disease.getValue()));
            listLayout.addView(box);
            boxes.add(box);
            shown.add(disease);
        }
        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            JSONArray keys = new JSONArray();
            List<String> names = new ArrayList<>();
            // Walks the boxes in the order they were added, so keys and names come out in list
            // order.
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    keys.put(shown.get(i).getKey());
                    names.add(shown.get(i).getValue());
                }
            }
            listener.getDiseaseJSONArray(keys);
            // Joined with a comma and a space, the same form split in onCreateView, so reopening
            // the picker restores these checks.
            listener.getDiseaseString(TextUtils.join(", ", names));
            dialogFragmentListener.dismissDialog();
        });
        return view;
    }
}
