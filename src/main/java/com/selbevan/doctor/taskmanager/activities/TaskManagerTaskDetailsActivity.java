/*
 * Shows one task read-only. onCreate takes the serialized task list and a position from the
 * launching intent and picks that task. It fills each field through GroupByChildAdapter's static
 * formatters, so blanks show as "-" and dates use the same medium format as the task rows.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.TaskManagerNavigationHelper;
import com.selbevan.doctor.taskmanager.adapter.GroupByChildAdapter;
import com.selbevan.otsukahcp.R;

import java.util.List;

/**
 * Shows the task at the given position of the task list it is handed.
 */
public class TaskManagerTaskDetailsActivity extends BaseFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.tm_task_details);
        @SuppressWarnings("unchecked")
        List<CustomGoalModel> tasks = (List<CustomGoalModel>) getIntent().getSerializableExtra(TaskManagerNavigationHelper.TASK_LIST);
        // If the intent carries no list, tasks is null and get throws. If the position extra is
        // missing, it falls back to 0, the first task. A position outside the list throws
        // IndexOutOfBoundsException.
        CustomGoalModel task = tasks.get(getIntent().getIntExtra(TaskManagerNavigationHelper.POSITION, 0));
        setTitle(R.string.tm_task_details);
        ((TextView) findViewById(R.id.taskTitle)).setText(task.getTitle());
        ((TextView) findViewById(R.id.taskGoal)).setText(GroupByChildAdapter.orDash(task.getGoalLabel()));
        ((TextView) findViewById(R.id.taskPatient)).setText(GroupByChildAdapter.nameOf(task.getRelatedPatient()));
        ((TextView) findViewById(R.id.taskPriority)).setText(GroupByChildAdapter.orDash(task.getPriority()));
        ((TextView) findViewById(R.id.taskDueDate)).setText(GroupByChildAdapter.dateOf(task.getTaskDueDate()));
        ((TextView) findViewById(R.id.taskStartDate)).setText(GroupByChildAdapter.dateOf(task.getStartDate()));
        ((TextView) findViewById(R.id.taskAssignedTo)).setText(GroupByChildAdapter.nameOf(task.getAssignedTo()));
        ((TextView) findViewById(R.id.taskCreatedBy)).setText(GroupByChildAdapter.nameOf(task.getCreatedBy()));
    }
}
