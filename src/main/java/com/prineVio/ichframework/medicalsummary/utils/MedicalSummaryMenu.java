/*
 * Builds a new popup list on each call and shows it below the anchor. The list has one text row
 * per tab whose key is in the icon map, then one activate or deactivate row. Every row dismisses
 * the popup and then reports its index and menu id to the listener, which must not be null.
 */
package com.prineVio.ichframework.medicalsummary.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.model.MenuItems;
import com.prineVio.ichframework.model.PatientTabsModel;

import java.util.HashMap;
import java.util.List;

/**
 * The patient header's right menu: the patient's tabs with their icons, then activate (id 25) for
 * an inactive patient or deactivate (id 26) for an active one.
 */
public class MedicalSummaryMenu {

    public interface OnMenuItemSelectListener {
        void onMenuItemSelect(PopupWindow mWindow, int index, int menuId);
    }

    public void showAlertMenuAction(Activity activity, View anchor, HashMap<String, MenuItems> drawableHashMap,
                                    List<PatientTabsModel> tabs, OnMenuItemSelectListener listener, boolean isActive) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(activity.getResources().getColor(R.color.ms_menu_background));
        PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.ms_menu_background)));
        for (int i = 0; i < tabs.size(); i++) {
            // A tab without an entry in the icon map has no menu id and is not listed.
            MenuItems item = drawableHashMap.get(tabs.get(i).getKey());
            if (item != null)
                addItem(activity, list, window, listener, i, item.getId(), tabs.get(i).getName(), item.getDrawable());
        }
        // The action row's index is tabs.size(), counted over all tabs. With three tabs where the
        // second has no icon, the rows report indexes 0, 2 and then 3.
        if (isActive)
            addItem(activity, list, window, listener, tabs.size(), 26, activity.getString(R.string.ms_deactivate_patient), 0);
        else
            addItem(activity, list, window, listener, tabs.size(), 25, activity.getString(R.string.ms_activate_patient), 0);
        window.showAsDropDown(anchor);
    }

    private void addItem(Activity activity, LinearLayout list, PopupWindow window, OnMenuItemSelectListener listener,
                         int index, int menuId, String name, int icon) {
        TextView row = new TextView(activity);
        // The same dimension pads the row and separates the icon from the text.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.ms_menu_padding);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        // An icon id of 0 means no drawable, so the action row is text only.
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setTextColor(activity.getResources().getColor(R.color.ms_menu_text));
        row.setText(name);
        row.setOnClickListener(v -> {
            // The window is dismissed before the listener runs, so the listener receives a window
            // that is already closed.
            window.dismiss();
            listener.onMenuItemSelect(window, index, menuId);
        });
        list.addView(row);
    }
}
