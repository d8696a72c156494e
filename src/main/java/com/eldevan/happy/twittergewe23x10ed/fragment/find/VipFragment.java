/*
 * Builds the VIP tab: a top ad carousel plus a vertical stack of film sections, all filled from
 * one list request and refreshed by pull-to-refresh. loadData parses up to eleven sections
 * (info0..info10) into allInfoList, then updateInfoListUI inflates one of four layouts per section
 * by ImgType and binds films into fixed slots with bindItemView. For section types 3 and 4, the
 * arrow calls loadNextPagrMovies, which fetches the next page for one section and swaps its view
 * in place, located by the MoreID tag. The carousel shares sysAD2s, tips and adAutoRunHandler with
 * autoScrollRunnable and the touch listener, which pause and restart auto-scrolling.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindOnePageFilmsActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.VipFilmContentActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.VipGridMovieListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.AnchorRecruitActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api77_GetVipListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api78_GetVipListByIDResult;
import com.eldevan.happy.twittergewe23x10ed.shared.CustomViewPager;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.VipInfoListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own page-change listener for the top carousel, so onPageSelected can move
 * the indicator dot.
 */
public class VipFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "VipFragment";
    /**
     * Milliseconds between automatic carousel steps; the first step after setup is scheduled 500
     * ms sooner, at 4000 ms.
     */
    public static final int AD_AUTO_RUN_DELAY = 4500;

    /**
     * Captured in onAttach and used for inflation, image loading and dialogs, so it is only valid
     * once the fragment is attached.
     */
    private Context mContext;

    private LinearLayout mTitleBg;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Inflated once and kept across view recreation; onCreateView checks it for null before
     * building the view tree.
     */
    private ConstraintLayout contentLayout;

    private SysAD2PageAdapter mSysAD2PageAdapter;
    private CustomViewPager sysAD2ViewPager;
    private Api77_GetVipListResult apiResult;
    private ViewGroup tipGroup;
    /**
     * One indicator dot per real top ad; the array length is the ad count before duplication, so
     * page indexes map to dots by modulo.
     */
    private ImageView[] tips;
    /**
     * Top ads currently shown; it may hold repeated copies of the server list so the carousel has
     * at least five pages.
     */
    private ArrayList<SysADObject> sysAD2s = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler adAutoRunHandler = new Handler();

    /**
     * Set while a finger is dragging the carousel; autoScrollRunnable checks it and stops
     * rescheduling itself while it is true.
     */
    private boolean stopAutoScrollAd = false;
    /**
     * Sections with Total above zero, in slot order info0 to info10; loadData rebuilds it on every
     * successful response.
     */
    private ArrayList<VipInfoListObject> allInfoList = new ArrayList<>();
    /**
     * Same sections keyed by their slot number as a string, for example "3" for info3.
     */
    HashMap<String, VipInfoListObject> allInfoMap = new HashMap<>();
    /**
     * Section views keyed by the MoreID string; loadNextPagrMovies uses it to find the progress
     * bar of the section being paged.
     */
    HashMap<String, View> allInfoViewMap = new HashMap<>();

    /**
     * Container for the stacked section views; each child carries its section's MoreID as its tag.
     */
    private LinearLayout infoContentBg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);

        // When the fragment returns from the back stack, contentLayout is still set, so the
        // lookups and listeners below are not repeated.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_vip, container, false);
            mTitleBg = contentLayout.findViewById(R.id.vip_title_bg);
            sysAD2ViewPager = contentLayout.findViewById(R.id.vip_viewpager_sysad);
            tipGroup = contentLayout.findViewById(R.id.vip_view_group);

            // The guidelines sit below the status bar; for example, a 63 px status bar and a 147
            // px toolbar dimension put the toolbar guideline at 210 px.
            Guideline toolbar_status = contentLayout.findViewById(R.id.base_status_guideline);
            Guideline toolbar_guide = contentLayout.findViewById(R.id.base_toolbar_guideline);
            toolbar_status.setGuidelineBegin(screenInfoUtil.statusbar_height);
            toolbar_guide.setGuidelineBegin((int)(screenInfoUtil.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));

            swipeRefreshLayout = contentLayout.findViewById(R.id.vip_swipe_refresh_layout);
            // A pull gesture repeats the same full request as the first load; the spinner is
            // cleared by setIsLoading(false) in every branch of loadData.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });

            infoContentBg = contentLayout.findViewById(R.id.vip_info_list_layout);
            if(allInfoViewMap == null) allInfoViewMap = new HashMap<>();
        }

        // Runs on every view creation, so reattaching the listener replaces the earlier one and
        // does not stack a second one.
        initToolbar();
        loadData();
        return contentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        adAutoRunHandler.removeCallbacks(autoScrollRunnable);
        super.onDestroyView();
    }

    /**
     * Opens FindActivity when the title bar is tapped; DebounceClick filters rapid repeat taps.
     */
    private void initToolbar() {
        mTitleBg.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                Flow.navigateTo(getActivity(), FindActivity.class);
            }
        });
    }

    /**
     * Sends the VIP list request when the network is up and otherwise shows the no-network dialog.
     * On success it rebuilds the ads and the sections; on a server error or a failure it shows an
     * error dialog whose text ends in ".77".
     */
    private void loadData() {
        if(ApiUtil.checkNetWorkIsConnected(getContext())) {
            MainApplication app = MainApplication.getInstance();
            final ApiUtil apiUtil = new ApiUtil(getContext());
            setIsLoading(true);

            apiUtil.sentApi77_GetVipList(app.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String s) {
                    Log.d(TAG, "sentApi77_GetVipList 連線完成:" + s);
                    // The response can arrive after the fragment has left its activity; returning
                    // here skips every UI call, and setIsLoading would do nothing in that state
                    // anyway.
                    if (getActivity() == null) return;
                    ResultObject resultObject = new ResultObject(s);
                    if (resultObject.isSuccess()) {
                        Api77_GetVipListResult result = apiUtil.resultApi77_GetVipList(resultObject.getMessageJsonObject());
                        if (result != null) {
                            // When SysAD is null, the previous carousel stays as it is; an empty
                            // list hides the pager instead.
                            if(result.SysAD != null) {

                                // clearADView empties the current sysAD2s list, so it must run
                                // before the new list is assigned; the other order would clear the
                                // fresh server list.
                                clearADView();
                                sysAD2s = result.SysAD;
                                if (sysAD2s.size() > 0) {
                                    sysAD2ViewPager.setVisibility(View.VISIBLE);
                                    showSysAD2ViewPager();
                                } else {
                                    sysAD2ViewPager.setVisibility(View.GONE);
                                }
                            }

                            // The old section data is dropped before the new slots are added, so a
                            // refresh never keeps sections the server no longer returns.
                            if(allInfoList == null) allInfoList = new ArrayList<>();
                            else allInfoList.clear();
                            if(allInfoMap == null) allInfoMap = new HashMap<>();
                            else allInfoMap.clear();

                            // Each slot is kept only when present and non-empty, and its infoID is
                            // set to the slot number. For example, if info0 has Total 0 and info1
                            // has Total 12, the list starts with info1, whose infoID is 1.
                            if(result.info0 != null && result.info0.Total > 0) {
                                result.info0.infoID = 0;
                                allInfoList.add(result.info0);
                                allInfoMap.put(""+result.info0.infoID, result.info0);
                            }
                            if(result.info1 != null && result.info1.Total > 0) {
                                result.info1.infoID = 1;
                                allInfoList.add(result.info1);
                                allInfoMap.put(""+result.info1.infoID, result.info1);
                            }
                            if(result.info2 != null && result.info2.Total > 0) {
                                result.info2.infoID = 2;
                                allInfoList.add(result.info2);
                                allInfoMap.put(""+result.info2.infoID, result.info2);
                            }
                            if(result.info3 != null && result.info3.Total > 0) {
                                result.info3.infoID = 3;
                                allInfoList.add(result.info3);
                                allInfoMap.put(""+result.info3.infoID, result.info3);
                            }
                            if(result.info4 != null && result.info4.Total > 0) {
                                result.info4.infoID = 4;
                                allInfoList.add(result.info4);
                                allInfoMap.put(""+result.info4.infoID, result.info4);
                            }
                            if(result.info5 != null && result.info5.Total > 0) {
                                result.info5.infoID = 5;
                                allInfoList.add(result.info5);
                                allInfoMap.put(""+result.info5.infoID, result.info5);
                            }
                            if(result.info6 != null && result.info6.Total > 0) {
                                result.info6.infoID = 6;
                                allInfoList.add(result.info6);
                                allInfoMap.put(""+result.info6.infoID, result.info6);
                            }
                            if(result.info7 != null && result.info7.Total > 0) {
                                result.info7.infoID = 7;
                                allInfoList.add(result.info7);
                                allInfoMap.put(""+result.info7.infoID, result.info7);
                            }
                            if(result.info8 != null && result.info8.Total > 0) {
                                result.info8.infoID = 8;
                                allInfoList.add(result.info8);
                                allInfoMap.put(""+result.info8.infoID, result.info8);
                            }
                            if(result.info9 != null && result.info9.Total > 0) {
                                result.info9.infoID = 9;
                                allInfoList.add(result.info9);
                                allInfoMap.put(""+result.info9.infoID, result.info9);
                            }
                            if(result.info10 != null && result.info10.Total > 0) {
                                result.info10.infoID = 10;
                                allInfoList.add(result.info10);
                                allInfoMap.put(""+result.info10.infoID, result.info10);
                            }


                            // Runs only when the parsed result is non-null; with a null result the
                            // old section views stay on screen.
                            updateInfoListUI();

                        }
                    } else {
                        Log.d(TAG, "sentApi77_GetVipList 失敗");
                        // The ".77" suffix tags the message with the request that failed, matching
                        // the API method name.
                        String errorMessage = DialogUtils.createErrorCodeMessage(mContext, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(mContext, errorMessage + ".77");
                    }

                    // Clears the spinner after both a success and a server-side error; the early
                    // return above skips it only when the activity is gone.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi77_GetVipList 失敗2");
                    DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".77");
                }
            });

        } else {
            // With no network, the dialog only dismisses itself and offers no retry; pulling to
            // refresh again is the way to reload.
            Log.d(TAG, "sentApi77_GetVipList 失敗3");
            // With no network, no request is sent and the loading state is cleared.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Rebuilds every section view from allInfoList. ImgType 1 to 4 selects the layout; any other
     * value adds nothing. Views are added in list order and recorded in allInfoViewMap under their
     * MoreID. If two sections share a MoreID, the map keeps the later view while both are still
     * added to the container.
     */
    private void updateInfoListUI() {
        if(allInfoList != null) {
            infoContentBg.removeAllViews();
            View typeItemView;
            for(VipInfoListObject object:allInfoList) {
                if(object.Total > 0) {
                    switch(object.ImgType) {
                        case 1:
                            typeItemView = createInfoListType1View(object);
                            allInfoViewMap.put(""+object.MoreID, typeItemView);
                            infoContentBg.addView(allInfoViewMap.get(""+object.MoreID));
                            break;
                        case 2:
                            typeItemView = createInfoListType2View(object);
                            allInfoViewMap.put(""+object.MoreID, typeItemView);
                            infoContentBg.addView(allInfoViewMap.get(""+object.MoreID));
                            break;
                        case 3:
                            typeItemView = createInfoListType3View(object);
                            allInfoViewMap.put(""+object.MoreID, typeItemView);
                            infoContentBg.addView(allInfoViewMap.get(""+object.MoreID));
                            break;
                        case 4:
                            typeItemView = createInfoListType4View(object);
                            allInfoViewMap.put(""+object.MoreID, typeItemView);
                            infoContentBg.addView(allInfoViewMap.get(""+object.MoreID));
                            break;
                    }
                }
            }

        }
    }

    /**
     * Section layout with five film slots. "More" opens the grid list with mode 0, while the next
     * arrow is hidden and its click does nothing. Film taps are handled by bindItemView, which
     * gives ImgType 1 the avatar and the one-page viewer.
     */
    private View createInfoListType1View(final VipInfoListObject object) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_vip_info_type1, infoContentBg, false);
        // The MoreID tag is read back with an (int) cast in loadNextPagrMovies to locate this view
        // for replacement.
        itemView.setTag(object.MoreID);
        ImageView image_title = itemView.findViewById(R.id.vip_info_list_type1_image_title_icon);
        // An empty or null IconUrl hides the title icon; otherwise Glide loads it with the crown
        // drawable as its placeholder.
        if(TextUtils.isEmpty(object.IconUrl)) {
            image_title.setVisibility(View.GONE);
        } else {
            image_title.setVisibility(View.VISIBLE);
            GlideUtils.loadImageByGlide(mContext, object.IconUrl, image_title, R.drawable.ic_king);
        }

        TextView textTitle = itemView.findViewById(R.id.vip_info_list_type1_text_title);
        textTitle.setText(object.InfoTitle);

        ImageView image_next = itemView.findViewById(R.id.vip_info_list_type1_image_next);
        image_next.setVisibility(View.GONE);
        image_next.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        TextView textMore = itemView.findViewById(R.id.vip_info_list_type1_text_more);
        textMore.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                VipGridMovieListActivity.start(getActivity(), object, 0);
            }
        });

        ViewGroup item_view0 = itemView.findViewById(R.id.vip_info_list_type1_bg_item0);
        ViewGroup item_view1 = itemView.findViewById(R.id.vip_info_list_type1_bg_item1);
        ViewGroup item_view2 = itemView.findViewById(R.id.vip_info_list_type1_bg_item2);
        ViewGroup item_view3 = itemView.findViewById(R.id.vip_info_list_type1_bg_item3);
        ViewGroup item_view4 = itemView.findViewById(R.id.vip_info_list_type1_bg_item4);
        // Slots are appended to the section's itemViewList; bindItemView then fills slot i with
        // Films[i].
        object.itemViewList.add(item_view0);
        object.itemViewList.add(item_view1);
        object.itemViewList.add(item_view2);
        object.itemViewList.add(item_view3);
        object.itemViewList.add(item_view4);

        bindItemView(object);
        // The in-section banner is shown only when the section carries ads.
        initInfoAdView(itemView, object.LstAD);
        return itemView;
    }

    /**
     * Same five-slot structure as type 1, but "more" opens the grid list with mode 1 and film taps
     * open the film content screen.
     */
    private View createInfoListType2View(final VipInfoListObject object) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_vip_info_type2, infoContentBg, false);
        itemView.setTag(object.MoreID);

        ImageView image_title = itemView.findViewById(R.id.vip_info_list_type2_image_title_icon);
        if(TextUtils.isEmpty(object.IconUrl)) {
            image_title.setVisibility(View.GONE);
        } else {
            image_title.setVisibility(View.VISIBLE);
            GlideUtils.loadImageByGlide(mContext, object.IconUrl, image_title, R.drawable.ic_king);
        }

        TextView textTitle = itemView.findViewById(R.id.vip_info_list_type2_text_title);
        textTitle.setText(object.InfoTitle);

        ImageView image_next = itemView.findViewById(R.id.vip_info_list_type2_image_next);
        image_next.setVisibility(View.GONE);
        image_next.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        TextView textMore = itemView.findViewById(R.id.vip_info_list_type2_text_more);
        textMore.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                VipGridMovieListActivity.start(getActivity(), object, 1);
            }
        });

        ViewGroup item_view0 = itemView.findViewById(R.id.vip_info_list_type2_bg_item0);
        ViewGroup item_view1 = itemView.findViewById(R.id.vip_info_list_type2_bg_item1);
        ViewGroup item_view2 = itemView.findViewById(R.id.vip_info_list_type2_bg_item2);
        ViewGroup item_view3 = itemView.findViewById(R.id.vip_info_list_type2_bg_item3);
        ViewGroup item_view4 = itemView.findViewById(R.id.vip_info_list_type2_bg_item4);
        object.itemViewList.add(item_view0);
        object.itemViewList.add(item_view1);
        object.itemViewList.add(item_view2);
        object.itemViewList.add(item_view3);
        object.itemViewList.add(item_view4);
        bindItemView(object);
        initInfoAdView(itemView, object.LstAD);

        return itemView;
    }

    /**
     * Four-slot layout whose next arrow pages through the section four films at a time, matching
     * its four slots.
     */
    private View createInfoListType3View(final VipInfoListObject object) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_vip_info_type3, infoContentBg, false);
        itemView.setTag(object.MoreID);
        // Starts from an empty slot list, so this view binds exactly the four slots found below.
        object.itemViewList = new ArrayList<>();

        ImageView image_title = itemView.findViewById(R.id.vip_info_list_type3_image_title_icon);
        if(TextUtils.isEmpty(object.IconUrl)) {
            image_title.setVisibility(View.GONE);
        } else {
            image_title.setVisibility(View.VISIBLE);
            GlideUtils.loadImageByGlide(mContext, object.IconUrl, image_title, R.drawable.ic_king);
        }

        TextView textTitle = itemView.findViewById(R.id.vip_info_list_type3_text_title);
        textTitle.setText(object.InfoTitle);

        TextView textMore = itemView.findViewById(R.id.vip_info_list_type3_text_more);
        ImageView image_next = itemView.findViewById(R.id.vip_info_list_type3_image_next);
        image_next.setVisibility(View.VISIBLE);
        image_next.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                // The page size 4 equals the slot count, so each fetched page fills the section
                // exactly.
                loadNextPagrMovies(object, 4);
            }
        });
        textMore.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                VipGridMovieListActivity.start(getActivity(), object, 1);
            }
        });

        ViewGroup item_view0 = itemView.findViewById(R.id.vip_info_list_type3_bg_item0);
        ViewGroup item_view1 = itemView.findViewById(R.id.vip_info_list_type3_bg_item1);
        ViewGroup item_view2 = itemView.findViewById(R.id.vip_info_list_type3_bg_item2);
        ViewGroup item_view3 = itemView.findViewById(R.id.vip_info_list_type3_bg_item3);
        object.itemViewList.add(item_view0);
        object.itemViewList.add(item_view1);
        object.itemViewList.add(item_view2);
        object.itemViewList.add(item_view3);

        bindItemView(object);
        initInfoAdView(itemView, object.LstAD);
        return itemView;
    }

    /**
     * Five-slot layout whose visible next arrow requests pages of five films, one per slot.
     */
    private View createInfoListType4View(final VipInfoListObject object) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_vip_info_type4, infoContentBg, false);
        itemView.setTag(object.MoreID);

        ImageView image_title = itemView.findViewById(R.id.vip_info_list_type4_image_title_icon);
        if(TextUtils.isEmpty(object.IconUrl)) {
            image_title.setVisibility(View.GONE);
        } else {
            image_title.setVisibility(View.VISIBLE);
            GlideUtils.loadImageByGlide(mContext, object.IconUrl, image_title, R.drawable.ic_king);
        }

        TextView textTitle = itemView.findViewById(R.id.vip_info_list_type4_text_title);
        textTitle.setText(object.InfoTitle);

        ImageView image_next = itemView.findViewById(R.id.vip_info_list_type4_image_next);
        image_next.setVisibility(View.VISIBLE);
        image_next.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                loadNextPagrMovies(object, 5);
            }
        });
        TextView textMore = itemView.findViewById(R.id.vip_info_list_type4_text_more);
        textMore.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                VipGridMovieListActivity.start(getActivity(), object, 1);
            }
        });

        ViewGroup item_view0 = itemView.findViewById(R.id.vip_info_list_type4_bg_item0);
        ViewGroup item_view1 = itemView.findViewById(R.id.vip_info_list_type4_bg_item1);
        ViewGroup item_view2 = itemView.findViewById(R.id.vip_info_list_type4_bg_item2);
        ViewGroup item_view3 = itemView.findViewById(R.id.vip_info_list_type4_bg_item3);
        ViewGroup item_view4 = itemView.findViewById(R.id.vip_info_list_type4_bg_item4);
        object.itemViewList.add(item_view0);
        object.itemViewList.add(item_view1);
        object.itemViewList.add(item_view2);
        object.itemViewList.add(item_view3);
        object.itemViewList.add(item_view4);

        bindItemView(object);
        initInfoAdView(itemView, object.LstAD);
        return itemView;
    }

    /**
     * Shows or hides the section's banner. Clicks act on JumpType: 0 does nothing, 1 opens adURL
     * with an ACTION_VIEW intent when it is non-empty, and 2 opens AnchorRecruitActivity with the
     * ad's ADID.
     */
    private void initInfoAdView(View view, final ArrayList<SysADObject> lstAD) {
        ConstraintLayout bg_ad = view.findViewById(R.id.vip_info_list_type_bg_ad);
        if(lstAD != null && lstAD.size() > 0) {
            bg_ad.setVisibility(View.VISIBLE);
            BannerViewPager adViewPager = view.findViewById(R.id.vip_info_list_type_image_ad);
            adViewPager.setIndicatorVisibility(View.GONE);
            // The banner moves every 5000 ms with a 650 ms slide and a 10 px gap between pages,
            // and shows no indicator.
            adViewPager.setInterval(5000);
            adViewPager.setScrollDuration(650);
            adViewPager.setPageMargin(10);
            adViewPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(View clickedView, int position) {
                    // The click position is used as a direct index into lstAD, the same list the
                    // banner was created from.
                    SysADObject object = lstAD.get(position);
                    switch (object.JumpType) {
                        case 0:
                            break;
                        case 1:
                            if(!TextUtils.isEmpty(object.adURL)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(object.adURL));
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            AnchorRecruitActivity.start(getActivity(), object.ADID);
                            break;
                        default:
                            break;
                    }
                }
            });

            // Binds the banner to this fragment's lifecycle and starts it with the section's ad
            // list.
            adViewPager.setLifecycleRegistry(getLifecycle())
                    .setAdapter(new VipInfoAdBannerAdapter(getContext())).create(lstAD);

        } else {
            bg_ad.setVisibility(View.GONE);
        }

    }

    /**
     * Fills each slot of the section from the film at the same index, hiding any slot that has no
     * film. For example, with five slots and three films, slots 3 and 4 become INVISIBLE, which
     * keeps their space so the grid does not reflow.
     */
    private void bindItemView(VipInfoListObject object) {
        for(int i=0;i < object.itemViewList.size();i++) {
            ViewGroup itemView = object.itemViewList.get(i);
            // The slot gets a film only while i is at most Films.size() - 1; an empty Films list
            // makes every slot invisible.
            final FilmObject filmObject = (object.Films.size()-1) >= i ? object.Films.get(i) : null;
            final int itemIndex = i;
            if(filmObject != null) {
                itemView.setVisibility(View.VISIBLE);
                ImageView imageViewCover = itemView.findViewById(R.id.vip_image_item_cover);
                TextView textName = itemView.findViewById(R.id.vip_text_name);
                ImageView imageViewPhoto = itemView.findViewById(R.id.vip_image_user_photo);

                // The slot layouts differ between section types, so each child view is
                // null-checked before it is bound.
                if(imageViewCover != null) GlideUtils.loadImageByGlide(mContext, filmObject.Img, imageViewCover);
                if(textName != null) textName.setText(filmObject.Title);
                // Only ImgType 1 shows the member's photo, and tapping it opens that member's
                // profile under the key "key_user_profile".
                if(imageViewPhoto != null && object.ImgType == 1) {
                    GlideUtils.loadImageByGlide(mContext, filmObject.Pic, imageViewPhoto);
                    imageViewPhoto.setOnClickListener(new DebounceClick() {
                        @Override
                        public void onSingleClick(View v) {
                            Flow.navigateTo(getActivity(), UserProfileActivity.class,
                                    Flow.single("key_user_profile", filmObject.MemberID));
                        }
                    });
                }

                itemView.setOnClickListener(new DebounceClick() {
                    @Override
                    public void onSingleClick(View v) {
                        // Types 2 to 4 open a single film with a slide-in animation. Type 1 opens
                        // the one-page viewer with the whole Films list, starting at the tapped
                        // index.
                        if (object.ImgType > 1) {
                            VipFilmContentActivity.start(getActivity(), filmObject.FilmID);
                            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            FindOnePageFilmsActivity.start(getActivity(), object.Films, itemIndex, false, 1, false);
                        }
                    }
                });
            } else itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Advances the section's page index, wrapping from the last page back to 1; for example, with
     * PageCount 3 the index goes 1 → 2 → 3 → 1. It then requests that page and swaps the section's
     * view for one built from the response. Sections with fewer than two pages are ignored. The
     * index is advanced before the request is sent, so it stays advanced if the request fails.
     */
    private void loadNextPagrMovies(VipInfoListObject object, int pageSize) {
        if(object.PageCount < 2) return;

        if (object.mCurrentPageIndex < object.PageCount) {
            object.mCurrentPageIndex++;
        } else if (object.mCurrentPageIndex == object.PageCount) {
            object.mCurrentPageIndex = 1;
        }

        // The progress bar lives inside the current section view. On failure it is hidden again;
        // on success the whole view, with its bar, is replaced.
        ProgressBar progressBar = allInfoViewMap.get(""+object.MoreID).findViewById(R.id.progress_vip_info);
        if(progressBar != null) progressBar.setVisibility(View.VISIBLE);

        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            MainApplication app = MainApplication.getInstance();
            final ApiUtil apiUtil = new ApiUtil(mContext);

            // Passes the new page index, the page size chosen by the section layout, the user's
            // member ID and the section's MoreID.
            apiUtil.sentApi78_GetVipListByID(object.mCurrentPageIndex, pageSize, app.userInfo.memberID, object.MoreID, new PostFormProxy() {
                @Override
                public void PostSuccess(String s) {
                    Log.d(TAG, "sentApi78_GetVipListByID 連線完成:" + s);
                    if (getActivity() == null) return;
                    ResultObject resultObject = new ResultObject(s);
                    if (resultObject.isSuccess()) {
                        Api78_GetVipListByIDResult result = apiUtil.resultApi78_GetVipListByID(resultObject.getMessageJsonObject());
                        // Finds the section whose MoreID matches the response. The response is a
                        // fresh object, so the page index and infoID are copied onto it, and the
                        // new view's arrow then continues paging from that copied index.
                        for(VipInfoListObject listObject:allInfoList) {
                            if(listObject.MoreID == result.MoreID) {
                                result.mCurrentPageIndex = object.mCurrentPageIndex;
                                result.infoID = object.infoID;
                                // Placeholder used when ImgType is outside 1 to 4, so an empty
                                // view takes the section's place in the container.
                                View createView = new View(VipFragment.this.getContext());
                                switch(result.ImgType) {
                                    case 1:
                                        createView = createInfoListType1View(result);
                                        allInfoViewMap.put("" + result.MoreID, createView);
                                        break;
                                    case 2:
                                        createView = createInfoListType2View(result);
                                        allInfoViewMap.put(""+result.MoreID, createView);
                                        break;
                                    case 3:
                                        createView = createInfoListType3View(result);
                                        allInfoViewMap.put(""+result.MoreID, createView);
                                        break;
                                    case 4:
                                        createView = createInfoListType4View(result);
                                        allInfoViewMap.put(""+result.MoreID, createView);
                                        break;
                                }

                                // Replace the old section view with the newly built one
                                for(int idx=0;idx < infoContentBg.getChildCount();idx++) {
                                    // Relies on every child of the container having been tagged
                                    // with its MoreID by one of the four builders.
                                    int moreID = (int) infoContentBg.getChildAt(idx).getTag();
                                    if(result.MoreID == moreID) {
                                        infoContentBg.removeViewAt(idx);
                                        infoContentBg.addView(createView, idx);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // The section's own progress bar needs no reset on success, because the
                        // view that held it has just been removed.
                        setIsLoading(false);
                    } else {
                        Log.d(TAG, "sentApi78_GetVipListByID 失敗");
                        if(progressBar != null) progressBar.setVisibility(View.GONE);
                        String errorMessage = DialogUtils.createErrorCodeMessage(mContext, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(mContext, errorMessage + ".78");
                        setIsLoading(false);
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    // Transport failure hides the section's progress bar and reports the exception
                    // message with the ".78" tag.
                    Log.d(TAG, "sentApi78_GetVipListByID 失敗2");
                    if(progressBar != null) progressBar.setVisibility(View.GONE);
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".78");
                    setIsLoading(false);
                }
            });
        } else {
            // With no network, the page index has already been advanced, so the next tap moves on
            // to the page after it.
            Log.d(TAG, "sentApi78_GetVipListByID 失敗3");
            if(progressBar != null) progressBar.setVisibility(View.GONE);
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Resets the top carousel before new ads are shown. It cancels pending auto-scroll, removes
     * the dots, detaches the adapter and empties sysAD2s in place.
     */
    private void clearADView() {
        adAutoRunHandler.removeCallbacks(autoScrollRunnable);
        tipGroup.removeAllViews();
        sysAD2ViewPager.removeAllViews();
        sysAD2ViewPager.setAdapter(null);
        sysAD2ViewPager.invalidate();
        mSysAD2PageAdapter = null;
        sysAD2s.clear();
    }

    /**
     * Sets up the top carousel from sysAD2s. With two or more ads it draws one dot per ad, repeats
     * the list until it holds at least five pages, enables swiping and starts auto-scroll. A
     * single ad gets no dots, no duplication and no swiping.
     */
    private void showSysAD2ViewPager() {
        if (sysAD2s.size() > 1) {
            tips = new ImageView[sysAD2s.size()];

            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ScreenInfoUtil.dp2px(mContext, 7),
                        ScreenInfoUtil.dp2px(mContext, 7)
                ));

                tips[i] = imageView;
                // The first dot starts highlighted because the pager opens on page 0.
                if(i == 0) tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8);
                else tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8_50p);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ScreenInfoUtil.dp2px(mContext, 7),
                        ScreenInfoUtil.dp2px(mContext, 7)
                ));
                layoutParams.leftMargin = ScreenInfoUtil.dp2px(mContext, 5);
                layoutParams.rightMargin = ScreenInfoUtil.dp2px(mContext, 5);
                layoutParams.bottomMargin = 0;

                tipGroup.addView(imageView, layoutParams);
            }

            // Duplicate the ads until there are at least five pages
            while (sysAD2s.size() <= 4) {
                // Copies the current contents first, so the list being extended is not also the
                // source being read.
                ArrayList<SysADObject> sysADs = new ArrayList<>(sysAD2s);
                sysAD2s.addAll(sysADs);
            }
        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed;
        // the adapter receives the pager and the listener that handles ad clicks.
        mSysAD2PageAdapter = new SysAD2PageAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, sysAD2s, sysAD2ViewPager);
        mSysAD2PageAdapter.addOnSysAD2PageAdapterListener(onSysAD2PageAdapterListener);
        sysAD2ViewPager.setAdapter(mSysAD2PageAdapter);
        // Removing before adding keeps a single registration of this fragment across repeated
        // loads.
        sysAD2ViewPager.removeOnPageChangeListener(this);
        sysAD2ViewPager.addOnPageChangeListener(this);

        if (sysAD2s.size() > 1) {
            sysAD2ViewPager.setPagingEnabled(true);
            // The first automatic step comes after 4000 ms; later steps use the full 4500 ms.
            adAutoRunHandler.postDelayed(autoScrollRunnable, AD_AUTO_RUN_DELAY - 500);

            // Dragging stops auto-scroll. Lifting or cancelling restarts it with a full delay
            // counted from release. Returning false leaves the swipe to the pager.
            sysAD2ViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (!stopAutoScrollAd) {
                                stopAutoScrollAd = true;
                                adAutoRunHandler.removeCallbacks(autoScrollRunnable);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            //停留後在重新啟動為AD_AUTO_RUN_DELAY時間，需重新計算一次
                            stopAutoScrollAd = false;
                            adAutoRunHandler.removeCallbacks(autoScrollRunnable);
                            adAutoRunHandler.postDelayed(autoScrollRunnable, AD_AUTO_RUN_DELAY);
                            break;
                    }
                    return false;
                }
            });
        } else {
            sysAD2ViewPager.setPagingEnabled(false);
        }
    }

    /**
     * Handles taps on top carousel ads with the same JumpType rules as the in-section banners: 0
     * does nothing, 1 opens a non-empty adURL, and 2 opens the recruit screen with the ADID.
     */
    SysAD2PageAdapter.OnSysAD2PageAdapterListener onSysAD2PageAdapterListener = new SysAD2PageAdapter.OnSysAD2PageAdapterListener() {

        @Override
        public void onSysAD2PageAdapterClickAdImageView(SysADObject sysADObject) {
            if (sysADObject == null) return;

            switch (sysADObject.JumpType) {
                case 0:
                    break;
                case 1:
                    if (TextUtils.isEmpty(sysADObject.adURL)) return;
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(sysADObject.adURL));
                        startActivity(intent);
                    }
                    break;
                case 2:
                    AnchorRecruitActivity.start(getActivity(), sysADObject.ADID);
                    break;
            }

        }
    };

    /**
     * Advances the carousel one page with animation and schedules itself again. The chain ends
     * when stopAutoScrollAd is set or the callbacks are removed by touch handling, clearADView or
     * onDestroyView.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopAutoScrollAd) {
                int nowItem = sysAD2ViewPager.getCurrentItem();
                sysAD2ViewPager.setCurrentItem(nowItem + 1, true);
                adAutoRunHandler.postDelayed(autoScrollRunnable, AD_AUTO_RUN_DELAY);
            }
        }
    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Maps the selected page to a dot by modulo; for example, with 2 real ads and 8 pages, page 5
     * highlights dot 1.
     */
    @Override
    public void onPageSelected(int i) {
        if (tips != null && tips.length > 1) {
            setImageBackground(i % tips.length);
        }
    }

    /**
     * Highlights the dot at selectItems and dims all others; it does nothing when there are fewer
     * than two dots.
     */
    private void setImageBackground(int selectItems) {
        if (tips != null && tips.length > 1) {
            for (int i = 0; i < tips.length; i++) {
                if (i == selectItems) tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8);
                else tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8_50p);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Posts the spinner change to the UI thread, so the network callbacks can call it from any
     * thread. It returns silently once the fragment has no activity.
     */
    void setIsLoading(final boolean isLoading) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isLoading);
            }
        });
    }

    /**
     * Callback contract with four click methods, each receiving the clicked object.
     */
    public interface OnFindFragmentListAdapterListener {
        void onTopMemberClick(TopMemberObject object);

        void onTopFilmAdapterClick(FilmObject object);

        void onTagAdapterClick(IdNameObject object);

        void onHotspotAdapterClick(IdNameObject object);
    }
}
