/*
 * Builds and shows the popup action menus for alerts, each in a fresh PopupQuickDialog anchored to
 * the given view, with clicks forwarded to the caller's listener. Menu items are PopupActionItem
 * objects tagged with the ID constants below, and the listener tells them apart by those IDs.
 * Which items appear, and whether they are dimmed or inactive, depends on the user's data from
 * UserPreference: whether an "inbox" module is present and whether the user is restricted. The
 * call, video and message items in showAlertsAction also depend on the isActive flag, so
 * setActivePatient must be called before that menu is shown.
 */
package com.selbevan.doctor.alerts.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.popup.PopupActionItem;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.selbevan.otsukahcp.R;

public class PopupAlertMenu {
    /**
     * Starts true, so showAlertsAction enables call, video and message until
     * setActivePatient(false) is called; no other menu reads it.
     */
    private boolean isActive=true;
    //@formatter:off
    public static final int ID_REPLY             = 1;
    public static final int ID_ADD_NOTE			 = 2;
    public static final int ID_FORWARD			 = 3;
    public static final int ID_RESOLVE			 = 4;
    public static final int ID_CONTACT = 5;
    public static final int ID_CALL = 6;
    public static final int ID_VIDEO_CALL = 7;
    public static final int ID_MESSAGE =8;
    /**
     * Only showAlertsAction adds ID_RESOLVE_ALL, and only showAlertMenuRefreshAction adds
     * ID_REFRESH; the other menus use IDs 1 to 4.
     */
    public  static final int ID_RESOLVE_ALL =9;
    public static final int ID_REFRESH = 10;
    //@formatter:on

	public void showAlertMenuAction(Context context, View parent, PopupQuickDialog.OnActionItemClickListener mItemClickListener) {
    	
				Resources res = context.getResources();
				// Resolve and add note are added in every case; the menu order is resolve, add
				// note, reply, forward.
				PopupActionItem resolveActionItem = new PopupActionItem(ID_RESOLVE, res.getString(R.string.resolve), res.getDrawable(R.drawable.icon_resolve));
				PopupActionItem addNoteActionItem = new PopupActionItem(ID_ADD_NOTE, res.getString(R.string.add_note),res.getDrawable(R.drawable.icon_add_note));


				PopupActionItem replyActionItem;
				PopupActionItem forwardActionItem;
				// Without the "inbox" module, reply and forward are still built and shown, but
				// only their icons change; nothing here makes them inactive.
				if (UserPreference.getUserData(context).getModulesHashMap().containsKey("inbox")) {
					replyActionItem = new PopupActionItem(ID_REPLY, res.getString(R.string.my_inbox_action_reply),res.getDrawable(R.drawable.icon_reply));
					forwardActionItem = new PopupActionItem(ID_FORWARD,res.getString(R.string.forward),res.getDrawable(R.drawable.icon_forward));
				}
				else
				{
					// Inbox module not available: show reply and forward dimmed
					Drawable drawable_reply = res.getDrawable(R.drawable.icon_reply);
					Drawable drawable_forward = res.getDrawable(R.drawable.icon_forward);

					// mutate() gives each drawable its own state, so the alpha of 130 (about half
					// of the 0 to 255 range) does not dim the same icon wherever else the app
					// shows it.
					drawable_reply.mutate().setAlpha(130);
					drawable_forward.mutate().setAlpha(130);

					replyActionItem = new PopupActionItem(ID_REPLY, res.getString(R.string.my_inbox_action_reply),drawable_reply);
					forwardActionItem = new PopupActionItem(ID_FORWARD,res.getString(R.string.forward),drawable_forward);
				}

				final PopupQuickDialog quickDialog = new PopupQuickDialog(context,1);
				quickDialog.addActionItem(resolveActionItem);
				quickDialog.addActionItem(addNoteActionItem);

				// Restricted users lose only the reply item; forward is still added after it.
				if (!UserPreference.getUserData(context).isRestrictedUser())
				{
					quickDialog.addActionItem(replyActionItem);
				}
				quickDialog.addActionItem(forwardActionItem);

				quickDialog.setOnActionItemClickListener(mItemClickListener);
				quickDialog.show(parent);

    }
    /**
     * Same as showAlertMenuAction without the resolve item, giving add note, reply and forward
     * with the same inbox dimming and restricted-user rules.
     */
    public void showAlertMenuWithOutResolveAction(Context context, View parent, PopupQuickDialog.OnActionItemClickListener mItemClickListener) {

        Resources res = context.getResources();
        PopupActionItem addNoteActionItem = new PopupActionItem(ID_ADD_NOTE, res.getString(R.string.add_note),res.getDrawable(R.drawable.icon_add_note));


        PopupActionItem replyActionItem;
        PopupActionItem forwardActionItem;
        if (UserPreference.getUserData(context).getModulesHashMap().containsKey("inbox")) {
            replyActionItem = new PopupActionItem(ID_REPLY, res.getString(R.string.my_inbox_action_reply),res.getDrawable(R.drawable.icon_reply));
            forwardActionItem = new PopupActionItem(ID_FORWARD,res.getString(R.string.forward),res.getDrawable(R.drawable.icon_forward));
        }
        else
        {
            // Inbox module not available: show reply and forward dimmed
            Drawable drawable_reply = res.getDrawable(R.drawable.icon_reply);
            Drawable drawable_forward = res.getDrawable(R.drawable.icon_forward);

            drawable_reply.mutate().setAlpha(130);
            drawable_forward.mutate().setAlpha(130);

            replyActionItem = new PopupActionItem(ID_REPLY, res.getString(R.string.my_inbox_action_reply),drawable_reply);
            forwardActionItem = new PopupActionItem(ID_FORWARD,res.getString(R.string.forward),drawable_forward);
        }

        final PopupQuickDialog quickDialog = new PopupQuickDialog(context,1);
        quickDialog.addActionItem(addNoteActionItem);
        if (!UserPreference.getUserData(context).isRestrictedUser())
        {
            quickDialog.addActionItem(replyActionItem);
        }
        quickDialog.addActionItem(forwardActionItem);

        quickDialog.setOnActionItemClickListener(mItemClickListener);
        quickDialog.show(parent);

    }

	/**
	 * A single-item menu whose only entry carries ID_REFRESH.
	 */
	public void showAlertMenuRefreshAction(Context context, View parent, PopupQuickDialog.OnActionItemClickListener mItemClickListener) {

		Resources res = context.getResources();
		PopupActionItem refreshActionItem = new PopupActionItem(ID_REFRESH, res.getString(R.string.refresh), res.getDrawable(R.drawable.icon_doc_refresh));
        final PopupQuickDialog quickDialog = new PopupQuickDialog(context,1);
        quickDialog.addActionItem(refreshActionItem);
        quickDialog.setOnActionItemClickListener(mItemClickListener);
        quickDialog.show(parent);
    }
    public void showAlertsAction(Context context, View parent, PopupQuickDialog.OnActionItemClickListener mItemClickListener) {

        Resources res = context.getResources();
        PopupActionItem resolveAllActionItem;
        PopupActionItem call;
        PopupActionItem video;
        // Call and video are enabled only when tech support is available and isActive is true.
        // Otherwise they get separate gray icons rather than an alpha change, and are marked
        // inactive with setActive(false).
        if(AppSharedPref.isTechSupportAvailable(context) && isActive) {
             call = new PopupActionItem(ID_CALL, res.getString(R.string.call), res.getDrawable(R.drawable.icon_call_phone));
             video = new PopupActionItem(ID_VIDEO_CALL, res.getString(R.string.live_help_video_call), res.getDrawable(R.drawable.icon_call_video_alert));
        }
        else {
            Drawable calldrawable = res.getDrawable(R.drawable.ms_icon_call_phone_gray);
            Drawable videodrawable = res.getDrawable(R.drawable.ms_icon_call_video_gray);
             call = new PopupActionItem(ID_CALL, res.getString(R.string.call), calldrawable);
             video = new PopupActionItem(ID_VIDEO_CALL, res.getString(R.string.live_help_video_call), videodrawable);
            call.setActive(false);
            video.setActive(false);
        }
        PopupActionItem messageActionItem;
        // Unlike reply in the other menus, the message item is marked inactive, and not only shown
        // gray, when the inbox module is missing or isActive is false.
        if (UserPreference.getUserData(context).getModulesHashMap().containsKey("inbox") && isActive) {
            messageActionItem = new PopupActionItem(ID_MESSAGE, res.getString(R.string.alert_msg),res.getDrawable(R.drawable.icon_message_phone));
            messageActionItem.setActive(true);
        }
        else {
            messageActionItem = new PopupActionItem(ID_MESSAGE, res.getString(R.string.alert_msg),res.getDrawable(R.drawable.ms_icon_message_phone_gray));
            messageActionItem.setActive(false);
        }
        resolveAllActionItem = new PopupActionItem(ID_RESOLVE_ALL, res.getString(R.string.resolve_all), res.getDrawable(R.drawable.icon_resolve));
        final PopupQuickDialog quickDialog = new PopupQuickDialog(context,1);
        // A restricted user sees only "resolve all"; call, video and message are built but never
        // added.
        if (!UserPreference.getUserData(context).isRestrictedUser()) {
            quickDialog.addActionItem(call);
            quickDialog.addActionItem(video);
            quickDialog.addActionItem(messageActionItem);
        }
        quickDialog.addActionItem(resolveAllActionItem);
        quickDialog.setOnActionItemClickListener(mItemClickListener);
        quickDialog.show(parent);

    }

    public void setActivePatient(boolean isActive)
    {
        this.isActive=isActive;
    }
}
