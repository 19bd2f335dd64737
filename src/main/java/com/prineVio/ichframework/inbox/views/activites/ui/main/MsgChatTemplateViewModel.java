package com.prineVio.ichframework.inbox.views.activites.ui.main;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.network.MsgTemplateWebService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the message templates page by page. Every page, the first after getMsgTemplate and the
 * next ones after loadMoreData, reaches the same LiveData. The next pages continue the list of
 * the search getMsgTemplate loaded: the list's own filter applies what was typed since, so an
 * appended page never comes from another search's list.
 */
public class MsgChatTemplateViewModel extends AndroidViewModel {
    private static final String TAG = "MsgChatTemplateViewModel";
    static final int PAGE_SIZE = 10;

    private final MutableLiveData<List<MsgTemplate>> msgTemplates = new MutableLiveData<>();
    private String loadedSearch = "";
    private int start;
    private boolean loading;
    private boolean lastPage;

    public MsgChatTemplateViewModel(Application application) {
        super(application);
    }

    /** Loads the first page of the templates that match the search. */
    public LiveData<List<MsgTemplate>> getMsgTemplate(String search) {
        loadedSearch = search;
        start = 0;
        lastPage = false;
        loadPage();
        return msgTemplates;
    }

    /** Loads the next page unless one is loading or the last has arrived; tells whether it does. */
    public boolean loadMoreData(String search) {
        if (loading || lastPage) {
            return false;
        }
        loadPage();
        return true;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    private void loadPage() {
        loading = true;
        new MsgTemplateWebService(getApplication()).getMsgTemplates(loadedSearch, start, PAGE_SIZE, json -> {
            loading = false;
            if (json == null || json.optInt(Constants.SUCCESS_KEY) != 1) {
                LogUtils.LOGE(TAG, "templates not loaded: " + json);
                // A failed first page shows as no templates; after a failed later page the
                // loading row stays and the next scroll asks again.
                if (start == 0) {
                    msgTemplates.setValue(new ArrayList<>());
                }
                return;
            }
            JSONObject message = json.optJSONObject(Constants.MESSAGE_KEY);
            List<MsgTemplate> page = new Gson().fromJson(message.optJSONArray("templates").toString(),
                    new TypeToken<List<MsgTemplate>>() {
                    }.getType());
            start += page.size();
            lastPage = start >= message.optInt("total");
            msgTemplates.setValue(page);
        });
    }

    /** Tells the server that the suggested template was chosen in the conversation. */
    public void sendSuggestions(Context ctx, String threadId, String templateId, String sourceId) {
        new MsgTemplateWebService(ctx).sendSuggestions(threadId, templateId, sourceId, json -> {
            if (json == null || json.optInt(Constants.SUCCESS_KEY) != 1) {
                LogUtils.LOGE(TAG, "suggestion feedback not sent: " + json);
            }
        });
    }
}
