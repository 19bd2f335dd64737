package com.selbevan.doctor.taskmanager.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.doctor.taskmanager.activities.TaskManagerTaskDetailsActivity;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerGroupByAdapterTest {
    private AppCompatActivity activity;
    private final StringBuilder opened = new StringBuilder();

    private RecyclerView show(int tag, boolean careTeam, String[]... groups) {
        TreeMap<String, List<CustomGoalModel>> map = new TreeMap<>();
        for (int i = 0; i < groups.length; i++) {
            List<CustomGoalModel> tasks = new ArrayList<>();
            for (String json : groups[i]) {
                tasks.add(new Gson().fromJson(json, CustomGoalModel.class));
            }
            map.put(String.valueOf((char) ('a' + i)), tasks);
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TaskManagerGroupByAdapter(activity, map, careTeam, tag, opened::append));
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    private static String[] g(String... tasks) {
        return tasks;
    }

    private static View row(RecyclerView recyclerView, int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private View started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    private View addTask(RecyclerView list) {
        row(list, 0).findViewById(R.id.addTaskIv).performClick();
        return started(TaskManagerAddTaskActivity.class);
    }

    @Test
    public void rowsFollowKeyOrderWithNameOrFallbackAndCountAndHideTheGroupedColumn() {
        RecyclerView list = show(4, false, g("{priority:'med'}", "{priority:'med'}"), g("{priority:'-'}"));
        assertEquals("Medium (2)", text(row(list, 0), R.id.groupByName));
        assertEquals("No Priority (1)", text(row(list, 1), R.id.groupByName));
        assertEquals(View.GONE, shown(row(list, 0), R.id.priorityLayout));
        assertEquals("Created By", text(row(list, 0), R.id.assignedTo));

        list = show(2, true, g("{taskDueDate:'2026-03-05'}"), g("{taskDueDate:''}"));
        assertEquals("Mar 5, 2026 (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("No Due Date (1)", text(row(list, 1), R.id.groupByName));
        assertEquals(View.GONE, shown(row(list, 0), R.id.dueDateHeader));
        assertEquals("Assigned To", text(row(list, 0), R.id.assignedTo));

        list = show(3, false, g("{relatedPatient:{fullName:'-'}}"));
        assertEquals("No Patient (1)", text(row(list, 0), R.id.groupByName));
        assertEquals(View.GONE, shown(row(list, 0), R.id.patientLayout));

        list = show(5, false, g("{assignedTo:{fullName:'-'}}"), g("{assignedTo:{}}"));
        assertEquals("- (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("Not Assigned (1)", text(row(list, 1), R.id.groupByName));

        list = show(6, false, g("{goalLabel:'Walk daily'}"), g("{goalLabel:'-'}"));
        assertEquals("Walk daily (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("No Goal (1)", text(row(list, 1), R.id.groupByName));
        assertEquals(View.GONE, shown(row(list, 0), R.id.startDate));
    }

    @Test
    public void arrowTogglesTheChildListAndTheStateSurvivesRebinding() {
        RecyclerView list = show(4, false, g("{}"));
        ImageView arrow = row(list, 0).findViewById(R.id.expandCollapseIv);
        arrow.performClick();
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(row(list, 0), R.id.childRecyclerView));
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        arrow.performClick();
        assertEquals(View.GONE, shown(row(list, 0), R.id.childRecyclerView));
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void childListShowsOneRowPerTaskWithoutTheGroupedColumn() {
        RecyclerView list = show(3, true, g("{title:'Call',taskDueDate:'2026-03-05',"
                + "assignedTo:{fullName:'Cara Nurse'},createdBy:{fullName:'Anna Berg'}}", "{}"));
        row(list, 0).findViewById(R.id.expandCollapseIv).performClick();
        RecyclerView children = row(list, 0).findViewById(R.id.childRecyclerView);
        children.measure(0, 0);
        children.layout(0, 0, 480, 400);
        View child = row(children, 0);
        assertEquals("Call", text(child, R.id.childTitle));
        assertEquals("Mar 5, 2026", text(child, R.id.childDueDate));
        assertEquals("Cara Nurse", text(child, R.id.childAssignedTo));
        assertEquals(View.GONE, shown(child, R.id.childPatient));
        assertEquals(2, children.getChildCount());
    }

    @Test
    public void addIconOpensAddTaskWithTheGroupsPreset() {
        assertEquals("2026-03-05", text(addTask(show(2, false, g("{taskDueDate:'2026-03-05'}"))), R.id.addTaskDueDate));
        Spinner priority = addTask(show(4, false, g("{priority:'med'}"))).findViewById(R.id.addTaskPriority);
        assertEquals("Medium", priority.getSelectedItem());
        assertEquals("Pat Lee", text(addTask(show(3, false, g("{relatedPatient:{fullName:'Pat Lee'}}"))), R.id.addTaskPatient));
        assertEquals("Cara Nurse", text(addTask(show(5, false, g("{assignedTo:{fullName:'Cara Nurse'}}"))), R.id.addTaskAssignedTo));
        View goal = addTask(show(6, false, g("{goalLabel:'Walk daily',relatedPatient:{fullName:'Pat Lee'}}")));
        assertEquals("Walk daily", text(goal, R.id.addTaskGoal));
        assertEquals("Pat Lee", text(goal, R.id.addTaskPatient));
    }

    @Test
    public void groupNameOpensThePatientPopupOrTheGoalsTaskDetails() {
        RecyclerView list = show(3, false, g("{relatedPatient:{_id:'p7'}}"));
        row(list, 0).findViewById(R.id.groupByName).performClick();
        assertEquals("p7", opened.toString());
        row(show(3, false, g("{}")), 0).findViewById(R.id.groupByName).performClick();
        assertEquals("p7", opened.toString());

        list = show(6, false, g("{title:'Call'}", "{title:'Visit'}"));
        row(list, 0).findViewById(R.id.groupByName).performClick();
        assertEquals("Call", text(started(TaskManagerTaskDetailsActivity.class), R.id.taskTitle));
    }
}
