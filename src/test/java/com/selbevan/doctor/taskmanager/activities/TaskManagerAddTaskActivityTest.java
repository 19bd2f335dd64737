package com.selbevan.doctor.taskmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.taskmanager.adapter.TaskManagerGroupByAdapter;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TaskManagerAddTaskActivityTest extends ServerTest {

    private static TaskManagerAddTaskActivity open(int tag, String name, java.io.Serializable preset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskManagerAddTaskActivity.class)
                .putExtra(TaskManagerGroupByAdapter.GROUP_BY_TYPE, tag).putExtra(name, preset);
        return Robolectric.buildActivity(TaskManagerAddTaskActivity.class, intent).setup().get();
    }

    private static AssignedTo person(String id, String name) {
        return new Gson().fromJson("{_id:'" + id + "',fullName:'" + name + "'}", AssignedTo.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savesTheTaskWithTheAssigneePreset() throws Exception {
        signIn("d1");
        TaskManagerAddTaskActivity activity = open(5, TaskManagerGroupByAdapter.GROUP_BY_OBJECT, person("c1", "Cara Nurse"));
        assertEquals("Cara Nurse", text(activity, R.id.addTaskAssignedTo));
        ((EditText) activity.findViewById(R.id.addTaskTitle)).setText("Call patient");
        ((EditText) activity.findViewById(R.id.addTaskDueDate)).setText("2026-04-01");
        activity.findViewById(R.id.addTaskSave).performClick();
        await(activity::isFinishing);

        JsonObject saved = serverData().getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals("Call patient", saved.get("title").getAsString());
        assertEquals("c1", saved.getAsJsonObject("assignedTo").get("_id").getAsString());
        assertEquals("d1", saved.getAsJsonObject("createdBy").get("_id").getAsString());
        assertEquals("2026-04-01T00:00:00.000Z", saved.get("taskDueDate").getAsString());
        assertEquals("Low", saved.get("priority").getAsString());
        assertEquals("task1", saved.get("_id").getAsString());
    }

    @Test
    public void showsThePresetOfEachGrouping() {
        assertEquals("Medium", ((Spinner) open(4, TaskManagerGroupByAdapter.GROUP_BY_VALUE, "med")
                .findViewById(R.id.addTaskPriority)).getSelectedItem());
        assertEquals("2026-03-05", text(open(2, TaskManagerGroupByAdapter.GROUP_BY_VALUE, "2026-03-05T00:00:00.000Z"), R.id.addTaskDueDate));
        assertEquals("Pat Lee", text(open(3, TaskManagerGroupByAdapter.GROUP_BY_OBJECT, person("p1", "Pat Lee")), R.id.addTaskPatient));
        TaskManagerAddTaskActivity goal = open(6, "model",
                new Gson().fromJson("{goalId:'g1',goalLabel:'Walk daily',relatedPatient:{fullName:'Pat Lee'}}", CustomGoalModel.class));
        assertEquals("Walk daily", text(goal, R.id.addTaskGoal));
        assertEquals("Pat Lee", text(goal, R.id.addTaskPatient));
    }

    @Test
    public void aRefusedTaskStaysOnScreenWithTheServersMessage() throws Exception {
        signIn("d1");
        TaskManagerAddTaskActivity activity = open(4, TaskManagerGroupByAdapter.GROUP_BY_VALUE, null);
        activity.findViewById(R.id.addTaskSave).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please enter the task.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertTrue(serverData().getAsJsonArray("tasks").isEmpty());
    }
}
