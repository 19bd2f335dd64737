package com.prineVio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module shown in the dashboard's content area. It sets the dashboard's header for itself: the
 * action bar on phones, the app header on tablets. Module titles and descriptions come from the
 * module info the dashboard fetched from the server.
 */
public class ModuleContainer extends Fragment implements HeaderMenuActions {
    private static final String PREF_NAME = "module_info";
    private static final String KEY_MODULE_INFO = "module_info";
    protected Context ctx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    /** Keeps the module info list of the server's answer. */
    public static void saveModuleInfo(Context context, JSONArray moduleInfo) {
        context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_MODULE_INFO, moduleInfo.toString()).apply();
    }

    private static String getModuleInfo(Context context, String key, String field) {
        String saved = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_MODULE_INFO, "[]");
        try {
            JSONArray moduleInfo = new JSONArray(saved);
            for (int i = 0; i < moduleInfo.length(); i++) {
                JSONObject module = moduleInfo.getJSONObject(i);
                if (key.equals(module.optString("key"))) {
                    return module.optString(field, null);
                }
            }
        } catch (JSONException e) {
            LogUtils.LOGE("ModuleContainer", "getModuleInfo() " + e.getMessage());
        }
        return null;
    }

    /** The module's title from the module info, else its name in the login answer. */
    public String getModuleTitle(Context context, String key) {
        String title = getModuleInfo(context, key, "title");
        if (title != null) {
            return title;
        }
        UserModel userModel = UserPreference.getUserData(context);
        Modules module = userModel == null || userModel.getModulesHashMap() == null ? null
                : userModel.getModulesHashMap().get(key);
        return module == null ? "" : module.getName();
    }

    /** Shows the module's description in a popup below the anchor. */
    public void showModuleInfoPopup(Activity activity, View anchor, String key) {
        TextView description = new TextView(activity);
        description.setText(getModuleInfo(activity, key, "description"));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.module_info_padding);
        description.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(description, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /** Phone header: the action bar with the module's icon, title and colour. */
    public void setHeader(int iconRes, String title, int color) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(iconRes);
        actionBar.setTitle(title);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Tablet header: the module's title and info icon in the app header. */
    public void initHeader(int iconRes, String title, HeaderMenuActions listener, int colorRes) {
        Fragment header = getActivity().getSupportFragmentManager().findFragmentById(R.id.header_container);
        if (header instanceof HeaderView) {
            ((HeaderView) header).initHeader(title, listener, iconRes);
        }
    }

    @Override
    public void onInfoClick(View infoView) {
        onInfoClick((ImageView) infoView);
    }

    public void onInfoClick(ImageView infoButton) {
    }

    @Override
    public void onLeftMenuSelected() {
    }

    @Override
    public void onHeaderInfoSelected() {
        onHeaderInfoSelected(getView());
    }

    public void onHeaderInfoSelected(View view) {
    }
}
