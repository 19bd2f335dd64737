package com.selbevan.doctor.taskmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.taskmanager.adapter.TaskManagerGroupByAdapter;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TaskManagerAddTaskActivityTest extends ServerTest {

    @Test
    public void aRefusedTaskStaysOnScreenAndATitledOneIsSavedWithTheAssigneePreset() throws Exception {
        // Stores a profile with a session the server knows, which addTask sends as its token.
        signIn("d1");
        // The test expects assignedTo to be c1 later, so these group-by extras preset the
        // assignee.
        Intent intent = new Intent().putExtra(TaskManagerGroupByAdapter.GROUP_BY_TYPE, 5)
                .putExtra(TaskManagerGroupByAdapter.GROUP_BY_OBJECT, new Gson().fromJson("{_id:'c1'}", AssignedTo.class));
        TaskManagerAddTaskActivity activity = Robolectric.buildActivity(TaskManagerAddTaskActivity.class, intent).setup().get();
        activity.findViewById(R.id.addTaskSave).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips it to reach the refusal.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Please enter the task.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.addTaskTitle)).setText("Call patient");
        ((EditText) activity.findViewById(R.id.addTaskDueDate)).setText("2026-04-01");
        activity.findViewById(R.id.addTaskSave).performClick();
        await(activity::isFinishing);

        // The server was reset before this test, so index 0 is the task just saved.
        JsonObject saved = serverData().getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals("Call patient", saved.get("title").getAsString());
        assertEquals("c1", saved.getAsJsonObject("assignedTo").get("_id").getAsString());
        // A due date typed as a day is stored as midnight UTC in ISO form.
        assertEquals("2026-04-01T00:00:00.000Z", saved.get("taskDueDate").getAsString());
        // No priority was picked, so Low is the screen's default.
        assertEquals("Low", saved.get("priority").getAsString());
    }
}
