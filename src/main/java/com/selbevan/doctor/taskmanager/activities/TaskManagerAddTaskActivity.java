/*
 * onCreate fills the priority spinner from the tm_priorities array, presets one value from the
 * intent's group-by type, value and person extras, and shows the patient, assignee and goal held
 * in the task. saveTask copies the title, priority and due date into that same task, turns it into
 * JSON through Gson, and posts it. Success returns RESULT_OK and closes the screen; anything else
 * shows a dialog. The single task object collects values across both steps.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.adapter.GroupByChildAdapter;
import com.selbevan.doctor.taskmanager.adapter.TaskManagerGroupByAdapter;
import com.selbevan.doctor.taskmanager.network.TaskManagerWebService;
import com.selbevan.otsukahcp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a task. The group it was opened from presets its value: the due date (2), patient (3),
 * priority (4), assignee (5) or goal with its patient (6).
 */
public class TaskManagerAddTaskActivity extends BaseFrameworkActivity {
    private final CustomGoalModel task = new CustomGoalModel();
    private EditText titleEt;
    private EditText dueDateEt;
    private Spinner prioritySp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_add_task);
        setTitle(R.string.tm_add_task);
        titleEt = findViewById(R.id.addTaskTitle);
        dueDateEt = findViewById(R.id.addTaskDueDate);
        prioritySp = findViewById(R.id.addTaskPriority);
        prioritySp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.tm_priorities)));

        Intent intent = getIntent();
        // A missing type reads as 0, which matches no preset, so the form starts blank.
        int groupByType = intent.getIntExtra(TaskManagerGroupByAdapter.GROUP_BY_TYPE, 0);
        String value = intent.getStringExtra(TaskManagerGroupByAdapter.GROUP_BY_VALUE);
        AssignedTo person = (AssignedTo) intent.getSerializableExtra(TaskManagerGroupByAdapter.GROUP_BY_OBJECT);
        // Keeps only the first ten characters, the date part of a longer value. Values shorter
        // than ten characters are not used.
        if (groupByType == 2 && value != null && value.length() >= 10) {
            dueDateEt.setText(value.substring(0, 10));
        } else if (groupByType == 4 && value != null) {
            String[] priorities = getResources().getStringArray(R.array.tm_priorities);
            for (int i = 0; i < priorities.length; i++) {
                // Compares the first three characters, ignoring case, so a value "high" would
                // select an entry "High". The loop doesn't stop at a match, so if several entries
                // share a prefix, the last one wins.
                if (priorities[i].regionMatches(true, 0, value, 0, 3)) {
                    prioritySp.setSelection(i);
                }
            }
        } else if (groupByType == 3) {
            task.setRelatedPatient(person);
        } else if (groupByType == 5) {
            task.setAssignedTo(person);
        } else if (groupByType == 6) {
            // Type 6 reads the goal from the "model" extra as a CustomGoalModel and takes its id,
            // label and patient.
            CustomGoalModel goal = (CustomGoalModel) intent.getSerializableExtra("model");
            task.setGoalId(goal.getGoalId());
            task.setGoalLabel(goal.getGoalLabel());
            task.setRelatedPatient(goal.getRelatedPatient());
        }
        ((TextView) findViewById(R.id.addTaskPatient)).setText(GroupByChildAdapter.nameOf(task.getRelatedPatient()));
        ((TextView) findViewById(R.id.addTaskAssignedTo)).setText(GroupByChildAdapter.nameOf(task.getAssignedTo()));
        ((TextView) findViewById(R.id.addTaskGoal)).setText(GroupByChildAdapter.orDash(task.getGoalLabel()));
        // Nothing is sent until Save is tapped; the presets above only fill the task and the form.
        findViewById(R.id.addTaskSave).setOnClickListener(v -> saveTask());
    }

    private void saveTask() {
        task.setTitle(titleEt.getText().toString().trim());
        // The spinner's displayed string is sent as the priority.
        task.setPriority(prioritySp.getSelectedItem().toString());
        String dueDate = dueDateEt.getText().toString().trim();
        // An empty due date is sent as null; otherwise DateUtils converts the text to the server's
        // format.
        task.setTaskDueDate(dueDate.length() == 0 ? null : DateUtils.convertYYYY_MM_DDToServerFormat(dueDate));
        JSONObject body;
        try {
            // Gson turns the task into a JSON string, which JSONObject then parses. If parsing
            // fails, the save is silently dropped.
            body = new JSONObject(new Gson().toJson(task));
        } catch (JSONException e) {
            return;
        }
        TaskManagerWebService.destroy();
        TaskManagerWebService.getInstance(this).addTask(true, json -> {
            if (json != null && json.optInt(Constants.SUCCESS_KEY) == 1) {
                // RESULT_OK tells the opening screen that a task was added, as opposed to the user
                // backing out.
                setResult(RESULT_OK);
                finish();
            } else {
                // A null answer shows the network error text; any other failure shows the server's
                // message.
                Utils.showCustomDialog(this, getString(R.string.tm_add_task),
                        json == null ? getString(R.string.tm_network_error) : json.optString(Constants.MESSAGE_KEY));
            }
        }, body);
    }
}
