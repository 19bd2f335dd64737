/*
 * Supplies the inbox module's view from its own layout and its title under the module key "inbox";
 * the click handler does nothing.
 */
package com.prineVio.ichframework.inbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

/**
 * The messages module (key "inbox") in the dashboard's content area.
 */
public class InboxModuleContainer extends ModuleContainer implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_module_container, container, false);
    }

    /**
     * Callers give only a context, because the key is fixed to "inbox".
     */
    public String getInboxMsgTitle(Context context) {
        return getModuleTitle(context, "inbox");
    }

    @Override
    public void onClick(View v) {
    }
}
