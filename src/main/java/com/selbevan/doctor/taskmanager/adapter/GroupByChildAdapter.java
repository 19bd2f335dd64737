/*
 * Binds one row per task, in the order of the list it was given; the list is held by reference,
 * not copied. Each bind writes the six text fields and then hides at most one column, chosen by
 * groupByTag. The static helpers orDash, nameOf and dateOf turn missing values into "-". The task
 * details screen also uses these helpers, so its fields look like the rows.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.otsukahcp.R;

import java.util.List;

/**
 * The task rows of one group of TaskManagerGroupByAdapter. The column the tasks are grouped by
 * is hidden, as in the group's header; the person column shows the assignee of care-team tasks,
 * else the creator.
 */
public class GroupByChildAdapter extends RecyclerView.Adapter<GroupByChildAdapter.ViewHolder> {

    private final Context context;
    private final List<CustomGoalModel> tasks;
    private final boolean isCareTeamTasks;
    /**
     * Only the values 2, 3, 4 and 6 hide a column: due date, patient, priority and start date, in
     * that order. Any other value leaves all four visible.
     */
    private final int groupByTag;

    public GroupByChildAdapter(Context context, List<CustomGoalModel> tasks, boolean isCareTeamTasks, int groupByTag,
                               PatientListener listener) {
        this.context = context;
        this.tasks = tasks;
        this.isCareTeamTasks = isCareTeamTasks;
        this.groupByTag = groupByTag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tm_groupby_child_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomGoalModel task = tasks.get(position);
        holder.title.setText(task.getTitle());
        holder.patient.setText(nameOf(task.getRelatedPatient()));
        holder.priority.setText(orDash(task.getPriority()));
        holder.dueDate.setText(dateOf(task.getTaskDueDate()));
        holder.startDate.setText(dateOf(task.getStartDate()));
        // The single person view shows the assignee when isCareTeamTasks is true and the creator
        // otherwise.
        holder.person.setText(nameOf(isCareTeamTasks ? task.getAssignedTo() : task.getCreatedBy()));
        // Every column is set explicitly to GONE or VISIBLE, so a row never keeps a visibility
        // from an earlier bind. For example, groupByTag 2 hides only the due date and shows the
        // patient, priority and start date.
        holder.patient.setVisibility(groupByTag == 3 ? View.GONE : View.VISIBLE);
        holder.priority.setVisibility(groupByTag == 4 ? View.GONE : View.VISIBLE);
        holder.dueDate.setVisibility(groupByTag == 2 ? View.GONE : View.VISIBLE);
        holder.startDate.setVisibility(groupByTag == 6 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public static String orDash(String text) {
        // Only null and "" become "-". A string of spaces has a nonzero length, so it is returned
        // as it is.
        return text == null || text.length() == 0 ? "-" : text;
    }

    public static String nameOf(AssignedTo person) {
        // A null person and a person whose full name is null or empty both give "-".
        return person == null ? "-" : orDash(person.getFullName());
    }

    public static String dateOf(String date) {
        // A value that is already "-" is returned without parsing, so DateUtils receives only
        // non-empty strings other than "-".
        return date == null || date.length() == 0 || date.equals("-") ? "-" : DateUtils.getMediumDateFormat(date);
    }

    /**
     * Looks up the six views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView patient;
        final TextView priority;
        final TextView dueDate;
        final TextView startDate;
        final TextView person;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.childTitle);
            patient = itemView.findViewById(R.id.childPatient);
            priority = itemView.findViewById(R.id.childPriority);
            dueDate = itemView.findViewById(R.id.childDueDate);
            startDate = itemView.findViewById(R.id.childStartDate);
            // The person column's view has the id childAssignedTo even when it shows the creator.
            person = itemView.findViewById(R.id.childAssignedTo);
        }
    }
}
