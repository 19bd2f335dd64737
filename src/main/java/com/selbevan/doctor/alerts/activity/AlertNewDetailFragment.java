/*
 * Loads one alert of one patient and lists its messages. onRefresh and resolve both go through the
 * nested AlertService and end in onAlertReceived. onAlertReceived stops the refresh spinner, shows
 * a toast on failure, and otherwise replaces alertMessage from the answer's message object. The
 * inner adapter reads alertMessage directly, so the list changes only by replacing that field and
 * calling notifyDataSetChanged.
 */
package com.selbevan.doctor.alerts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.alerts.adapter.AlertViewHolder;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.doctor.alerts.popup.PopupAlertMenu;
import com.selbevan.doctor.alerts.utils.AlertUtils;
import com.selbevan.otsukahcp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the messages of the alert item_id of patient patient_id, one row each, with pull to
 * refresh and each row's menu; resolving a message sends it to the server.
 */
public class AlertNewDetailFragment extends AlertBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both come from the fragment arguments and stay null when no arguments were given.
     */
    private String itemId;
    private String patientId;
    /**
     * Null until the first successful answer; until then the adapter reports zero rows.
     */
    private AlertMessage alertMessage;
    /**
     * Created with the fragment, so the list can be attached before any data has arrived.
     */
    private final AlertAdapter adapter = new AlertAdapter();
    private final PopupAlertMenu popupAlertMenu = new PopupAlertMenu();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemId = getArguments().getString("item_id");
            patientId = getArguments().getString("patient_id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alertnew_detail, container, false);
        RecyclerView list = view.findViewById(R.id.alert_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        initPullToRefresh(view);
        setonRefreshListener(this);
        // The first load runs on every view creation, so a view rebuilt from the back stack
        // reloads the alert.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is shown before the request so it covers the whole round trip.
        showRefreshView();
        // A new AlertService is built for each call, bound to the current activity.
        new AlertService(getActivity()).getAlert(patientId, itemId, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject json) {
                onAlertReceived(json);
            }
        });
    }

    private void resolve(AlertMessage.Message message) {
        // This PUT shows a blocking progress dialog, unlike the refresh GET, and its answer goes
        // through the same handler as a reload.
        new AlertService(getActivity()).resolve(patientId, itemId, message.getId(), new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject json) {
                onAlertReceived(json);
            }
        });
    }

    /** A successful answer carries the alert as it now stands; a failed one leaves the rows as they are. */
    private void onAlertReceived(JSONObject json) {
        // Posted after showRefreshView's own post, which a view not yet attached runs only on attach.
        swipeContainer.post(this::cancelRefreshView);
        // The answer can arrive after the fragment is detached. Without an activity, getString and
        // the toast cannot be used, so the method returns after cancelling the spinner.
        if (getActivity() == null)
            return;
        // A null json means a network or parse failure in WebServiceV2. Otherwise, for an answer
        // such as {success:0, message:"..."}, the server's message text is what gets toasted.
        if (json == null || json.optInt("success") != 1) {
            Toast.makeText(getActivity(), json == null ? getString(R.string.alert_load_failed) : json.optString("message"),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The message object is passed through its string form so Gson can map it onto
        // AlertMessage.
        alertMessage = new Gson().fromJson(json.optJSONObject("message").toString(), AlertMessage.class);
        // The whole list is redrawn because the number of rows can change between loads.
        adapter.notifyDataSetChanged();
    }

    /** The alert as JSON, read back by AlertNewDetailActivity as an AlertMessage; null until loaded. */
    public String getAlertsAsString() {
        return alertMessage == null ? null : new Gson().toJson(alertMessage);
    }

    /**
     * Each row is one message of the loaded alert, so position indexes alertMessage.getMessages().
     */
    private class AlertAdapter extends RecyclerView.Adapter<AlertViewHolder> {
        @NonNull
        @Override
        public AlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlertViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_alert_row_new, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final AlertViewHolder holder, int position) {
            final AlertMessage.Message message = alertMessage.getMessages().get(position);
            final Context context = getActivity();
            holder.tvDate.setText(AlertUtils.getDays(message.getCreatedDate(), context));
            holder.tvStatus.setText(message.isResolved() ? R.string.alert_resolved : R.string.alert_unresolved);
            // Set on every bind because holders are recycled and may still carry the state of an
            // earlier row.
            holder.btShowmore.setVisibility(View.GONE);
            AlertUtils.setBulletAndIcon(holder, message.getMessage(), context);
            holder.btShowmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding shows the second message layout and hides the button so it cannot
                    // be pressed again.
                    holder.msgLayout2.setVisibility(View.VISIBLE);
                    holder.btShowmore.setVisibility(View.GONE);
                }
            });
            holder.btMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupQuickDialog.OnActionItemClickListener listener = new PopupQuickDialog.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(PopupQuickDialog source, int pos, int actionId) {
                            // Only the resolve action is handled; other menu actions do nothing
                            // here.
                            if (actionId == PopupAlertMenu.ID_RESOLVE)
                                resolve(message);
                        }
                    };
                    // A resolved message gets the menu without the resolve action, so it cannot be
                    // resolved again from this row.
                    if (message.isResolved())
                        popupAlertMenu.showAlertMenuWithOutResolveAction(context, v, listener);
                    else
                        popupAlertMenu.showAlertMenuAction(context, v, listener);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows before the first load, or when the answer carries no messages list.
            return alertMessage == null || alertMessage.getMessages() == null ? 0 : alertMessage.getMessages().size();
        }
    }

    /** The alert endpoints of the server, with the signed-in user's session. */
    private static class AlertService extends WebServiceV2 {
        AlertService(Context context) {
            super(context);
        }

        /**
         * For example, patient p1 and alert a9 give the path patients/p1/alerts/a9.
         */
        void getAlert(String patientId, String alertId, WebServiceCallback callback) {
            get(false, "patients/" + patientId + "/alerts/" + alertId, UserPreference.getSessionToken(context), callback);
        }

        void resolve(String patientId, String alertId, String messageId, WebServiceCallback callback) {
            JSONObject body = new JSONObject();
            try {
                body.put("messageId", messageId);
            } catch (JSONException e) {
                // On a JSON error nothing is sent and the callback is never called.
                return;
            }
            // showProgress is true, so a blocking dialog covers the screen while the resolve runs.
            put(true, "patients/" + patientId + "/alerts/" + alertId + "/resolve", body,
                    UserPreference.getSessionToken(context), callback);
        }
    }
}
