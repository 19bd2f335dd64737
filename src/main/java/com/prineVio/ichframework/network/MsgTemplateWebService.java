/*
 * Fetches pages of inbox message templates and posts which suggested template was chosen for a
 * thread, each time with the signed-in user's session token. Unlike the singleton services beside
 * it, this service is created with a public constructor, and neither call shows a progress dialog.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The message templates of the inbox and the feedback on templates suggested for a conversation.
 */
public class MsgTemplateWebService extends WebServiceV2 {

    public MsgTemplateWebService(Context context) {
        super(context);
    }

    /**
     * search must not be null. It is URL-encoded so spaces or '&' cannot break the query: search
     * "flu shot", start 20 and count 10 give inbox/templates?search=flu+shot&start=20&count=10.
     */
    public void getMsgTemplates(String search, int start, int count, WebServiceCallback callback) {
        try {
            get(false, "inbox/templates?search=" + URLEncoder.encode(search, "UTF-8") + "&start=" + start
                    + "&count=" + count, UserPreference.getSessionToken(context), callback);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A JSON error becomes an unchecked IllegalStateException, so nothing is posted.
     */
    public void sendSuggestions(String threadId, String templateId, String sourceId, WebServiceCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("threadId", threadId);
            body.put("templateId", templateId);
            body.put("sourceId", sourceId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(false, "inbox/templates/suggestions", body, UserPreference.getSessionToken(context), callback);
    }
}
