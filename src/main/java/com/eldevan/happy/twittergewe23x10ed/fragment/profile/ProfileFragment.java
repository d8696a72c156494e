/*
 * Shows the signed-in member's profile: photo, name, introduction, counts, a VIP mark, buttons to
 * the purchase, promotion and edit screens, and a four-tab content pager. On attach it hands its
 * event listener to the host activity, which must implement OnProfileFragmentListener. The host's
 * login and account-change events call getInfo, which fetches member info, writes it into the
 * shared MainApplication user info, saves it and fills the views. After the first login event,
 * each resume and unhide fetches again. The view tree is inflated once and reused, and updateInfo
 * needs the views that onCreateView builds.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseGoldActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.PreviewImageActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.FocusListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ProfileEditActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.SettingActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileFragment extends Fragment {
    private static final String TAG = ProfileFragment.class.getSimpleName();
    private Context mContext;
    private Toolbar mToolbar;
    private ConstraintLayout contentLayout;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Built once with the view; the tab listener and the login handler both forward tab changes to
     * it.
     */
    ProfileFragmentPageAdapter mProfileFragmentPageAdapter;
    /**
     * Tab order here is page order: index 0 is the first tab, which the login handler returns to.
     */
    List<HomeTabModel> tabs;

    private ImageView userPhoto;
    private TextView nickName;
    private TextView introduction;
    private TextView likeCount;
    private TextView focuseCount;
    private TextView followCount;
    private LinearLayout countListBg;
    private Button editBtn;
    private Button buyVipBtn;
    private Button buyGoldBtn;
    private Button promoteBtn;

    private LinearLayout vipMark;
    private ImageView vipMarkLogo;

    /**
     * Filled by updateInfo; until then a photo tap opens nothing.
     */
    String userPhotoUrl;

    private OnProfileFragmentListener mProfileFragmentListener;

    /**
     * Null until the first successful fetch, so a tap on the counts row does nothing before then.
     */
    private Api56_GetMyMemberInfoResult infoObj;
    /**
     * Set by onLoginFinish and never cleared in this class. It gates the refetch in onResume and
     * onHiddenChanged, so nothing is fetched there before a login.
     */
    boolean isNewLogined = false;
    MainApplication myApp;

    /**
     * One listener serves every button. Each check compares the tapped view by identity, and since
     * the views are distinct, at most one branch runs.
     */
    DebounceClick onBtnClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View v) {

            if (v == userPhoto) {
                // No preview opens without a URL, which covers the time before member info
                // arrives.
                if (!TextUtils.isEmpty(userPhotoUrl)) {
                    PreviewImageActivity.start(getActivity(), userPhotoUrl);
                }
            }

            if (v == editBtn) {
                // Editing is gated by the VIP check. A VIP goes straight to the editor; otherwise
                // the dialog's share and buy choices lead to the promotion and VIP purchase
                // screens.
                MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        Flow.navigateTo(getActivity(), ProfileEditActivity.class);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                    }
                });
            }

            if (v == buyVipBtn) {
                Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
            }

            if (v == buyGoldBtn) {
                Flow.navigateTo(getActivity(), PurchaseGoldActivity.class);
            }

            if (v == promoteBtn) {
                Flow.navigateTo(getActivity(), PromoteAppActivity.class);
            }

            if (v == countListBg) {
                if (infoObj != null) {
                    // Passes the member id from the last fetch as a single extra.
                    Flow.navigateTo(getActivity(), FocusListActivity.class, Flow.single("key_focuse_list_member_id", infoObj.MemberID));
                }
            }

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        myApp = MainApplication.getInstance();
        if (context instanceof OnProfileFragmentListener) {
            mProfileFragmentListener = (OnProfileFragmentListener) context;
            if (mProfileFragmentListener != null) {
                mProfileFragmentListener.onProfileFragmentCreated(onMainActivityEventListener);
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInboxFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);

        // The view is built once and reused on later calls
        if (this.contentLayout == null) {

            this.contentLayout = (ConstraintLayout) inflater.inflate(
                    R.layout.fragment_profile, container, false);

            mToolbar = contentLayout.findViewById(R.id.profile_toolbar);

            userPhoto = contentLayout.findViewById(R.id.profile_image_user_photo);
            userPhoto.setOnClickListener(onBtnClickListener);
            nickName = contentLayout.findViewById(R.id.profile_text_nickname);
            introduction = contentLayout.findViewById(R.id.profile_text_introduction);
            likeCount = contentLayout.findViewById(R.id.profile_text_like_value);
            focuseCount = contentLayout.findViewById(R.id.profile_text_focus_value);
            followCount = contentLayout.findViewById(R.id.profile_text_follow_value);

            countListBg = contentLayout.findViewById(R.id.profile_count_bg_layout);
            countListBg.setOnClickListener(onBtnClickListener);

            editBtn = contentLayout.findViewById(R.id.profile_btn_edit);
            editBtn.setOnClickListener(onBtnClickListener);
            buyVipBtn = contentLayout.findViewById(R.id.profile_vip_btn_pay_vip);
            buyVipBtn.setOnClickListener(onBtnClickListener);
            buyGoldBtn = contentLayout.findViewById(R.id.profile_vip_btn_buy_gold);
            buyGoldBtn.setOnClickListener(onBtnClickListener);
            promoteBtn = contentLayout.findViewById(R.id.profile_vip_btn_promote);
            promoteBtn.setOnClickListener(onBtnClickListener);

            vipMark = contentLayout.findViewById(R.id.profile_vip_mark);
            vipMark.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    // The end time is read from the shared user info at tap time, so the toast
                    // shows whatever that object holds then.
                    Toast.makeText(mContext, getString(R.string.subscribe_plan_text_subscribe_expiration_date, myApp.userInfo.endTime), Toast.LENGTH_SHORT).show();
                }
            });
            vipMarkLogo = contentLayout.findViewById(R.id.profile_vip_mark_logo);

            mTabLayout = contentLayout.findViewById(R.id.profile_tabLayout);
            mViewPager = contentLayout.findViewById(R.id.profile_viewpager);
            // TabLayout calls the last-added listener first: set up here, so the pages are told
            // their selection before the pager moves to the tapped one and resumes it.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The page adapter is assigned further down, before setAdapter can fire a
                    // selection, so it is set by the time this runs.
                    mProfileFragmentPageAdapter.onTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            Guideline statusGuideline = contentLayout.findViewById(R.id.profile_status_guideline);
            Guideline toolbarGuideline = contentLayout.findViewById(R.id.profile_toolbar_guideline);
            // Guidelines are placed in pixels: the status guideline at the status bar height, and
            // the toolbar guideline below it by the toolbar height. With a 63 px bar and a 147.0
            // px toolbar, the second guideline sits at 210, and the cast drops any fraction.
            statusGuideline.setGuidelineBegin(screenInfoUtil.statusbar_height);
            toolbarGuideline.setGuidelineBegin((int) (screenInfoUtil.statusbar_height + this.getResources().getDimension(R.dimen.toolbar_height)));

            mTabLayout.setTabIndicatorFullWidth(true);
            // The ids 1 to 4 go with the four titles, and the list order becomes the pager's page
            // order.
            tabs = new ArrayList<>();
            tabs.add(new HomeTabModel(1, getString(R.string.profile_tablayout_subscribe)));
            tabs.add(new HomeTabModel(2, getString(R.string.profile_tablayout_like)));
            tabs.add(new HomeTabModel(3, getString(R.string.profile_tablayout_posts)));
            tabs.add(new HomeTabModel(4, getString(R.string.profile_tablayout_works)));
            // With this behavior only the visible page reaches the resumed state; the others stop
            // at started.
            mProfileFragmentPageAdapter = new ProfileFragmentPageAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs);
            mViewPager.setAdapter(mProfileFragmentPageAdapter);

            String language = Locale.getDefault().getLanguage().toLowerCase();
            // Only for Chinese locales, each tab gets a custom TextView that replaces the default
            // tab text.
            if (language.contains("zh")) {

                int size = tabs.size();
                for (int i = 0; i < size; i++) {
                    HomeTabModel row = tabs.get(i);
                    TabLayout.Tab tabTemp = mTabLayout.getTabAt(i);
                    if (tabTemp != null) {

                        TextView tv = new TextView(mContext);
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                        SpannableString spannableString = new SpannableString(row.value);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_9b9b9b));
                        // Both spans cover index 2 to the end, so the first two characters stay
                        // white at 16sp and the rest take the gray_9b9b9b color at a smaller size.
                        // For a five-character title, characters 2 to 4 change. Titles need at
                        // least two characters, since setSpan rejects a start past the end.
                        spannableString.setSpan(foregroundColorSpan, 2, row.value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // false means the size is in pixels, hence the sp-to-pixel conversion of
                        // 10.
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ScreenInfoUtil.sp2px(mContext, 10), false);
                        spannableString.setSpan(absoluteSizeSpan, 2, row.value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        tv.setText(spannableString);
                        tv.setGravity(Gravity.CENTER);
                        tabTemp.setCustomView(tv);
                    }
                }

            }
        }

        // Runs on every call, even when the cached view is returned.
        initToolbar();

        return contentLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter is null only before the first onCreateView.
        if (mProfileFragmentPageAdapter != null) {
            mProfileFragmentPageAdapter.setOnHiddenChanged(hidden);
        }
        // Showing the fragment again after a login refetches without the first-info callback.
        if (!hidden && isNewLogined == true) {
            getInfo(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any login event nothing is fetched here; after one, every resume refetches with
        // isFirstGet false.
        if (isNewLogined == true) {
            getInfo(false);
        }
    }

    private void initToolbar(){
        TextView title = mToolbar.findViewById(R.id.text_toolbar_title);
        title.setText(getString(R.string.profile_text_title));

        // Clearing first keeps repeated calls from stacking a second copy of the menu.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_setting);
        mToolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.action_setting) {
                Flow.navigateTo(getActivity(), SettingActivity.class);
                // Overrides the transition animation of the activity just started.
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                return true;
            }else{
                return false;
            }
        });
    }

    /**
     * Host contract: receive the event listener on attach, hear when a first fetch succeeds, and
     * restart the member on the two errors that api56ErrorEvent treats that way.
     */
    public interface OnProfileFragmentListener {
        void onProfileFragmentCreated(MainActivity.OnMainActivityEventListener onMainActivityEventListener);
        void onProfileFragmentFirstGetUserInfo();
        void onProfileFragmentForceReStartMember();
    }

    /**
     * Handed to the host in onAttach. Its three handlers are the host's entry points into this
     * fragment, and back press does nothing here.
     */
    public MainActivity.OnMainActivityEventListener onMainActivityEventListener = new MainActivity.OnMainActivityEventListener() {
        @Override
        public void onLoginFinish() {
            // The flag is set before the fetch so later resumes and unhides refetch too.
            // isFirstGet true makes a successful fetch call the host's first-info callback.
            isNewLogined = true;
            getInfo(true);
            // The tab reset is skipped when login comes before the view is built.
            if (mTabLayout != null) {
                TabLayout.Tab tbTemp = mTabLayout.getTabAt(0);
                if (tbTemp != null) {
                    tbTemp.select();
                    mViewPager.setCurrentItem(0, false);
                    // Called directly because selecting a tab that is already selected makes
                    // TabLayout report a reselect, which the listener ignores. The page adapter
                    // therefore hears of tab 0 in every case, possibly twice.
                    mProfileFragmentPageAdapter.onTabSelected(tbTemp);
                }
            }
        }

        @Override
        public void onChangeAccount() {
            getInfo(true);
            // The adapter is taken from the pager and is null before the view exists; in that case
            // only the fetch runs.
            ProfileFragmentPageAdapter adapterTemp = mViewPager != null ? (ProfileFragmentPageAdapter) mViewPager.getAdapter() : null;
            if (adapterTemp != null) {
                adapterTemp.onChangeAccount();
            }
        }

        @Override
        public void onBackPressed() {

        }
    };

    /**
     * Entry point for every fetch. Without a connection it only shows a dismiss-only dialog, with
     * no retry and no host callback; otherwise it sends the request with the token and member id
     * from the shared user info.
     */
    public void getInfo(boolean isFirstGet) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            MainApplication app = MainApplication.getInstance();
            final ApiUtil apiUtil = new ApiUtil(mContext);
            apiUtil.sentApi56_GetMyMemberInfo(app.userInfo.token, app.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String body) {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 連線完成:" + body);
                    ResultObject rm = new ResultObject(body);
                    if (rm.isSuccess()) {
                        // On success, the shared user info is updated and saved before the views
                        // and the host callback, so the host already sees the new data when it is
                        // called.
                        infoObj = apiUtil.resultApi56_GetMyMemberInfo(rm.getMessageJsonObject());

                        MainApplication myApp = MainApplication.getInstance();
                        myApp.userInfo.updateFromGetMemberInfoResult(infoObj);
                        myApp.saveUserInfo(myApp.userInfo);

                        updateInfo(infoObj);

                        // Only a first fetch, from login, account change or a retry of one, calls
                        // the host back.
                        if (isFirstGet) {
                            if (mProfileFragmentListener != null) {
                                mProfileFragmentListener.onProfileFragmentFirstGetUserInfo();
                            }
                        }
                    } else {
                        Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗");
                        // Server-side failures here and thrown exceptions below both end in
                        // api56ErrorEvent, each text ending in .56.
                        String errStr = DialogUtils.createErrorCodeMessage(mContext, rm.getMessage(),rm.getCode()) + ".56";
                        api56ErrorEvent(errStr, isFirstGet);
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗2");
                    // The exception's message may be null, in which case the text starts with
                    // "null".
                    api56ErrorEvent(e.getMessage() + ".56", isFirstGet);
                }
            });
        } else {
            Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows a retry dialog; nothing more happens until the user presses its button.
     */
    private void api56ErrorEvent(String errStr, boolean isFirstGet) {
        DialogUtils.showErrorRetryMessage(mContext, errStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // These two error texts make the host restart the member. Any other error retries
                // with the isFirstGet of the failed call, so the host's first-info callback still
                // fires once a failed first fetch succeeds.
                if (errStr.contains("Code:0000001") || errStr.contains("A000008")) {
                    mProfileFragmentListener.onProfileFragmentForceReStartMember();
                } else {
                    getInfo(isFirstGet);
                }
            }
        });
    }

    /**
     * A null result changes nothing on screen. Otherwise every field is overwritten, including the
     * photo URL used by the preview tap.
     */
    private void updateInfo(Api56_GetMyMemberInfoResult infoObj) {
        if (infoObj != null) {
            this.userPhotoUrl = infoObj.Pic;
            GlideUtils.loadImageByGlide(mContext, infoObj.Pic, userPhoto);
            nickName.setText(infoObj.MemberName);
            introduction.setText(infoObj.Introduction);
            likeCount.setText(Strings.prettyCount(infoObj.LikeCount));
            focuseCount.setText(Strings.prettyCount(infoObj.FocusCount));
            followCount.setText(Strings.prettyCount(infoObj.FollowCount));
            // IsVIP above 0 shows the mark; otherwise it is made INVISIBLE, which, unlike GONE,
            // keeps its space in the layout.
            vipMark.setVisibility(infoObj.IsVIP > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }


}
