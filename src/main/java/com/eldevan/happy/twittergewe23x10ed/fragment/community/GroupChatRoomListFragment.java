/*
 * Shows a refreshable vertical list of chat rooms and opens a room's chat screen when a room is
 * tapped. The host sets the tab-selected flag through setIsSelected; onResume and
 * setMainFragmentOnHiddenChanged then load the list through the "59" room-list request, and a
 * pull-to-refresh gesture reloads it at any time. Results go straight into the adapter. Tapping a
 * room first makes sure the IM SDK is logged in, logging in with the application's stored user ID
 * and signature if needed, then joins the group before starting GroupChatTIMActivity.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.community;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.community.GroupChatTIMActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api59_GetChatRoomListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.SpaceItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.model.KeyValueModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ChatRoomListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;

public class GroupChatRoomListFragment extends Fragment implements OnItemClickListener<ChatRoomListObject> {
    private static final String TAG = GroupChatRoomListFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the tab model and onCreate reads it back.
     */
    public static final String COMMUNITY_TABS = "CommunityTabs";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Captured in onAttach and used by every network and dialog call in getChatRoomList, so
     * loading must happen only while the fragment is attached.
     */
    private Context context;
    private ProgressBar mProgressBar;
    private ConstraintLayout contentLayout;
    private GroupChatRoomListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Only its null check is used here: loading on resume or unhide happens while this is null.
     */
    public ArrayList<ChatRoomListObject> roomList;
    SwipeRefreshLayout swipeRefreshLayout;
    private boolean mLoadingMovie;
    HomeTabModel mTab;
    /**
     * Set by the host through setIsSelected and read before any automatic load, so an unselected
     * tab never sends the request.
     */
    boolean isTabSelected;
    LinearLayoutManager linearLayoutManager;
    public GroupChatRoomListFragment() {
        // Required empty public constructor
    }

    /**
     * The tab is passed as arguments rather than through a constructor so the framework can
     * recreate the fragment with the empty constructor and still find it in onCreate.
     */
    public static GroupChatRoomListFragment newInstance(KeyValueModel tab) {
        GroupChatRoomListFragment fragment = new GroupChatRoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(COMMUNITY_TABS, tab);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent when the fragment is built with the bare constructor, leaving
        // mTab null.
        Bundle args = getArguments();
        if (args != null ) {
            mTab = args.getParcelable(COMMUNITY_TABS);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in a field and reused, so a second onCreateView call returns
        // the same view tree with its adapter and listeners still attached.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_community_chat_room_list, container, false);
            swipeRefreshLayout = contentLayout.findViewById(R.id.profile_swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                /**
                 * Called when a swipe gesture triggers a refresh.
                 */
                @Override
                public void onRefresh() {
                    getChatRoomList();
                }
            });
            recyclerView = contentLayout.findViewById(R.id.profile_recyclerview);
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            // Adds a top spacing of 5 units before each item through SpaceItemDecoration.
            recyclerView.addItemDecoration( new SpaceItemDecoration(5, SpaceItemDecoration.SpaceType.SpaceTypeTop));
            recyclerView.setLayoutManager(linearLayoutManager);
            // The fragment passes itself as the click listener, so taps on rows arrive in
            // onItemClick.
            adapter = new GroupChatRoomListAdapter(getContext(), this);
            recyclerView.setAdapter(adapter);
            mProgressBar = contentLayout.findViewById(R.id.profile_progress);
        }
        return contentLayout;
    }

    /**
     * Loads the room list into the adapter. The refresh spinner is shown before the request and
     * cleared on both success and failure. When there is no network, the spinner is cleared and
     * a dialog is shown.
     */
    private void getChatRoomList() {
        // Without a connection the request is never sent, and the offline branch below runs
        // instead.
        if(ApiUtil.checkNetWorkIsConnected(context)){
            setIsLoading(true);
            ApiUtil au = new ApiUtil(context);
            au.sentApi59_GetChatRoomList(new PostFormProxy() {
                @Override
                public void PostSuccess(final String jsonString) {
                    Log.d(TAG,"sentApi59_GetChatRoomList 連線完成:"+ jsonString);
                    // The spinner is cleared before the JSON is parsed, so it stops even if the
                    // server returns an error result.
                    setIsLoading(false);
                    ResultObject result = new ResultObject(jsonString);
                    if (result.isSuccess()){
                        Api59_GetChatRoomListResult rResult;
                        rResult = au.resultApi59_GetChatRoomList(result.getMessageJsonArray());
                        // The parsed list replaces the adapter's data as a whole rather than being
                        // appended.
                        adapter.setNewData(rResult.list);
                    }else{
                        Log.d(TAG,"sentApi59_GetChatRoomList 失敗");
                        // The server's message and code are turned into readable text, and ".59"
                        // is added so the dialog shows which request failed.
                        String msg = DialogUtils.createErrorCodeMessage(context, result.getMessage(), result.getCode());
                        DialogUtils.showErrorCofirmMessage(context, msg +".59");
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG,"sentApi59_GetChatRoomList 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(context, error.getMessage() + ".59");
                }
            });
        }
        else{
            Log.d(TAG,"sentApi59_GetChatRoomList 失敗3");
            // This clears a spinner that a swipe gesture may have started, because the gesture
            // turns it on before onRefresh runs.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for getChatRoomList, which runs from callbacks that do not receive a Context.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs swipeRefreshLayout, so it is only valid after onCreateView has run.
     */
    void setIsLoading(boolean show){
        mLoadingMovie = show;
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    public void onItemClick(ChatRoomListObject item) {
        // Joining a group requires an active IM login, so a tap while logged out goes through the
        // login branch first.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.getInstance().joinGroup(item.GroupId, "", new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊雲 im sdk joinGroup 失敗：" + desc);
                    // This error code is treated the same as a successful join and opens the chat
                    // screen. Any other code shows a dialog that includes the description and the
                    // code.
                    if (code == 10013) {
                        //用戶已经是改群成员
                        GroupChatTIMActivity.start(getActivity(), item);
                    } else {
                        DialogUtils.showErrorCofirmMessage(getContext(), getContext().getString(R.string.dialog_message_im_join_group_failed, desc, code));
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "騰訊雲 im sdk joinGroup 成功");
                    GroupChatTIMActivity.start(getActivity(), item);
                }
            });
        } else {
            // Login uses the user ID and signature held by the application singleton, so they must
            // be filled in before a room is tapped.
            MainApplication mainApp = MainApplication.getInstance();
            V2TIMManager.getInstance().login(mainApp.userInfo.userID, mainApp.userInfo.UserSig, new V2TIMCallback() {
                @Override
                public void onError(int code, String s) {
                    DialogUtils.showErrorCofirmMessage(getContext(), getString(R.string.dialog_message_im_login_failed));
                }

                @Override
                public void onSuccess() {
                    // Repeats the join-and-open flow of the logged-in branch. It runs only after
                    // login succeeds, and a login failure shows its own dialog instead.
                    V2TIMManager.getInstance().joinGroup(item.GroupId, "test", new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.d(TAG, "騰訊雲 im sdk joinGroup 失敗：" + desc);
                            if (code == 10013) {
                                //用戶已经是改群成员
                                GroupChatTIMActivity.start(getActivity(), item);
                            } else {
                                DialogUtils.showErrorCofirmMessage(getContext(), getContext().getString(R.string.dialog_message_im_join_group_failed, desc, code));
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "騰訊雲 im sdk joinGroup 成功");
                            GroupChatTIMActivity.start(getActivity(), item);
                        }
                    });
                }
            });
        }
    }
    /**
     * The host calls this when its own hidden state changes. The list loads only when the fragment
     * becomes visible, its tab is selected and no list is held.
     */
    public void setMainFragmentOnHiddenChanged(boolean isHidden){
        if (!isHidden){
            if (isTabSelected){
                if (roomList==null){
                    getChatRoomList();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same selected-and-empty check as setMainFragmentOnHiddenChanged, so returning
        // to a selected tab triggers a load.
        if (isTabSelected){
            if (roomList==null){
                getChatRoomList();
            }
        }
    }
    /**
     * Only stores the flag; it triggers no load by itself, so a load follows only on the next
     * resume or unhide.
     */
    public void setIsSelected(boolean isSelected){
        isTabSelected = isSelected;
    }
}
