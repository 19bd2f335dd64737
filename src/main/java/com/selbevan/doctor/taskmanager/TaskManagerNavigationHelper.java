package com.selbevan.doctor.taskmanager;

import android.content.Context;
import android.content.Intent;

import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.activities.TaskManagerTaskDetailsActivity;

import java.util.ArrayList;

/**
 * Opens the task-manager screens.
 */
public class TaskManagerNavigationHelper {
    public static final String TASK_LIST = "taskList";
    public static final String POSITION = "position";

    /** Opens the details of the task at the given position of the list. */
    public static void navigateToTaskDetails(ArrayList<CustomGoalModel> customGoalDtos, Context context, int position) {
        Intent intent = new Intent(context, TaskManagerTaskDetailsActivity.class);
        intent.putExtra(TASK_LIST, customGoalDtos);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }
}
