package com.selbevan.doctor.alerts.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.otsukahcp.R;

/**
 * One alert row: its date and state, the first four message lines in msgLayout1, the rest in
 * msgLayout2 behind the show-more button, and the button that opens the row's menu.
 */
public class AlertViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final LinearLayout msgLayout1;
    public final LinearLayout msgLayout2;
    public final TextView btShowmore;
    public final TextView tvDate;
    public final TextView tvStatus;
    public final View btMenu;

    public AlertViewHolder(View view) {
        super(view);
        mView = view;
        msgLayout1 = view.findViewById(R.id.msgLayout1);
        msgLayout2 = view.findViewById(R.id.msgLayout2);
        btShowmore = view.findViewById(R.id.btShowmore);
        tvDate = view.findViewById(R.id.alert_date);
        tvStatus = view.findViewById(R.id.alert_status);
        btMenu = view.findViewById(R.id.alert_menu);
    }
}
