/*
 * Lists message templates with search filtering, pull-to-refresh and paged loading, and hands the
 * chosen template back to the host activity as the "msg_template" result extra before finishing
 * it. newInstance puts the current message content, the suggested template IDs, the source ID and
 * the thread ID into static fields that the instance reads later. The view model's LiveData is
 * observed once, and each emission goes to initAdapter. initAdapter builds a new adapter when the
 * field is null and otherwise appends, so resetData makes the next response start a fresh list.
 * Suggested templates are copied to the top of the list, and picking one sends feedback through
 * the view model.
 */
package com.prineVio.ichframework.inbox.views.activites.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.databinding.MsgChatTemplateFragmentBinding;
import com.prineVio.ichframework.inbox.ViewModelUtils;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.views.adapter.RecyclerViewPaginator;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;
import com.prineVio.ichframework.planofcare.adapters.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

public class MsgChatTemplateFragment extends BaseInboxFragment {


    private MsgChatTemplateViewModel mViewModel;
     MsgChatTemplateFragmentBinding binding;
    private Context ctx;
    private SearchView mSearch;
    private MsgChatTemplateAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * These fields are static, so every instance shares them. They hold whatever the latest
     * newInstance call stored, and msgContent alone is cleared in onDestroyView.
     */
    private static String msgContent;
    static ArrayList<String> templatesIds;
    static String sourceId;
    static String threadId;


    /**
     * Arguments are kept in static fields, not a Bundle, so a later call overwrites them for any
     * instance that is still showing.
     */
    public static MsgChatTemplateFragment newInstance(String msgContent, ArrayList<String> templatesIds, String sourceId, String threadId) {
        MsgChatTemplateFragment.msgContent = msgContent;
        MsgChatTemplateFragment.templatesIds = templatesIds;
        MsgChatTemplateFragment.sourceId =sourceId;
        MsgChatTemplateFragment.threadId =threadId;
        return new MsgChatTemplateFragment();
    }


    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The attached context is kept for the adapter, the dialogs, the online check and the
        // feedback call.
        this.ctx = ctx;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.msg_chat_template_fragment, container, false);
        View view = binding.getRoot();
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        emptyView = view.findViewById(R.id.empty_view);
        initPullToRefresh(view);
        initRecycleview(view);
        setUpSearchView(view);
        setRefreshlistener();

    }

    private void setRefreshlistener() {
        // When offline, the refresh shows a toast, stops the spinner and sends no request.
        // Otherwise it keeps the current query and drops the adapter, so the next response builds
        // a new list instead of appending to the old one.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!Utils.isOnline(ctx)) {
                    showToastMessage(getResources().getString(R.string.error_network_unreachable));
                    cancelRefreshView();
                    return;
                }
                String search = mSearch.getQuery().toString();
                resetData();
                sendMsgTemplateRequest(search);

            }
        });
    }

    private void setUpSearchView(View view) {
        mSearch = view.findViewById(R.id.search);
        mSearch.setOnQueryTextListener(search);
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mSearch.setQuery("", false);
                mSearch.onActionViewCollapsed();
                return true;
            }
        });

        // Expands the search field at once, then clears focus so it does not take focus as soon as
        // the screen opens.
        mSearch.setIconified(false);
        mSearch.clearFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model and its observer are set up here, after onCreateView, so initAdapter can
        // rely on binding, recyclerView and emptyView existing. The activity is the lifecycle
        // owner for the observer.
        mViewModel = (MsgChatTemplateViewModel) ViewModelUtils.registerViewModel(this, MsgChatTemplateViewModel.class);
        getMsgTemplateRequest("");
    }


    private void sendRefreshMsgRequest() {
        resetData();
        sendMsgTemplateRequest("");
    }

    private void sendMsgTemplateRequest(String search) {
        showRefreshView();
        // The returned LiveData is not used here.
        mViewModel.getMsgTemplate(search);
    }

    private void resetData() {
        adapter = null;
    }

    private void getMsgTemplateRequest(String search) {
        LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "Default msg template request");
        showRefreshView();
        mViewModel.getMsgTemplate(search).observe(getActivity(), new Observer<List<MsgTemplate>>() {
            @Override
            public void onChanged(List<MsgTemplate> msgTemplates) {
                cancelRefreshView();
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "Data received from response");
                initAdapter(msgTemplates, templatesIds);
                checkEmptyView(msgTemplates);
            }

        });
    }


    SearchView.OnQueryTextListener search = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The adapter is null until the first response arrives, so search input typed before
            // then filters nothing. Returning false leaves the SearchView's default handling in
            // place.
            if (adapter != null) {
                adapter.getFilter().filter(query);
            }

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }

            return false;
        }
    };

    private void checkEmptyView(List<MsgTemplate> msgTemplates) {
        // initAdapter runs just before this, so the adapter already exists when it is cleared on a
        // null or empty result.
        if (msgTemplates == null || msgTemplates.size() == 0) {
            adapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter(List<MsgTemplate> msgTemplates, ArrayList<String> templatesIds) {
        List<MsgTemplate> msgTemplateList = getUpdatedMsgTemplates(msgTemplates,templatesIds);
        // The first response, or the first after a reset, creates the adapter and binds it through
        // data binding. Later responses, such as further pages, go to addAndRemoveLoading, which
        // pairs with the addLoading call in loadMore.
        if (adapter == null) {
            LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "new list data is created");
            adapter = new MsgChatTemplateAdapter(ctx, msgTemplateList);
            adapter.setListener(new RecycleViewItemclickListener() {
                @Override
                public void cardClicked(Object object) {
                    LogUtils.LOGD("TEMPLATE_MSG", "clicked");
                    // When the caller passed non-empty message content, the user confirms before
                    // it is replaced. Otherwise the template is returned at once. Suggestion
                    // feedback is sent right away on the click, whatever the dialog outcome.
                    if (msgContent != null && msgContent.length() != 0)
                        showReplaceConfirmationDialog((MsgTemplate) object);
                    else
                        doReplaceTemplate((MsgTemplate) object);
                    checkSuggestive((MsgTemplate) object);
                }
            });
            binding.setMsgTemplateAdapter(adapter);
        } else {
            LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "List data is adding to list");
            adapter.addAndRemoveLoading(msgTemplateList);
        }

    }

    private void checkSuggestive(MsgTemplate msgTemplate) {
        if (msgTemplate.isSuggestive()) {
            sendFeedback(msgTemplate);
        }
    }

    private void sendFeedback(MsgTemplate msgTemplate) {
        mViewModel.sendSuggestions(ctx,threadId,msgTemplate.getId(),sourceId);
    }

    // Puts copies of the suggested templates, marked as suggestive, ahead of the full list
    private List<MsgTemplate> getUpdatedMsgTemplates(List<MsgTemplate> msgTemplates, ArrayList<String> templatesIds) {
        // Suggested copies follow the order of templatesIds, and only the first match for each ID
        // is used. For example, IDs ["b","x"] with templates [a,b,c] give [b*, a, b, c], where b*
        // is the marked copy and x matches nothing. SerializationUtils.clone deep-copies the
        // template, so marking the copy leaves the original in the main list unmarked. This
        // requires MsgTemplate to be Serializable.
        if (templatesIds == null || templatesIds.size() == 0) {
            return msgTemplates;
        }
        List<MsgTemplate> suggestiveList = new ArrayList<MsgTemplate>();
        for (int i = 0; i < templatesIds.size(); i++) {
            String suggestiveId = templatesIds.get(i);
            for (int j = 0; j < msgTemplates.size(); j++) {
                if (suggestiveId.equals(msgTemplates.get(j).getId())) {
                    MsgTemplate msgTemplate = SerializationUtils.clone(msgTemplates.get(j));
                    msgTemplate.setSuggestive(true);
                    suggestiveList.add(msgTemplate);
                    break;
                }
            }
        }
        if (suggestiveList.size() > 0 ) {
            List<MsgTemplate> updatedList = new ArrayList<MsgTemplate>();
            updatedList.addAll(suggestiveList);
            // Inserting at index suggestiveList.size() is the same as appending after the
            // suggestions.
            updatedList.addAll(suggestiveList.size(),msgTemplates);
            return updatedList;
        }

        return msgTemplates;
    }

    private void showReplaceConfirmationDialog(MsgTemplate msgTemplate) {

        showTemplateConfirmDialog(ctx, msgTemplate);
    }

    private void showTemplateConfirmDialog(Context ctx, MsgTemplate msgTemplate) {
        String msg_template_body = ctx.getResources().getString(R.string.msg_template_body);

        // The button roles are swapped. The negative button, labelled ok, replaces the content,
        // and the positive button, labelled cancel, only dismisses the dialog.
        new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                doReplaceTemplate(msgTemplate);

            }
        }).setTitle(ctx.getString(R.string.msg_template_header))
                .setSubTitle(msg_template_body)
                .setNegativeButton(ctx.getString(R.string.ok))
                .setPositiveButton(ctx.getString(R.string.cancel))
                .showDialog();
    }

    /**
     * Sets RESULT_OK with the template under "msg_template" and finishes the host activity, so one
     * choice ends the picker.
     */
    private void doReplaceTemplate(MsgTemplate msgTemplate) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("msg_template", msgTemplate);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }


    private void initRecycleview(View view){
        recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider_vertical_space_template)));
        // The paginator asks the view model whether the last page has been reached. loadMore asks
        // for the next page using the current search query, and it adds a loading row only when
        // the view model reports that a load has started. The start and count values are only
        // logged.
        RecyclerViewPaginator recyclerViewListener = new RecyclerViewPaginator(recyclerView) {
            @Override
            public boolean isLastPage() {
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "isLastPage() " + mViewModel.isLastPage());

                return mViewModel.isLastPage();
            }

            @Override
            public void loadMore(Long start, Long count) {
                String search = mSearch.getQuery().toString();
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "loadMore()  going to load more data:: with search " + search + " , start " + start + " count " + count);
                if (mViewModel.loadMoreData(search)) {
                    LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "loadMore() loading data");
                    adapter.addLoading();
                }

            }
        };

        recyclerView.addOnScrollListener(recyclerViewListener);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing msgContent stops a later instance from asking for confirmation unless
        // newInstance provides content again. The other static fields keep their values.
        msgContent = null;
    }


}
