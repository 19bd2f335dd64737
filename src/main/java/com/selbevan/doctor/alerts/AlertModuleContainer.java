/*
 * Builds the alerts module screen inside the framework's module container. onCreateView inflates
 * the layout, and initView then picks a header style by device type. The header title is looked up
 * under the "patientAlerts" key, the same key both info popups use. Badge refreshes go out as a
 * local broadcast rather than a direct call, so whatever receiver is registered for
 * "refresh_alert_socket" does the work.
 */
package com.selbevan.doctor.alerts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.MyInboxService;
import com.selbevan.otsukahcp.R;

public class AlertModuleContainer extends ModuleContainer {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_module_container, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        // Tablets get the header through initHeader with this container passed along and a black
        // tint; phones get the white icon variant on the app colour through setHeader.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.drawer_icon_alerts, getAlertTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.drawer_icon_alerts_white, getAlertTitle(ctx), getResources().getColor(R.color.app_color));
        }

    }

    public String getAlertTitle(Context context) {
        return getModuleTitle(context, "patientAlerts");
    }

    @Override
    public void onDestroy() {
        // Tears down the inbox service before the framework's own destroy runs.
        MyInboxService.destroy();
        super.onDestroy();
    }

    @Override
    public void onLeftMenuSelected() {
        super.onLeftMenuSelected();

    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "patientAlerts");
    }

    @Override
    public void onInfoClick(ImageView infoButton) {
        showModuleInfoPopup(getActivity(), infoButton, "patientAlerts");
    }

    public void refreshBadge() {
        refreshSocket(true);
    }

    /**
     * The flag travels as the "increase_badge" extra; refreshBadge always sends true.
     */
    public void refreshSocket(boolean isIncreaseBadge){
        Intent intent = new Intent("refresh_alert_socket");
        intent.putExtra("increase_badge",isIncreaseBadge);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        LogUtils.LOGD("AlertModule", "Semding refreshSocket broadcast");
    }
}
