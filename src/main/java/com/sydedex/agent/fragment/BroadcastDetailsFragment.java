/*
 * Shows the details of one broadcast, passed under the "objectModel" argument: sender, formatted
 * creation time, title, message, optional fallback text and delivery type. Below them it pages
 * through the broadcast's recipients, fetched through BroadcastListenerHelper. loadBroadcasts
 * sends a request with an offset, and the result comes back through onBroadcastDetailResponse or
 * onFailure. The stored pageOffset tells those callbacks which loader to hide and whether to
 * replace or append. Both the NestedScrollView and the RecyclerView scroll listeners can ask for
 * the next page, and tapping a recipient with a channel id opens AgentChatActivity for that
 * channel.
 */
package com.sydedex.agent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sydedex.HippoColorConfig;
import com.sydedex.R;
import com.sydedex.agent.AgentBroadcastActivity;
import com.sydedex.agent.AgentChatActivity;
import com.sydedex.agent.Util.MessageMode;
import com.sydedex.agent.Util.Utils;
import com.sydedex.agent.adapter.BroadcastDetailAdapter;
import com.sydedex.agent.database.AgentCommonData;
import com.sydedex.agent.helper.BroadcastListenerHelper;
import com.sydedex.agent.listeners.BroadcastListener;
import com.sydedex.agent.listeners.OnItemClickListener;
import com.sydedex.agent.model.LoginModel.UserData;
import com.sydedex.agent.model.broadcastResponse.BroadcastModel;
import com.sydedex.agent.model.broadcastStatus.BroadCastObjectModel;
import com.sydedex.agent.model.broadcastStatus.BroadcastResponseModel;
import com.sydedex.agent.model.broadcastStatus.BroadcastUser;
import com.sydedex.agent.model.getConversationResponse.Conversation;
import com.sydedex.database.CommonData;
import com.sydedex.retrofit.CommonParams;
import com.sydedex.utils.DateUtils;
import com.sydedex.utils.loadingBox.LoadingBox;

import java.util.ArrayList;

public class BroadcastDetailsFragment extends BaseFragment implements BroadcastListener.BroadcastResponse, OnItemClickListener {

    /**
     * Read in onViewCreated without a null check, so the fragment must be created with an
     * "objectModel" argument.
     */
    private BroadCastObjectModel broadcastModel;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private RelativeLayout fallbackLayout, typeLayout;
    private TextView fromLabel, dateLabel, titleLabel, messageLabel, fallbackLabel, typeLabel;
    private TextView fromValue, dateValue, titleValue, messageValue, fallbackValue, typeValue;

    private AgentBroadcastActivity broadcastActivity;

    private BroadcastDetailAdapter detailAdapter;
    private LinearLayoutManager layoutManager;
    private BroadcastListener broadcastListener;
    private UserData userData;

    /**
     * Layout-manager snapshot that both scroll listeners use to decide whether the last loaded
     * item is on screen.
     */
    private int visibleItemCount, totalItemCount, firstVisiblePosition;

    /**
     * isLoading blocks a second page request while one is in flight. hasMoreItems starts false and
     * is set by each response, so no further page is asked for before the first response arrives.
     */
    private boolean isLoading, hasMoreItems;

    /**
     * Every recipient loaded so far; its size is the offset of the next page.
     */
    private ArrayList<BroadcastUser> broadcastUsers = new ArrayList<>();
    /**
     * Parses timestamps with milliseconds and a literal Z, and shows them as abbreviated month,
     * day, year and 12-hour time with AM/PM.
     */
    private String inputDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputDateFormat = "MMM dd, yyyy, hh:mm a";
    private HippoColorConfig colorConfig;

    /**
     * Offset of the latest request; 0 means the first page, which replaces the list and uses the
     * full-screen LoadingBox.
     */
    private int pageOffset = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            broadcastModel = (BroadCastObjectModel) getArguments().getSerializable("objectModel");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hippo_activity_broadcast_details, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is created again in onViewCreated when the view comes back.
        broadcastListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        broadcastListener = new BroadcastListenerHelper();
        // The cast requires the host to be AgentBroadcastActivity; the title set here is restored
        // in onHiddenChanged.
        broadcastActivity = (AgentBroadcastActivity) getActivity();
        broadcastActivity.setToolbarTitle(getResources().getString(R.string.hippo_broadcast_detail));

        // Must be read before initViews, which colours the labels and values with it.
        colorConfig = CommonData.getColorConfig();

        scrollView = view.findViewById(R.id.nestedScrollView);
        recyclerView = view.findViewById(R.id.recyclerView);
        fallbackLayout = view.findViewById(R.id.rlFallback);
        typeLayout = view.findViewById(R.id.layoutType);

        initViews(view);

        fromValue.setText(broadcastModel.getFromName());
        String formattedDate = DateUtils.getInstance().convertDateFormat(broadcastModel.getCreatedAt(), inputDateFormat, outputDateFormat);
        dateValue.setText(formattedDate);
        titleValue.setText(broadcastModel.getTitle());
        Utils.setMessageText(getActivity(), messageValue, broadcastModel.getMessage());

        if (!TextUtils.isEmpty(broadcastModel.getFallbackText())) {
            fallbackValue.setText(broadcastModel.getFallbackText());
            fallbackLayout.setVisibility(View.VISIBLE);
        } else {
            fallbackLayout.setVisibility(View.GONE);
        }

        // A non-empty type of "email", in any letter case, shows as Email and any other type as In
        // App; no type hides the row.
        if (!TextUtils.isEmpty(broadcastModel.getBroadcastType())) {
            typeLayout.setVisibility(View.VISIBLE);
            if (broadcastModel.getBroadcastType().equalsIgnoreCase("email")) {
                typeValue.setText("Email");
            } else {
                typeValue.setText("In App");
            }
        } else {
            typeLayout.setVisibility(View.GONE);
        }

        detailAdapter = new BroadcastDetailAdapter(recyclerView, this);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(detailAdapter);

        // First page: offset 0 shows the full-screen loader and replaces any existing list.
        loadBroadcasts(0);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only at the bottom of the last child while scrolling down; with a 3000 px
                // child and a 1000 px view, scrollY must reach 2000.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {

                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                        if (!isLoading && hasMoreItems) {
                            // With 20 items and 5 visible starting at position 15, 5 + 15 >= 20,
                            // so the next page is asked for with offset 20.
                            if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                                loadBroadcasts(broadcastUsers.size());
                            }
                        }
                    }
                }
            }
        });

        // Same check when the RecyclerView itself scrolls; dy > 0 limits it to downward scrolls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading && hasMoreItems) {
                        if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                            loadBroadcasts(broadcastUsers.size());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this screen's toolbar title when the fragment is shown again after being
        // hidden.
        if (!hidden) {
            broadcastActivity.setToolbarTitle(getResources().getString(R.string.hippo_broadcast_detail));
        }
    }

    private void loadBroadcasts(int pageOffset) {

        // Kept so the response and failure callbacks know which loader to hide and whether to
        // replace or append.
        this.pageOffset = pageOffset;

        // User data is read once and reused; the access token for every page comes from it.
        if (userData == null) {
            userData = AgentCommonData.getUserData();
        }

        String accessToken = userData.getAccessToken();

        // Later pages show the adapter's loading row instead of the full-screen box, and isLoading
        // stops repeat requests until a reply comes.
        if (pageOffset != 0) {
            isLoading = true;
            detailAdapter.setLoading(isLoading, true);
        } else {
            LoadingBox.show(getActivity());
        }

        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("access_token", accessToken);
        builder.add("channel_id", broadcastModel.getChannelId());
        builder.add("page_offset", pageOffset);

        CommonParams params = builder.build();

        broadcastListener.getBroadcastDetails(params.getMap(), this);
    }

    private void initViews(View view) {
        fromLabel = view.findViewById(R.id.textViewFrom);
        dateLabel = view.findViewById(R.id.textViewDate);
        titleLabel = view.findViewById(R.id.textViewTitle);
        messageLabel = view.findViewById(R.id.textViewMsg);
        fallbackLabel = view.findViewById(R.id.textViewFallback);
        typeLabel = view.findViewById(R.id.textViewType);

        fromValue = view.findViewById(R.id.textViewFromValue);
        dateValue = view.findViewById(R.id.textViewDateValue);
        titleValue = view.findViewById(R.id.textViewTitleValue);
        messageValue = view.findViewById(R.id.textViewMsgValue);
        fallbackValue = view.findViewById(R.id.textViewFallbackValue);
        typeValue = view.findViewById(R.id.textViewTypeValue);

        fromLabel.setTextColor(colorConfig.getLabelTextColor());
        dateLabel.setTextColor(colorConfig.getLabelTextColor());
        titleLabel.setTextColor(colorConfig.getLabelTextColor());
        messageLabel.setTextColor(colorConfig.getLabelTextColor());
        fallbackLabel.setTextColor(colorConfig.getLabelTextColor());
        typeLabel.setTextColor(colorConfig.getLabelTextColor());

        fromValue.setTextColor(colorConfig.getValueTextColor());
        dateValue.setTextColor(colorConfig.getValueTextColor());
        titleValue.setTextColor(colorConfig.getValueTextColor());
        messageValue.setTextColor(colorConfig.getValueTextColor());
        fallbackValue.setTextColor(colorConfig.getValueTextColor());
        typeValue.setTextColor(colorConfig.getValueTextColor());
    }

    @Override
    public void onBroadcastListResponse(BroadcastModel broadcastModel) {

    }

    @Override
    public void onBroadcastDetailResponse(BroadcastResponseModel broadcastResponseModel) {
        // Hidden on every response, whether or not it was shown for this page.
        LoadingBox.hide();
        if (pageOffset != 0) {
            isLoading = false;
            detailAdapter.setLoading(isLoading, true);
        }

        if (this.broadcastUsers == null) {
            this.broadcastUsers = new ArrayList<>();
        }

        // Offset 0 replaces the list; any other offset appends to it.
        if (pageOffset == 0) {
            this.broadcastUsers.clear();
        }
        this.broadcastUsers.addAll(broadcastResponseModel.getData().getUsers());

        detailAdapter.setItems(this.broadcastUsers);

        // A full page means more may follow: with a page size of 20, receiving 20 users keeps
        // paging on, while receiving 7 stops it.
        hasMoreItems = broadcastResponseModel.getData().getUsers().size() == broadcastResponseModel.getData().getPageSize();
    }

    @Override
    public void onBroadcastStatusResponse(BroadcastResponseModel broadcastResponseModel) {

    }

    @Override
    public void onBroadcastUpdateResponse(BroadcastResponseModel broadcastResponseModel) {

    }

    /**
     * A failure hides the loaders like a response does, so a later scroll can ask for the page
     * again.
     */
    @Override
    public void onFailure(int code, String message) {
        LoadingBox.hide();
        if (pageOffset != 0) {
            isLoading = false;
            detailAdapter.setLoading(isLoading, true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes broadcastUsers, the same list the adapter was given as its items.
        String conversationId = broadcastUsers.get(position).getChannelId();

        // Recipients without a channel id do nothing; otherwise the id must parse as a long.
        if (!TextUtils.isEmpty(conversationId)) {

            // Builds a minimal conversation in open-chat mode with zero unread, passed to
            // AgentChatActivity as JSON under "conversation".
            Conversation conversation = new Conversation();
            conversation.setChannelId(Long.parseLong(conversationId));
            conversation.setUserName(broadcastUsers.get(position).getUserName());
            conversation.setMessageMode(MessageMode.OPEN_CHAT.getOrdinal());
            conversation.setUnreadCount(0);

            Intent intent = new Intent(broadcastActivity, AgentChatActivity.class);
            intent.putExtra("conversation", new Gson().toJson(conversation, Conversation.class));

            // Started from the fragment with request code 100, so the result goes to this
            // fragment's onActivityResult.
            startActivityForResult(intent, 100);
        }
    }
}
