/*
 * Backs a doctor-name autocomplete list, showing each doctor as "first last" and narrowing the
 * choices to doctors whose first or last name starts with the typed text. The list passed in is
 * both the adapter's display list and `items`, so `clear()` and `add()` during filtering change
 * what `getView` reads. `itemsAll` is a snapshot taken at construction and is the only source
 * searched. Each query runs `performFiltering` to build matches, then `publishResults` to swap
 * them into the display list.
 */
package com.prineVio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medication.model.DoctorDetailModel;

import java.util.ArrayList;

public class AutoCompleteDoctorNameAdapter extends ArrayAdapter<DoctorDetailModel> {
    private ArrayList<DoctorDetailModel> items;
    /**
     * Copy of the starting list, so filtering still searches every doctor after the display list
     * has been cleared and refilled.
     */
    private ArrayList<DoctorDetailModel> itemsAll;
    private ArrayList<DoctorDetailModel> suggestions;
    private int viewResourceId;

    public AutoCompleteDoctorNameAdapter(Context context, int viewResourceId, ArrayList<DoctorDetailModel> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // A shallow clone: it is a new list holding the same doctor objects, so later `clear()`
        // calls on `items` leave it intact.
        this.itemsAll = (ArrayList<DoctorDetailModel>) items.clone();
        this.suggestions = new ArrayList<DoctorDetailModel>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The layout must hold a `TextView` with id `text1`, or the row shows no name.
            v = LayoutInflater.from(getContext()).inflate(viewResourceId, null);
        }
        // Reads `items`, the same list the adapter shows, so the position matches the current
        // filtered contents.
        DoctorDetailModel doctor = items.get(position);
        if (doctor != null) {
            TextView nameLabel = v.findViewById(R.id.text1);
            if (nameLabel != null) {
                nameLabel.setText(doctor.getFirstName() + " " + doctor.getLastName());
            }
        }
        return v;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            DoctorDetailModel doctor = (DoctorDetailModel) resultValue;
            return doctor.getFirstName() + " " + doctor.getLastName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                suggestions = new ArrayList<DoctorDetailModel>();
                for (DoctorDetailModel doctor : itemsAll) {
                    // Matching ignores case and tests first name before last name; for input "sm",
                    // a doctor "Ann Smith" matches on the last name and is added once.
                    if (doctor.getFirstName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(doctor);
                    } else if (doctor.getLastName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(doctor);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // With no constraint, an empty result is returned, and `publishResults` then
                // leaves the list unchanged.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<DoctorDetailModel> filteredList = (ArrayList<DoctorDetailModel>) results.values;
            if (results != null && results.count > 0) {
                // The display list is replaced only when there is at least one match; zero matches
                // keep the previous suggestions.
                clear();
                for (DoctorDetailModel doctor : filteredList) {
                    add(doctor);
                }
                notifyDataSetChanged();
            }
        }
    };
    
    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
