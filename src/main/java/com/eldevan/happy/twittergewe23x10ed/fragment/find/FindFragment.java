/*
 * Builds the Find screen from one API 50 request: a search bar, a hotspot grid, two featured
 * member cards, a horizontal top-film row and a tag grid. onCreateView inflates and wires the
 * views only once and keeps the root in contentLayout, but it runs initToolbar and loadData on
 * every call. loadData sends the request for the current member, stores each non-null section in
 * the fragment's lists and adapters, and stops the refresh spinner through setIsLoading. Taps from
 * the three adapters and the two member cards all go to the shared
 * onFindFragmentListAdapterListener, which opens the matching activity.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindGridMovieListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindOnePageFilmsActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindSearchGridMovieListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindTopMemberListActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api50_GetComplexResult;
import com.eldevan.happy.twittergewe23x10ed.shared.HorizontalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;

public class FindFragment extends Fragment {
    private static final String TAG = FindFragment.class.getSimpleName();

    /**
     * Set in onAttach and used as the context for every error and no-network dialog.
     */
    private Context mContext;
    /**
     * Receives the buy-VIP request from the search bar. It stays null until
     * setFindFragmentListener is called, so every use is null-checked.
     */
    private OnFindFragmentListener mListener;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar mToolbar;
    EditText searchBar;
    LinearLayout titleBg;
    ConstraintLayout topMemberType1;
    TextView topMemberType1UserName;
    ImageView topMemberType1UserImage;
    ConstraintLayout topMemberType2;
    TextView topMemberType2UserName;
    ImageView topMemberType2UserImage;
    RecyclerView recyclerViewHotSpot;
    RecyclerView recyclerViewTopfilm;
    RecyclerView recyclerViewTag;

    FindHotSpotRecylerViewAdapter hotspotAdapter;
    FindTopFilmRecylerViewAdapter topfilmAdapter;
    FindTagRecylerViewAdapter tagAdapter;
    /**
     * The cached root view. Once it is non-null, later onCreateView calls return the same view
     * tree instead of inflating again.
     */
    private ConstraintLayout contentLayout;

    MainApplication myApp;

    /**
     * These four lists are replaced by the lists from each API 50 result. topMembers is read by
     * the card clicks, and topFilms is passed whole to the film pager.
     */
    private ArrayList<IdNameObject> hotspots = new ArrayList<>();
    private ArrayList<TopMemberObject> topMembers = new ArrayList<>();
    private ArrayList<FilmObject> topFilms = new ArrayList<>();
    private ArrayList<IdNameObject> tags = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ScreenInfoUtil si = new ScreenInfoUtil(mContext);
        myApp = MainApplication.getInstance();

        // The view is built only on the first call, so the adapters, decorations and click
        // listeners are attached exactly once per fragment instance.
        if (contentLayout == null) {

            // attachToRoot is false because the fragment returns the view and the fragment manager
            // adds it to the container.
            contentLayout = (ConstraintLayout)inflater.inflate(R.layout.fragment_find, container,false);

            mToolbar = contentLayout.findViewById(R.id.base_toolbar);
            titleBg = contentLayout.findViewById(R.id.find_title_bg);
            searchBar = contentLayout.findViewById(R.id.find_text_seachbar);

            Guideline statusGuildline = contentLayout.findViewById(R.id.base_status_guideline);
            Guideline toolbarGuideline = contentLayout.findViewById(R.id.base_toolbar_guideline);
            // The guidelines push content below the status bar and the toolbar. For example, with
            // a 63 px status bar and a 168 px toolbar dimension, the toolbar guideline sits at 231
            // px.
            statusGuildline.setGuidelineBegin(si.statusbar_height);
            toolbarGuideline.setGuidelineBegin((int) (si.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));

            //set refresh layout
            swipeRefreshLayout = contentLayout.findViewById(R.id.find_swipe_refresh_layout);
            // A pull-to-refresh reruns the whole request. The spinner is turned off again by
            // setIsLoading(false) in each loadData outcome.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });


            topMemberType1 = contentLayout.findViewById(R.id.find_topmember_type1);
            topMemberType1.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    // The first card opens the Type 1 member it shows. Taps before data arrives,
                    // or with no such member, do nothing.
                    TopMemberObject member = findTopMemberByType(1);
                    if (member != null)
                        onFindFragmentListAdapterListener.onTopMemberClick(member);
                }
            });

            topMemberType2 = contentLayout.findViewById(R.id.find_topmember_type2);
            topMemberType2.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    // The second card opens the Type 2 member it shows.
                    TopMemberObject member = findTopMemberByType(2);
                    if (member != null)
                        onFindFragmentListAdapterListener.onTopMemberClick(member);
                }
            });

            topMemberType1UserName = topMemberType1.findViewById(R.id.find_text_topmember_username);
            topMemberType2UserName = topMemberType2.findViewById(R.id.find_text_topmember_username);

            topMemberType1UserImage = topMemberType1.findViewById(R.id.find_image_topmember_user_image);
            topMemberType2UserImage = topMemberType2.findViewById(R.id.find_image_topmember_user_image);

            //HotSpot Recylerview
            recyclerViewHotSpot = contentLayout.findViewById(R.id.find_recycler_hotspot);
            // The hotspot grid has three columns, matching the third-of-width cards that its
            // adapter sizes.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL, false);
            recyclerViewHotSpot.setLayoutManager(gridLayoutManager);
            VerticalItemDecoration v_itemDecoration = new VerticalItemDecoration(15,15,3,getContext());
            recyclerViewHotSpot.addItemDecoration(v_itemDecoration);

            hotspotAdapter = new FindHotSpotRecylerViewAdapter(getContext());
            // All three adapters and both member cards share this single listener instance. The
            // field initializer has already run here, so the listener is non-null.
            hotspotAdapter.addOnFindFragmentListAdapterListener(onFindFragmentListAdapterListener);
            recyclerViewHotSpot.setAdapter(hotspotAdapter);

            //Topfilm Recylerview
            recyclerViewTopfilm = contentLayout.findViewById(R.id.find_recycler_totfilms);
            // The top films scroll as a single horizontal row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL, false);
            recyclerViewTopfilm.setLayoutManager(linearLayoutManager);
            HorizontalItemDecoration h_itemDecoration = new HorizontalItemDecoration(15 ,getContext());
            recyclerViewTopfilm.addItemDecoration(h_itemDecoration);

            topfilmAdapter = new FindTopFilmRecylerViewAdapter(getContext());
            topfilmAdapter.addOnFindFragmentListAdapterListener(onFindFragmentListAdapterListener);
            recyclerViewTopfilm.setAdapter(topfilmAdapter);

            //Tag Recylerview
            recyclerViewTag = contentLayout.findViewById(R.id.find_recycler_tag);
            tagAdapter = new FindTagRecylerViewAdapter(getContext());
            // The tag grid has two columns, matching the half-width cards that its adapter sizes.
            GridLayoutManager gridLayoutTagManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL, false);
            recyclerViewTag.setLayoutManager(gridLayoutTagManager);
            VerticalItemDecoration tag_gridItemDecoration = new VerticalItemDecoration(15,15,2,getContext());
            recyclerViewTag.addItemDecoration(tag_gridItemDecoration);

            tagAdapter.addOnFindFragmentListAdapterListener(onFindFragmentListAdapterListener);
            recyclerViewTag.setAdapter(tagAdapter);

        }

        // These run even when the cached layout is reused, so the toolbar and search listeners are
        // set again and the data is fetched again each time the view is recreated.
        initToolbar();
        loadData();

        return contentLayout;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Scans the whole list and returns the last member whose Type matches, the same member the
     * loadData loop leaves showing on the card. It returns null when the list is empty or has no
     * such type.
     */
    private TopMemberObject findTopMemberByType(int type) {
        TopMemberObject found = null;
        for (TopMemberObject m : topMembers) {
            if (m.Type == type)
                found = m;
        }
        return found;
    }

    /**
     * Sets up a black toolbar whose debounced back button calls Flow.goBack on the host activity,
     * and installs the search handler.
     */
    private void initToolbar() {

        mToolbar.setBackgroundColor(Color.BLACK);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);

        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(getActivity());
        }));

        // 設置搜尋事件
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only VIP users can search. For anyone else, any editor action on the search bar
                // asks the listener to show the buy-VIP dialog and returns false.
                if(myApp.isVIP()) {
                    String keyword = v.getText().toString();
                    // A VIP search starts only on the IME search action with non-empty text. Any
                    // other action, or blank text, falls through and returns false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(keyword)) {
                        FindSearchGridMovieListActivity.start(getActivity(), keyword);
                        // Passing zero for both animations opens the search results without a
                        // transition.
                        getActivity().overridePendingTransition(0, 0);
                        // Returning true marks the action as handled.
                        return true;
                    }
                } else {
                    if (mListener != null)
                        mListener.onShowBuyVipDialog();
                }
                return false;
            }
        });

    }

    /**
     * Fetches all sections of the screen in one API 50 call. Every section whose list is null or
     * empty keeps what it showed before.
     */
    private void loadData()
    {
        // Without a connection no request is sent: the spinner is stopped and a no-network dialog
        // is shown instead.
        if(ApiUtil.checkNetWorkIsConnected(getContext())) {
            MainApplication instance = MainApplication.getInstance();
            final ApiUtil au = new ApiUtil(getContext());

            // The request is keyed by the logged-in member's ID from the application's userInfo.
            au.sentApi50_GetComplex(instance.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String responseString) {
                    Log.d(TAG, "sentApi50_GetComplex 連線完成:" + responseString);
                    final ResultObject resultObject = new ResultObject(responseString);
                    // A response can parse but still report failure. That case goes to the error
                    // dialog, with the server's message and code formatted by DialogUtils.
                    if(resultObject.isSuccess()){

                        final Api50_GetComplexResult data = au.resultApi50_GetComplex(resultObject.getMessageJsonObject());

                        if(data != null) {
                            //set Hot_spot
                            if (data.Hotspot != null)
                            {
                                // The stored list is replaced whenever the section is present. The
                                // adapter is only handed a non-empty list, so an empty section
                                // leaves the previous hotspots on screen.
                                hotspots = data.Hotspot;
                                if(hotspots != null && hotspots.size() > 0)
                                {
                                    hotspotAdapter.setNewData(hotspots);
                                }
                            }

                            //set Hot_member
                            if (data.TopMember != null)
                            {
                                // topMembers is replaced even when it is empty, which makes card
                                // taps do nothing. The card views keep any name and image set
                                // earlier if no member of their type arrives.
                                topMembers = data.TopMember;
                                if(topMembers != null && topMembers.size() > 0)
                                {
                                    // If several members share a Type, the last one in the list
                                    // ends up on that card.
                                    for(TopMemberObject member: topMembers){
                                        if(member.Type == 1){
                                            // Only the name view is null-checked here; the image
                                            // view is passed to Glide as it is.
                                            if(topMemberType1UserName != null)
                                                topMemberType1UserName.setText(member.MemberName);
                                            GlideUtils.loadImageByGlide(getContext(),member.Pic,topMemberType1UserImage);
                                        }

                                        if(member.Type == 2){
                                            if(topMemberType2UserName != null)
                                                topMemberType2UserName.setText(member.MemberName);
                                            GlideUtils.loadImageByGlide(getContext(),member.Pic,topMemberType2UserImage);
                                        }
                                    }
                                }
                            }

                            //set top films
                            if (data.TopFilms != null)
                            {
                                topFilms = data.TopFilms;
                                if(topFilms != null && topFilms.size() > 0)
                                {
                                    topfilmAdapter.setNewData(topFilms);
                                }
                            }

                            //set tag
                            if (data.Tag != null)
                            {
                                tags = data.Tag;
                                if(tags != null && tags.size() > 0)
                                {
                                    tagAdapter.setNewData(tags);
                                }
                            }

                        }
                    }else{
                        Log.d(TAG, "sentApi50_GetComplex 失敗");
                        String errorCode = DialogUtils.createErrorCodeMessage(mContext,resultObject.getMessage(),resultObject.getCode());
                        // The ".50" suffix tags the error code shown to the user with the API it
                        // came from.
                        DialogUtils.showErrorCofirmMessage(mContext,errorCode + ".50");
                    }
                    // The spinner is stopped after both the success and failure branches of a
                    // parsed response.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    // This runs on a transport failure, such as an exception raised while posting.
                    // The exception message, with ".50" appended, is shown in a dialog.
                    setIsLoading(false);
                    Log.d(TAG, "sentApi50_GetComplex 失敗2");
                    DialogUtils.showErrorCofirmMessage(mContext,error.getMessage()+".50");
                }
            });
        }else{
            Log.d(TAG, "sentApi50_GetComplex 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The no-network dialog only closes itself; it does not retry.
                    arg0.dismiss();
                }
            });
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. It does nothing once the
     * fragment has no activity, so late callbacks never touch the detached view.
     */
    void setIsLoading ( final boolean isLoading){
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isLoading);
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setFindFragmentListener(OnFindFragmentListener listener) {
        this.mListener = listener;
    }

    public interface OnFindFragmentListener{
        void onShowBuyVipDialog();
    }

    /**
     * Turns item taps into navigation. Hotspot and tag taps open the same grid activity, told
     * apart by the page-type extra.
     */
    OnFindFragmentListAdapterListener onFindFragmentListAdapterListener = new OnFindFragmentListAdapterListener() {
        @Override
        public void onHotspotAdapterClick(IdNameObject hotspotObject) {
            Intent intent = new Intent(getActivity(), FindGridMovieListActivity.class);
            intent.putExtra("key_grid_movie_list_idname_object",hotspotObject);
            intent.putExtra("key_grid_movie_list_page_type","type_hotspot_list");
            startActivity(intent);
        }

        @Override
        public void onTopMemberClick(TopMemberObject topMemberObject) {
            // The tapped member is passed as the single extra under "key_topmember".
            Flow.navigateTo(getActivity(), FindTopMemberListActivity.class, Flow.single("key_topmember", topMemberObject));
        }

        @Override
        public void onTopFilmAdapterClick(FilmObject filmObject) {
            // Opens the pager over the full topFilms list, starting at index TopNumber minus one.
            // For example, a film with TopNumber 3 opens at position 2.
            FindOnePageFilmsActivity.start(getActivity(),topFilms,filmObject.TopNumber - 1, false, 1, false);
        }

        @Override
        public void onTagAdapterClick(IdNameObject tagObject) {
            Intent intent = new Intent(getActivity(), FindGridMovieListActivity.class);
            intent.putExtra("key_grid_movie_list_idname_object",tagObject);
            intent.putExtra("key_grid_movie_list_page_type","type_tag_list");
            startActivity(intent);
        }
    };

    /**
     * Implemented only by the shared field above. The adapters call the method that matches their
     * item type, and the member cards call onTopMemberClick.
     */
    public interface OnFindFragmentListAdapterListener {
        void onHotspotAdapterClick(IdNameObject hotspotObject);
        void onTopMemberClick(TopMemberObject topMemberObject);
        void onTopFilmAdapterClick(FilmObject filmObject);
        void onTagAdapterClick(IdNameObject tagObject);
    }
}
