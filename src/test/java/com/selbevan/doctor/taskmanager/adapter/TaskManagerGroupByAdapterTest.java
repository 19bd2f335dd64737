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

import java.util.Arrays;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerGroupByAdapterTest {
    private AppCompatActivity activity;
    private final StringBuilder opened = new StringBuilder();

    private static CustomGoalModel task(String json) {
        return new Gson().fromJson(json, CustomGoalModel.class);
    }

    private RecyclerView show(int tag, boolean careTeam, Object... keysAndTasks) {
        TreeMap<String, java.util.List<CustomGoalModel>> groups = new TreeMap<>();
        for (int i = 0; i < keysAndTasks.length; i += 2) {
            groups.put((String) keysAndTasks[i], Arrays.asList((CustomGoalModel[]) keysAndTasks[i + 1]));
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TaskManagerGroupByAdapter(activity, groups, careTeam, tag, opened::append));
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    private static View row(RecyclerView recyclerView, int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsFollowKeyOrderWithNameAndCountAndHideTheGroupedColumn() {
        RecyclerView list = show(4, false,
                "b", new CustomGoalModel[]{task("{priority:'med'}")},
                "a", new CustomGoalModel[]{task("{priority:'HIGH'}"), task("{priority:'high'}")},
                "c", new CustomGoalModel[]{task("{priority:'-'}")});
        assertEquals("High (2)", text(row(list, 0), R.id.groupByName));
        assertEquals("Medium (1)", text(row(list, 1), R.id.groupByName));
        assertEquals("No Priority (1)", text(row(list, 2), R.id.groupByName));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.groupByType).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.priorityLayout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dueDateHeader).getVisibility());
        assertEquals("Created By", text(row(list, 0), R.id.assignedTo));
    }

    @Test
    public void eachGroupingNamesItsValueOrFallsBack() {
        RecyclerView list = show(2, true, "1", new CustomGoalModel[]{task("{taskDueDate:'2026-03-05'}")},
                "2", new CustomGoalModel[]{task("{taskDueDate:''}")});
        assertEquals("Mar 5, 2026 (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("No Due Date (1)", text(row(list, 1), R.id.groupByName));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.dueDateHeader).getVisibility());
        assertEquals("Assigned To", text(row(list, 0), R.id.assignedTo));

        list = show(3, false, "1", new CustomGoalModel[]{task("{relatedPatient:{_id:'p1',fullName:'-'}}")},
                "2", new CustomGoalModel[]{task("{}")});
        assertEquals("No Patient (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("No Patient (1)", text(row(list, 1), R.id.groupByName));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.patientLayout).getVisibility());

        list = show(5, false, "1", new CustomGoalModel[]{task("{assignedTo:{fullName:'-'}}")},
                "2", new CustomGoalModel[]{task("{assignedTo:{}}")});
        assertEquals("- (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("Not Assigned (1)", text(row(list, 1), R.id.groupByName));

        list = show(6, false, "1", new CustomGoalModel[]{task("{goalLabel:'Walk daily'}")},
                "2", new CustomGoalModel[]{task("{goalLabel:'-'}")});
        assertEquals("Walk daily (1)", text(row(list, 0), R.id.groupByName));
        assertEquals("No Goal (1)", text(row(list, 1), R.id.groupByName));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.startDate).getVisibility());
    }

    @Test
    public void arrowTogglesTheChildListAndTheStateSurvivesRebinding() {
        CustomGoalModel first = task("{title:'Call',priority:'low'}");
        RecyclerView list = show(4, false, "a", new CustomGoalModel[]{first});
        ImageView arrow = row(list, 0).findViewById(R.id.expandCollapseIv);
        View children = row(list, 0).findViewById(R.id.childRecyclerView);
        assertEquals(View.GONE, children.getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        arrow.performClick();
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.childRecyclerView).getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        arrow.performClick();
        assertEquals(View.GONE, children.getVisibility());
        assertEquals(false, first.isChildVisible());
    }

    @Test
    public void childListShowsOneRowPerTaskWithoutTheGroupedColumn() {
        RecyclerView list = show(3, true, "p1", new CustomGoalModel[]{
                task("{title:'Call',priority:'High',taskDueDate:'2026-03-05',relatedPatient:{fullName:'Pat Lee'},assignedTo:{fullName:'Cara Nurse'},createdBy:{fullName:'Anna Berg'}}"),
                task("{title:'Visit',relatedPatient:{fullName:'Pat Lee'}}")});
        row(list, 0).findViewById(R.id.expandCollapseIv).performClick();
        RecyclerView children = row(list, 0).findViewById(R.id.childRecyclerView);
        children.measure(0, 0);
        children.layout(0, 0, 480, 400);
        assertEquals(2, children.getAdapter().getItemCount());
        View child = row(children, 0);
        assertEquals("Call", text(child, R.id.childTitle));
        assertEquals("High", text(child, R.id.childPriority));
        assertEquals("Mar 5, 2026", text(child, R.id.childDueDate));
        assertEquals("Cara Nurse", text(child, R.id.childAssignedTo));
        assertEquals(View.GONE, child.findViewById(R.id.childPatient).getVisibility());
        assertEquals("-", text(row(children, 1), R.id.childDueDate));
    }

    @Test
    public void addIconStartsAddTaskWithTheGroupsPreset() {
        RecyclerView list = show(2, false, "a", new CustomGoalModel[]{task("{taskDueDate:'2026-03-05'}")});
        row(list, 0).findViewById(R.id.addTaskIv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("TaskManagerAddTaskActivity", intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(2, intent.getIntExtra(TaskManagerGroupByAdapter.GROUP_BY_TYPE, 0));
        assertEquals("2026-03-05", intent.getStringExtra(TaskManagerGroupByAdapter.GROUP_BY_VALUE));

        list = show(4, false, "a", new CustomGoalModel[]{task("{priority:'-'}")});
        row(list, 0).findViewById(R.id.addTaskIv).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertNull(intent.getStringExtra(TaskManagerGroupByAdapter.GROUP_BY_VALUE));

        list = show(5, false, "a", new CustomGoalModel[]{task("{assignedTo:{_id:'c1',fullName:'Cara Nurse'}}")});
        row(list, 0).findViewById(R.id.addTaskIv).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("c1", ((AssignedTo) intent.getSerializableExtra(TaskManagerGroupByAdapter.GROUP_BY_OBJECT)).get_id());

        list = show(6, false, "a", new CustomGoalModel[]{task("{goalId:'g1',goalLabel:'Walk daily'}")});
        row(list, 0).findViewById(R.id.addTaskIv).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("g1", ((CustomGoalModel) intent.getSerializableExtra("model")).getGoalId());
    }

    @Test
    public void groupNameOpensThePatientPopupOrTheGoalsTaskDetails() {
        RecyclerView list = show(3, false, "a", new CustomGoalModel[]{task("{relatedPatient:{_id:'p7',fullName:'Pat Lee'}}")});
        row(list, 0).findViewById(R.id.groupByName).performClick();
        assertEquals("p7", opened.toString());

        list = show(6, false, "a", new CustomGoalModel[]{task("{title:'Call',goalLabel:'Walk'}"), task("{title:'Visit',goalLabel:'Walk'}")});
        row(list, 0).findViewById(R.id.groupByName).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TaskManagerTaskDetailsActivity details = Robolectric.buildActivity(TaskManagerTaskDetailsActivity.class, intent).setup().get();
        assertEquals("Call", ((TextView) details.findViewById(R.id.taskTitle)).getText().toString());
        assertEquals("Walk", ((TextView) details.findViewById(R.id.taskGoal)).getText().toString());
    }
}
