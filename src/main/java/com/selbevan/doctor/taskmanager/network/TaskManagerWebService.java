package com.selbevan.doctor.taskmanager.network;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

/**
 * The task manager's calls to the server.
 */
public class TaskManagerWebService extends WebServiceV2 {
    private static TaskManagerWebService instance;

    private TaskManagerWebService(Context context) {
        super(context);
    }

    public static TaskManagerWebService getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManagerWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** Saves a new task; the answer's message is the saved task with its id. */
    public void addTask(boolean showProgress, WebServiceCallback callback, JSONObject task) {
        post(showProgress, "tasks", task, UserPreference.getSessionToken(context), callback);
    }
}
