/*
 * Shows patients in a RecyclerView list with one header row at position 0 and one footer row after
 * the last patient, so every patient sits one position later than its index in the backing list.
 * getItemViewType picks header, item or footer by position, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills item rows from the patient at position - 1: text fields,
 * risk colours, the avatar loaded with Picasso, the call button, and click handlers that report to
 * the LiveHelpCallBack. refreshList replaces the backing list's contents in place and redraws; the
 * filter choice is only stored.
 */
package com.selbevan.doctor.patientmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prineVio.ichframework.medicalsummary.model.Programs;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.ui.CircularImageView;
import com.selbevan.doctor.patientmanagement.interfaceclasses.LiveHelpCallBack;
import com.selbevan.doctor.patientmanagement.model.Patients;
import com.selbevan.otsukahcp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; only position 0 and position size + 1 get the
     * header and footer types.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * The caller's list object itself is kept, so refreshList's clear and addAll also change the
     * list the caller holds.
     */
    private ArrayList<Patients> patientsArrayList;
    private Context ctx;
    private LiveHelpCallBack callback;

    /**
     * Snapshot of the patients given to the constructor; refreshList changes only
     * patientsArrayList, so this copy keeps the first contents.
     */
    private ArrayList<Patients> originalPatientsArrayList;
    /**
     * Filter codes accepted by setFilter and stored in selectedfilter.
     */
    public static final int TYPE_FILTER_ACTIVE = 100;
    public static final int TYPE_FILTER_INACTIVE = 101;

    public int selectedfilter = TYPE_FILTER_ACTIVE;

    public PatientListAdapter(Context ctx, ArrayList<Patients> patientsArrayList,
                              LiveHelpCallBack callback) {
        super();

        // The copy is taken before the live list is stored, so later in-place edits to the live
        // list do not reach the snapshot.
        originalPatientsArrayList = new ArrayList<>(patientsArrayList);
        this.patientsArrayList = patientsArrayList;
        this.ctx = ctx;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a view type outside the three codes, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_ITEM:
                // Inflated with attachToRoot false because RecyclerView attaches the row itself.
                final View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_patient_list_view, parent, false);
                viewHolder = new ItemViewHolder(userView);
                break;
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_footer, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
            case TYPE_HEADER:

                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
        }
        return viewHolder;
    }
    /**
     * Takes a list index, not an adapter position; item positions must have the header offset
     * removed first.
     */
    private Patients getItem(int position) {
        return patientsArrayList.get(position);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Header and footer rows have no data to bind, so only item holders are filled.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = (ItemViewHolder) holder;
            // position 0 is the header
            final Patients data = this.getItem(position - 1);
            // Each null value is blanked rather than skipped, because holders are recycled and
            // would otherwise keep the previous patient's text.
            if (data.getFullName() != null) {
                vh.patientName.setText(data.getFullName());
            } else {
                setNullValue(vh.patientName);
            }
            if (data.getDoctorName() != null) {
                vh.doctorName.setText(data.getDoctorName());
            } else {
                setNullValue(vh.doctorName);
            }

            // A birth date the converter cannot parse is caught, and the field is blanked instead
            // of the bind failing.
            try {
                if (data.getBirthDate() != null) {
                    vh.patientDob.setText(DateUtils.getYYYY_MM_DDToShortFormat(data.getBirthDate()));
                } else {
                    setNullValue(vh.patientDob);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setNullValue(vh.patientDob);
            }

            if (data.getSex() != null) {
                vh.patientGender.setText(data.getSex());
            } else {
                setNullValue(vh.patientGender);
            }

            // This view, patientAge and patientCon are null-checked because findViewById returns
            // null when the row layout lacks them.
            if (vh.programs != null) {
                if (data.getPrograms() != null) {
                    // Names are joined with commas, for example programs A and B give "A,B".
                    vh.programs.setText(getProgramsName(data.getPrograms()));
                } else {
                    setNullValue(vh.programs);
                }
            }

            // The switch matches exact, case-sensitive strings; any other value, such as "low",
            // falls to the default: no border and a transparent risk background.
            if (data.getReadmitRisk() != null) {
                switch (data.getReadmitRisk()) {

                    //Assigning Colors to the Border colors of the imageView Depending upon Different Risk Names.
                    case "Low":
                        vh.patientImage.setBorderColor(Utils.getColor(ctx, R.color.color_r_risk_low));
                        setRiskLevelBackgroundColor(vh.riskLevel, data.getReadmitRisk(), R.color.color_r_risk_low, vh.riskLayout);

                        break;
                    case "Med":
                        vh.patientImage.setBorderColor(Utils.getColor(ctx, R.color.color_r_risk_medium));
                        setRiskLevelBackgroundColor(vh.riskLevel, data.getReadmitRisk(), R.color.color_r_risk_medium, vh.riskLayout);
                        break;
                    case "High":
                        vh.patientImage.setBorderColor(Utils.getColor(ctx, R.color.color_r_risk_high));
                        // For "High" the risk background uses R.color.red, not the high-risk
                        // border colour.
                        setRiskLevelBackgroundColor(vh.riskLevel, data.getReadmitRisk(), R.color.red, vh.riskLayout);
                        break;
                    default:
                        vh.patientImage.setBorderColor(0);
                        setRiskLevelBackgroundColor(vh.riskLevel, data.getReadmitRisk(), R.color.transparent, vh.riskLayout);
                        break;
                }
            } else {
                vh.patientImage.setBorderColor(0);
                setRiskLevelBackgroundColor(vh.riskLevel, null, R.color.transparent, vh.riskLayout);
            }

            // Gender picks the fallback drawable, compared ignoring case, so "MALE" gets the male
            // avatar; it shows when the URL is empty or Picasso fails.
            if (data.getImageUrl() != null) {
                String strPatientGender = data.getSex();
                String strImageUrl = this.patientsArrayList.get(position - 1).getImageUrl();
                if ("Male".equalsIgnoreCase(strPatientGender)) {
                    loadImages(strImageUrl, R.drawable.profile_avatar_male, vh.patientImage);
                } else if ("Female".equalsIgnoreCase(strPatientGender)) {
                    loadImages(strImageUrl, R.drawable.profile_avatar_female, vh.patientImage);
                } else {
                    loadImages(strImageUrl, R.drawable.ic_no_preview, vh.patientImage);
                }

            } else {
                // A pending Picasso load is cancelled so a recycled row cannot later receive the
                // previous patient's photo.
                Picasso.with(ctx).cancelRequest(vh.patientImage);
                vh.patientImage.setImageDrawable(null);
            }

            vh.itemParentLayout.setOnClickListener(view -> {
            });

            // A tap on the photo passes false to callToPatientSummary, while a tap on the name or
            // container passes true.
            vh.patientImage.setOnClickListener(view -> callback.callToPatientSummary(false, data));

            if (vh.patientAge != null) {
                if (data.getAge() != null) {
                    vh.patientAge.setText(data.getAge());
                } else {
                    setNullValue(vh.patientAge);
                }

            }

            // The inactive overlay is visible only for patients whose isActive is false.
            if (data.isActive()) {
                vh.viewActive.setVisibility(View.GONE);
            } else {
                vh.viewActive.setVisibility(View.VISIBLE);
            }

            // The summary click goes on the container when the layout has one, and otherwise on
            // the name text.
            if (null != vh.patientCon) {
                vh.patientCon.setOnClickListener(view -> callback.callToPatientSummary(true, data));
            } else {
                vh.patientName.setOnClickListener(view -> callback.callToPatientSummary(true, data));
            }

            // The call button is configured only when the user's module map exists; restricted
            // users have the button hidden.
            HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(ctx).getModulesHashMap();
            if (null != modulesHashMap) {
                if (!UserPreference.getUserData(ctx).isRestrictedUser()) {
                    if (data.isActive()) {
                        vh.patientCall.setImageResource(R.drawable.icon_videocall_phone);
                        vh.patientCall.setEnabled(true);
                    } else {
                        vh.patientCall.setImageResource(R.drawable.icon_videocall_phone_gray);
                        vh.patientCall.setEnabled(false);
                    }

                    // A click handler is attached only when the "video" or "inbox" module is
                    // present, and its taps do nothing for patients with a null Aor.
                    if (modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) {
                        vh.patientCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (data.getAor() != null) {
                                    callback.callToPatient(data);
                                }
                            }
                        });
                    } else {
                        vh.patientCall.setImageResource(R.drawable.icon_videocall_phone_gray);
                    }

                } else {
                    vh.patientCall.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Appends a comma after every name, for example "A,B,", and then hands the string to
     * removeCommaFromLastIndex to trim the end.
     */
    private String getProgramsName(List<Programs> programs) {
        StringBuilder strPrograms = new StringBuilder();
        for (Programs program : programs) {
            strPrograms.append(program.getName() + ",");
        }
        return MedicalSummaryBaseFragment.removeCommaFromLastIndex(strPrograms.toString());

    }

    /**
     * strUrl is never null here because the only caller checks getImageUrl first. An empty URL
     * sets the fallback at once with no request; otherwise an animated placeholder shows until
     * Picasso loads the image or falls back to errorImage.
     */
    private void loadImages(String strUrl, int errorImage, ImageView imageView) {

        if (strUrl.isEmpty()) {
            imageView.setImageResource(errorImage);
        } else {
            Picasso.with(ctx)
                    .load(strUrl)
                    .placeholder(R.drawable.progress_animation)
                    .error(errorImage)
                    .into(imageView);
        }
    }

    /**
     * Both views are optional in the row layout; the background is set only when the text view
     * also exists.
     */
    private void setRiskLevelBackgroundColor(TextView riskLevelTextView, String strRiskLevel, int colorId, LinearLayout riskLayout) {

        if (riskLevelTextView != null) {
            riskLevelTextView.setText(strRiskLevel);

            if (riskLayout != null) {
                riskLayout.setBackgroundColor(Utils.getColor(ctx, colorId));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * One extra row each for header and footer: 3 patients give 5 rows (header 0, items 1–3,
     * footer 4), and an empty list still gives 2.
     */
    @Override
    public int getItemCount() {
        return patientsArrayList.size() + 2;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer is the row just after the last patient, position size + 1.
        return position == patientsArrayList.size() + 1;
    }

    /**
     * header view holder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * view for item list.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemParentLayout;
        CircularImageView patientImage;
        ImageView patientCall;
        TextView patientName, patientAge, patientDob, patientGender, doctorName;
        TextView programs;
        TextView riskLevel;
        LinearLayout riskLayout;
        View viewActive, patientCon;

        ItemViewHolder(View view) {
            super(view);

            patientImage = view.findViewById(R.id.iv_patient);
            patientCall = view.findViewById(R.id.iv_call);
            patientName = view.findViewById(R.id.tv_patient_name);
            doctorName = view.findViewById(R.id.tv_doctor_name);
            patientAge = view.findViewById(R.id.tv_age);
            patientGender = view.findViewById(R.id.tv_gender);
            patientDob = view.findViewById(R.id.tv_dob);
            programs = view.findViewById(R.id.tv_program_name);
            itemParentLayout = view.findViewById(R.id.itemParentLayout);
            riskLevel = view.findViewById(R.id.tv_riskLevel);
            riskLayout = view.findViewById(R.id.riskLayout);
            patientCon = view.findViewById(R.id.patient_con);
            viewActive = view.findViewById(R.id.ms_inactive_layout);
        }
    }

    /**
     * view for footer.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Blanks a field so a recycled row shows nothing for a missing value.
     */
    private void setNullValue(TextView textView) {

        textView.setText("");
    }

    /**
     * A null list is ignored and leaves the current rows unchanged; otherwise the contents are
     * replaced and every row is rebound.
     */
    public void refreshList(final ArrayList<Patients> patients) {
        if (patients != null) {
            this.patientsArrayList.clear();
            this.patientsArrayList.addAll(patients);

            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the choice; the list is neither filtered nor redrawn here.
     */
    public void setFilter(int selectedfilter)
    {
        this.selectedfilter = selectedfilter;
    }

    /**
     * Builds a new list of only the patients whose isActive is false, keeping their order and
     * leaving the backing list unchanged.
     */
    private ArrayList<Patients> getInactivePatient()
    {
        ArrayList<Patients> inactivePatients = new ArrayList<>();

        for (Patients pat :this.patientsArrayList) {
            if(!pat.isActive()) {
                inactivePatients.add(pat);
            }
        }
        return inactivePatients;
    }
}
