package com.selbevan.doctor.taskmanager.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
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

    /** Shows groups of task JSON under keys "a", "b", ... */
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

    private Intent addTask(RecyclerView list) {
        row(list, 0).findViewById(R.id.addTaskIv).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsFollowKeyOrderWithNameAndCountAndHideTheGroupedColumn() {
        RecyclerView list = show(4, false, g("{priority:'HIGH'}", "{priority:'high'}"), g("{priority:'med'}"), g("{priority:'-'}"));
        assertEquals("High (2)", text(row(list, 0), R.id.groupByName));
        assertEquals("Medium (1)", text(row(list, 1), R.id.groupByName));
        assertEquals("No Priority (1)", text(row(list, 2), R.id.groupByName));
        assertEquals(View.GONE, shown(row(list, 0), R.id.priorityLayout));
        assertEquals(View.VISIBLE, shown(row(list, 0), R.id.dueDateHeader));
        assertEquals("Created By", text(row(list, 0), R.id.assignedTo));
    }

    @Test
    public void eachGroupingNamesItsValueOrFallsBack() {
        RecyclerView list = show(2, true, g("{taskDueDate:'2026-03-05'}"), g("{taskDueDate:''}"));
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
        RecyclerView list = show(4, false, g("{priority:'low'}"));
        ImageView arrow = row(list, 0).findViewById(R.id.expandCollapseIv);
        assertEquals(View.GONE, shown(row(list, 0), R.id.childRecyclerView));
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        arrow.performClick();
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(row(list, 0), R.id.childRecyclerView));
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        arrow.performClick();
        assertEquals(View.GONE, shown(row(list, 0), R.id.childRecyclerView));
    }

    @Test
    public void childListShowsOneRowPerTaskWithoutTheGroupedColumn() {
        RecyclerView list = show(3, true, g("{title:'Call',priority:'High',taskDueDate:'2026-03-05',"
                + "assignedTo:{fullName:'Cara Nurse'},createdBy:{fullName:'Anna Berg'}}", "{title:'Visit'}"));
        row(list, 0).findViewById(R.id.expandCollapseIv).performClick();
        RecyclerView children = row(list, 0).findViewById(R.id.childRecyclerView);
        children.measure(0, 0);
        children.layout(0, 0, 480, 400);
        View child = row(children, 0);
        assertEquals("Call", text(child, R.id.childTitle));
        assertEquals("Mar 5, 2026", text(child, R.id.childDueDate));
        assertEquals("Cara Nurse", text(child, R.id.childAssignedTo));
        assertEquals(View.GONE, shown(child, R.id.childPatient));
        assertEquals("-", text(row(children, 1), R.id.childDueDate));
    }

    @Test
    public void addIconStartsAddTaskWithTheGroupsPreset() {
        Intent intent = addTask(show(2, false, g("{taskDueDate:'2026-03-05'}")));
        assertEquals("com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity", intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(TaskManagerGroupByAdapter.GROUP_BY_TYPE, 0));
        assertEquals("2026-03-05", intent.getStringExtra(TaskManagerGroupByAdapter.GROUP_BY_VALUE));

        assertNull(addTask(show(4, false, g("{priority:'-'}"))).getStringExtra(TaskManagerGroupByAdapter.GROUP_BY_VALUE));
        intent = addTask(show(5, false, g("{assignedTo:{_id:'c1',fullName:'Cara Nurse'}}")));
        assertEquals("c1", ((AssignedTo) intent.getSerializableExtra(TaskManagerGroupByAdapter.GROUP_BY_OBJECT)).get_id());
        intent = addTask(show(6, false, g("{goalId:'g1'}")));
        assertEquals("g1", ((CustomGoalModel) intent.getSerializableExtra("model")).getGoalId());
    }

    @Test
    public void groupNameOpensThePatientPopupOrTheGoalsTaskDetails() {
        RecyclerView list = show(3, false, g("{relatedPatient:{_id:'p7',fullName:'Pat Lee'}}"));
        row(list, 0).findViewById(R.id.groupByName).performClick();
        assertEquals("p7", opened.toString());

        list = show(6, false, g("{title:'Call',goalLabel:'Walk'}", "{title:'Visit',goalLabel:'Walk'}"));
        row(list, 0).findViewById(R.id.groupByName).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TaskManagerTaskDetailsActivity details = Robolectric.buildActivity(TaskManagerTaskDetailsActivity.class, intent).setup().get();
        assertEquals("Call", text(details.getWindow().getDecorView(), R.id.taskTitle));
    }
}
