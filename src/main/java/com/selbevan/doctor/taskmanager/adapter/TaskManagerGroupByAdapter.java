/*
 * Renders a list of task groups, one row per value list of a sorted map. Each row shows the
 * group's name and task count, an expand/collapse arrow, an add-task button, and a nested list of
 * the group's tasks drawn by GroupByChildAdapter. The fixed groupByTag chooses which field of each
 * group's first task names the row (2 due date, 3 patient, 4 priority, 5 assigned to, 6 goal),
 * which child columns are hidden and what a tap on the name does. The expanded state is stored on
 * each group's first model, so it is restored when a row is bound again. Adding a task first
 * derives the group's value into the two selected fields, then sends it as Intent extras to the
 * add-task screen.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.taskmanager.TaskManagerNavigationHelper;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.otsukahcp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TaskManagerGroupByAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Intent extra keys written by callAddTaskActivity: GROUP_BY_TYPE always carries groupByTag,
     * and one of the other two carries the group's value.
     */
    public static final String GROUP_BY_TYPE = "groupByType";
    public static final String GROUP_BY_VALUE = "groupByValue";
    public static final String GROUP_BY_OBJECT = "groupByObject";

    private final Context context;
    /**
     * Position-indexed snapshot of the map's values; the map's size drives getItemCount, so the
     * map must not change size after construction or get(position) goes out of step.
     */
    private final List<List<CustomGoalModel>> groupByList;
    private final TreeMap<String, List<CustomGoalModel>> groupByMap;
    private final int groupByTag;
    private final boolean isCareTeamTasks;
    private final PatientListener listener;
    /**
     * Filled only by selectGroupByTypeValue right before the add-task intent is built. Because
     * groupByTag is final and tag 6 assigns neither field, tag 6 always sends a null
     * GROUP_BY_OBJECT.
     */
    private AssignedTo selectedAssignedToObject;
    private String selectedGroupByValue;

    public TaskManagerGroupByAdapter(Context context, TreeMap<String, List<CustomGoalModel>> groupByMap,
                                     boolean isCareTeamTasks, int groupByTag, PatientListener listener) {
        this.context = context;
        this.groupByTag = groupByTag;
        this.groupByMap = groupByMap;
        // A TreeMap yields values in ascending key order, so row i shows the group under the i-th
        // smallest key.
        this.groupByList = new ArrayList<>(groupByMap.values());
        this.isCareTeamTasks = isCareTeamTasks;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only ever
        // recycled back into the same position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_groupby_rounded_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // The first task stands for the whole group: it supplies the label field and carries the
        // expanded flag. Each list needs at least one task, since get(0) and size() are called on
        // it later without a null or empty check.
        final List<CustomGoalModel> goalModels = groupByList.get(position);
        CustomGoalModel customGoalModel = new CustomGoalModel();
        if (goalModels != null) {
            customGoalModel = goalModels.get(0);
        }

        setGroupByTypeLabel(customGoalModel, viewHolder.groupByType, viewHolder.groupByName);

        // Care-team lists title the person column "assigned to", others "created by"; the null
        // check lets a layout that lacks this header still bind.
        if (isCareTeamTasks) {
            if (viewHolder.assignedToHeader != null) {
                viewHolder.assignedToHeader.setText(context.getString(R.string.poc_assigned_to));
            }
        } else {
            if (viewHolder.assignedToHeader != null) {
                viewHolder.assignedToHeader.setText(context.getString(R.string.poc_created_by));
            }
        }

        // Restores the expand state saved on the model rather than trusting the holder's current
        // visibility.
        if (customGoalModel.isChildVisible()) {
            showChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
        } else {
            hideChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
        }

        viewHolder.expandCollapseIv.setOnClickListener(v -> {
            // isShown reports the child list's current visibility; the flag is written to the
            // first model so the next bind keeps the same state.
            if (viewHolder.recyclerView.isShown()) {
                goalModels.get(0).setChildVisible(false);
                hideChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
            } else {
                goalModels.get(0).setChildVisible(true);
                showChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
            }
        });

        // Hides the child column that would only repeat the group value, e.g. when grouped by due
        // date (2) every task shares the date, so its header goes. Tag 5 hides nothing.
        if (groupByTag == 2) {
            if (viewHolder.dueDateHeader != null)
                viewHolder.dueDateHeader.setVisibility(View.GONE);
        } else if (groupByTag == 4) {
            if (viewHolder.priorityLayout != null)
                viewHolder.priorityLayout.setVisibility(View.GONE);
        } else if (groupByTag == 3) {
            if (viewHolder.patientLayout != null)
                viewHolder.patientLayout.setVisibility(View.GONE);
        } else if (groupByTag == 6) {
            if (viewHolder.startDate != null)
                viewHolder.startDate.setVisibility(View.GONE);
        }

        viewHolder.addTaskIv.setOnClickListener(view -> callAddTaskActivity(goalModels.get(0)));

        // Runs after setGroupByTypeLabel has reset the text with setText, so counts never stack on
        // rebind; e.g. a priority group of three tasks reads "High (3)".
        viewHolder.groupByName.append(" (" + goalModels.size() + ")");

        // With tag 3 the name opens a popup for the group's patient by id; with tag 6 it opens
        // task details for all the group's tasks, starting at the first.
        if (groupByTag == 3) {
            viewHolder.groupByName.setOnClickListener((v) -> {
                if (goalModels.get(0).getRelatedPatient() != null)
                    listener.openPatientPopup(goalModels.get(0).getRelatedPatient().get_id());
            });
        } else if (groupByTag == 6) {
            viewHolder.groupByName.setOnClickListener((v) -> {
                ArrayList<CustomGoalModel> customGoalDtos = new ArrayList<>(goalModels);
                callTaskManagerDetails(customGoalDtos, 0);
            });
        }

        // A new child adapter is built on every bind, over a copy of the group's list.
        GroupByChildAdapter groupByChildAdapter = new GroupByChildAdapter(context, new ArrayList<>(goalModels), isCareTeamTasks, groupByTag, listener);
        viewHolder.recyclerView.setAdapter(groupByChildAdapter);

    }

    private void callTaskManagerDetails(final ArrayList<CustomGoalModel> customGoalDtos, int position) {
        TaskManagerNavigationHelper.navigateToTaskDetails(customGoalDtos, context, position);
    }

    private void showChildView(RecyclerView recyclerView, ImageView expandCollapseIv) {
        expandCollapseIv.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void hideChildView(RecyclerView recyclerView, ImageView expandCollapseIv) {
        expandCollapseIv.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Reads the map, not groupByList, so both must hold the same number of groups.
        return groupByMap.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView groupByType;
        private final TextView groupByName;
        private final RecyclerView recyclerView;
        private final ImageView addTaskIv;
        private final ImageView expandCollapseIv;
        private final TextView assignedToHeader;
        private final TextView dueDateHeader;
        private final TextView priorityHeader;
        private final TextView startDate;
        private final LinearLayout priorityLayout;
        private final LinearLayout patientLayout;

        ViewHolder(View itemView) {
            super(itemView);

            groupByType = itemView.findViewById(R.id.groupByType);
            groupByName = itemView.findViewById(R.id.groupByName);
            assignedToHeader = itemView.findViewById(R.id.assignedTo);
            recyclerView = itemView.findViewById(R.id.childRecyclerView);
            addTaskIv = itemView.findViewById(R.id.addTaskIv);
            expandCollapseIv = itemView.findViewById(R.id.expandCollapseIv);
            priorityHeader = itemView.findViewById(R.id.priorityHeader);
            dueDateHeader = itemView.findViewById(R.id.dueDateHeader);
            startDate = itemView.findViewById(R.id.startDate);
            priorityLayout = itemView.findViewById(R.id.priorityLayout);
            patientLayout = itemView.findViewById(R.id.patientLayout);

            // The nested list is set up once per holder; only its adapter changes per bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            // Fixed size lets the child list skip re-measuring itself when its contents change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Fills the row name from the first task's field for the current tag, treating null or "-" as
     * missing and showing a "no value" string instead. For example, tag 4 with priority "med"
     * shows the localized medium text, tag 2 formats the due date with DateUtils. Any other tag
     * leaves both texts empty. The type label is set but then hidden.
     */
    private void setGroupByTypeLabel(CustomGoalModel customGoalModel, TextView groupByType, TextView groupByName) {

        String groupByLabel = "";
        String groupByNameText = "";
        if (groupByTag == 3) {

            if (customGoalModel.getRelatedPatient() != null) {
                AssignedTo patientObject = customGoalModel.getRelatedPatient();
                if (patientObject.getFullName() == null || patientObject.getFullName().equalsIgnoreCase("-")) {
                    groupByNameText = context.getString(R.string.tm_no_patient_groupby);
                } else {
                    groupByNameText = patientObject.getFullName();
                }
            } else {
                groupByNameText = context.getString(R.string.tm_no_patient_groupby);
            }
            groupByLabel = context.getString(R.string.patient);
        } else if (groupByTag == 4) {

            groupByLabel = context.getString(R.string.poc_priority);

            if (customGoalModel.getPriority() != null && !customGoalModel.getPriority().equalsIgnoreCase("-")) {
                groupByNameText = getPriorityText(customGoalModel.getPriority());
            } else {
                groupByNameText = context.getString(R.string.tm_no_priority_groupby);
            }
        } else if (groupByTag == 6) {

            groupByLabel = context.getString(R.string.GOAL);
            if (customGoalModel.getGoalLabel() != null && !customGoalModel.getGoalLabel().equalsIgnoreCase("-")) {
                groupByNameText = customGoalModel.getGoalLabel();
            } else {
                groupByNameText = context.getString(R.string.tm_no_goal_groupby);
            }
        } else if (groupByTag == 2) {
            //due date

            groupByLabel = context.getString(R.string.DUE_DATE);

            // The due date also counts as missing when it has length zero, which the other
            // branches do not test.
            if (customGoalModel.getTaskDueDate() != null && !customGoalModel.getTaskDueDate().equalsIgnoreCase("-") && customGoalModel.getTaskDueDate().length() != 0) {
                groupByNameText = DateUtils.getMediumDateFormat(customGoalModel.getTaskDueDate());
            } else {
                groupByNameText = context.getString(R.string.tm_no_due_date_groupby);
            }
        } else if (groupByTag == 5) {
            // assigned to

            groupByLabel = context.getString(R.string.poc_assigned_to);
            if (customGoalModel.getAssignedTo() != null) {
                AssignedTo assignee = customGoalModel.getAssignedTo();
                if (assignee.getFullName() != null) {
                    groupByNameText = assignee.getFullName();
                } else {
                    groupByNameText = context.getString(R.string.tm_no_assigned_groupby);
                }
            } else {
                groupByNameText = context.getString(R.string.tm_no_assigned_groupby);
            }
        }

        groupByName.setText(groupByNameText);
        groupByType.setText(groupByLabel);
        groupByType.setVisibility(View.GONE);
    }

    /**
     * Mirrors the rules of setGroupByTypeLabel but keeps raw values: the priority and due date
     * strings as stored, not their display text, and the whole AssignedTo object for patient or
     * assignee. Missing values become null so the add-task screen receives no preset.
     */
    private void selectGroupByTypeValue(CustomGoalModel customGoalModel) {
        if (groupByTag == 3) {
            if (customGoalModel.getRelatedPatient() != null) {
                AssignedTo patientObject = customGoalModel.getRelatedPatient();
                if (patientObject.getFullName() == null || patientObject.getFullName().equalsIgnoreCase("-")) {
                    selectedAssignedToObject = null;
                } else {
                    selectedAssignedToObject = patientObject;
                }
            } else {
                selectedAssignedToObject = null;
            }
        } else if (groupByTag == 4) {

            if (customGoalModel.getPriority() != null && !customGoalModel.getPriority().equalsIgnoreCase("-")) {
                selectedGroupByValue = customGoalModel.getPriority();
            } else {
                selectedGroupByValue = null;
            }
        } else if (groupByTag == 2) {

            if (customGoalModel.getTaskDueDate() != null && !customGoalModel.getTaskDueDate().equalsIgnoreCase("-")) {
                selectedGroupByValue = customGoalModel.getTaskDueDate();
            } else {
                selectedGroupByValue = null;
            }
        } else if (groupByTag == 5) {
            // assigned to

            if (customGoalModel.getAssignedTo() != null) {
                AssignedTo assignee = customGoalModel.getAssignedTo();
                if (assignee.getFullName() != null) {
                    selectedAssignedToObject = assignee;
                } else {
                    selectedAssignedToObject = null;
                }
            } else {
                selectedAssignedToObject = null;
            }
        }
    }

    private void callAddTaskActivity(CustomGoalModel customGoalModel) {
        selectGroupByTypeValue(customGoalModel);
        Intent intent = new Intent(context, TaskManagerAddTaskActivity.class);
        intent.putExtra(GROUP_BY_TYPE, groupByTag);
        // Tag 6 also sends the entire first task under "model", alongside a null GROUP_BY_OBJECT.
        if (groupByTag == 6) {
            intent.putExtra("model", customGoalModel);
        }
        // Tags 2 and 4 group by a plain string, so they send GROUP_BY_VALUE; tags 3, 5 and 6 send
        // an AssignedTo under GROUP_BY_OBJECT.
        if (groupByTag == 2 || groupByTag == 4) {
            intent.putExtra(GROUP_BY_VALUE, selectedGroupByValue);
        } else {
            intent.putExtra(GROUP_BY_OBJECT, selectedAssignedToObject);
        }
        context.startActivity(intent);
    }

    /**
     * Maps a stored priority to its localized text, ignoring case, so "HIGH" gives the high string
     * and both "med" and "Medium" give the medium one. Null or any other value returns an empty
     * string, leaving the row name blank.
     */
    private String getPriorityText(String level) {
        String data = "";
        if (level != null) {
            if (level.equalsIgnoreCase("low")) {
                data = context.getResources().getString(R.string.ms_low);
            } else if (level.equalsIgnoreCase("High")) {
                data = context.getResources().getString(R.string.ms_high);
            } else if (level.equalsIgnoreCase("med") || level.equalsIgnoreCase("Medium")) {
                data = context.getResources().getString(R.string.ms_med);
            }
        }

        return data;
    }
}
