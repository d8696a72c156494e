/*
 * Static helpers that build and show CustomDialog pop-ups through its builder, plus one that
 * formats error text and one that creates the subscription-plan fragment. The showing methods
 * first check that the context is non-null and that its Activity is not finishing, and return null
 * instead of a dialog when either check fails. Each variant sets a fixed combination of title,
 * message, buttons, close button and outside-touch cancelling. Several overloads only fill
 * defaults and delegate: showCofirmMessage, showOkCancelMessage and showNeedVipMessage all funnel
 * into a longer overload that holds the guard and the builder chain. Button actions come from
 * caller-supplied listeners, except where a method wires its own dismiss lambda or a
 * Flow.navigateTo call.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.SubscribePlanListDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api82_GetSubInfoByIDResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribePlanListObject;

import java.util.ArrayList;

public class DialogUtils {
    /**
     * Log tag used only by the Log.d calls in createErrorCodeMessage.
     */
    private static final String TAG = DialogUtils.class.getSimpleName();

    /**
     * Shows the VIP-only prompt with both actions supplied by the caller: the neutral button runs
     * shareFilmClickListener, the positive button runs buyVIPClickListener, and a close button is
     * shown.
     */
    public static CustomDialog showShareFilmOrBuyVIP(Context context,
                                                     DialogInterface.OnClickListener shareFilmClickListener,
                                                     DialogInterface.OnClickListener buyVIPClickListener) {
        // The context is cast to Activity, so callers must pass an Activity or the guard itself
        // throws ClassCastException. The null test runs first, so a null context returns null
        // before the cast. Callers must handle the null result.
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context, CustomDialog.Builder.DialogType.Default)
                .setHasClostButton(true)
                .setTitle(context.getString(R.string.dialog_message_only_vip_member))
                .setMessage(context.getString(R.string.dialog_message_need_buy_vip_or_promote))
                .setNeutralButton(context.getString(R.string.dialog_button_goto_share), shareFilmClickListener)
                .setPositiveButton(context.getString(R.string.dialog_button_buy_vip_now), buyVIPClickListener)
                .show();
        return dialog;
    }

    /**
     * Overload that takes the title and message as text and wires its own buttons instead of
     * taking listeners. Share opens PromoteAppActivity and buy opens PurchaseVIPActivity, both
     * without extras or intent flags.
     */
    public static CustomDialog showShareFilmOrBuyVIP(final Activity activity,
                                                     String confirmTitle, String confirmMessage) {
        if (activity == null || activity.isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(activity, CustomDialog.Builder.DialogType.Default)
                .setHasClostButton(true)
                .setTitle(confirmTitle)
                .setMessage(confirmMessage)
                .setNeutralButton(activity.getString(R.string.dialog_button_goto_share), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The dialog is dismissed before navigating. Flow.navigateTo does not
                        // finish the current Activity, so returning to it shows the screen without
                        // this dialog still open.
                        dialogInterface.dismiss();
                        Flow.navigateTo(activity, PromoteAppActivity.class);
                    }
                })
                .setPositiveButton(activity.getString(R.string.dialog_button_buy_vip_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        Flow.navigateTo(activity, PurchaseVIPActivity.class);
                    }
                })
                .show();
        return dialog;
    }

    /**
     * Blocking error dialog: it has no close button and ignores touches outside, so the confirm
     * button running okClickListener is the only exit the builder offers.
     */
    public static CustomDialog showNoNetworkConfirmDialog(Context context,
                                                          DialogInterface.OnClickListener okClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(R.string.dialog_message_error_no_network)
                .setPositiveButton(R.string.dialog_button_confirm, okClickListener)
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }

    /**
     * Same blocking layout as the no-network dialog, with the error message for the api00 new-API
     * request.
     */
    public static CustomDialog showErrorGetNewApi(Context context,
                                                  DialogInterface.OnClickListener okClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(R.string.dialog_message_error_api00_get_newapi)
                .setPositiveButton(R.string.dialog_button_confirm, okClickListener)
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }

    /**
     * Same blocking layout again, with the error message for the api01 member-start request.
     */
    public static CustomDialog showErrorLogin(Context context,
                                              DialogInterface.OnClickListener okClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(R.string.dialog_message_error_api01_start_member)
                .setPositiveButton(R.string.dialog_button_confirm, okClickListener)
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }


    /**
     * Shows caller-supplied error text. The confirm button only dismisses, so the caller gets no
     * callback when the user closes it.
     */
    public static CustomDialog showErrorCofirmMessage(Context context,
                                                      String errorMessage) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.dialog_button_confirm, (mDialog, which) -> mDialog.dismiss())
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }

    /**
     * Same as the overload above, except the confirm button runs okClickListener in place of the
     * built-in dismiss lambda.
     */
    public static CustomDialog showErrorCofirmMessage(Context context,
                                                      String errorMessage,
                                                      DialogInterface.OnClickListener okClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.dialog_button_confirm, okClickListener)
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }

    /**
     * Error dialog offering a retry. Cancel only dismisses, while retry runs the caller's
     * listener. It cannot be closed by the close button or by touching outside.
     */
    public static CustomDialog showErrorRetryMessage(Context context,
                                                     String errorMessage,
                                                     DialogInterface.OnClickListener retryClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.dialog_button_cancel, (mDialog, which) -> mDialog.dismiss())
                .setPositiveButton(R.string.dialog_button_retry, retryClickListener)
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }

    /**
     * Builds display text from a server message and code. An empty or null msgStr falls back to
     * the generic API error string. An empty or null codeStr adds nothing, and any other code is
     * formatted through dialog_message_error_code. For example, ("", "E12") gives the generic text
     * followed directly by the formatted "E12" line, with no separator added here. The context
     * must be non-null.
     */
    public static String createErrorCodeMessage(Context context, String msgStr, String codeStr) {
        if (TextUtils.isEmpty(msgStr))
            msgStr = context.getString(R.string.dialog_message_error_api);
        Log.d(TAG, "errMsg:" + msgStr);
        if (TextUtils.isEmpty(codeStr))
            codeStr = "";
        else
            codeStr = context.getString(R.string.dialog_message_error_code, codeStr);
        Log.d(TAG, "errCode:" + codeStr);
        return msgStr + codeStr;
    }

    /**
     * VIP-required prompt with no title and a centred message. Buy runs okClickListener and cancel
     * only dismisses. Because the nine-argument overload is used, touching outside cancels it. The
     * context must be non-null here, since getString runs before the delegate's null guard.
     */
    public static CustomDialog showNeedVipMessage(Context context,
                                                  DialogInterface.OnClickListener okClickListener) {
        return showOkCancelMessage(context, null, context.getString(R.string.dialog_message_need_vip_to_use_feature),
                true, false,
                context.getString(R.string.dialog_button_buy_vip_now),
                okClickListener,
                context.getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Fills the defaults for the nine-argument overload: no close button, and a cancel button
     * labelled dialog_button_cancel that only dismisses.
     */
    public static CustomDialog showOkCancelMessage(Context context,
                                                   String titleStr,
                                                   String messageStr,
                                                   boolean messageIsCenter,
                                                   String okBtnStr,
                                                   DialogInterface.OnClickListener okClickListener) {
        return showOkCancelMessage(context,
                titleStr, messageStr, messageIsCenter, false,
                okBtnStr,
                okClickListener,
                context.getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }


    /**
     * General two-button dialog that every OK/Cancel variant above ends in. Unlike the error
     * dialogs, touching outside cancels it. A null titleStr is passed straight to the builder;
     * callers use null to mean no title.
     */
    public static CustomDialog showOkCancelMessage(Context context,
                                                   String titleStr,
                                                   String messageStr,
                                                   boolean messageIsCenter,
                                                   boolean isShowClose,
                                                   String okBtnStr,
                                                   DialogInterface.OnClickListener okClickListener,
                                                   String cancerlBtnStr,
                                                   DialogInterface.OnClickListener cancerlClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(titleStr)
                .setMessage(messageStr)
                .setMessageGravityIsCenter(messageIsCenter)
                .setPositiveButton(okBtnStr, okClickListener)
                .setNegativeButton(cancerlBtnStr, cancerlClickListener)
                .setHasClostButton(isShowClose)
                .setCanceledOnTouchOutside(true)
                .show();
        return dialog;
    }

    /**
     * Purchase confirmation. okBtnStr goes on the neutral slot, not the positive one, and
     * nuetronBtnStr with cancerlClickListener goes on the negative slot. The message is
     * left-aligned, and both the close button and outside-touch cancelling are enabled.
     */
    public static CustomDialog showBuyCheckMessage(Context context,
                                                   String titleStr,
                                                   String messageStr,
                                                   String okBtnStr,
                                                   DialogInterface.OnClickListener okClickListener,
                                                   String nuetronBtnStr,
                                                   DialogInterface.OnClickListener cancerlClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(titleStr)
                .setMessage(messageStr)
                .setMessageGravityIsCenter(false)
                .setNeutralButton(okBtnStr, okClickListener)
                .setNegativeButton(nuetronBtnStr, cancerlClickListener)
                .setHasClostButton(true)
                .setCanceledOnTouchOutside(true)
                .show();
        return dialog;
    }

    /**
     * Shortcut that passes a null title and a left-aligned message (messageIsCenter false) to the
     * five-argument overload.
     */
    public static CustomDialog showCofirmMessage(Context context,
                                                 String messageStr,
                                                 DialogInterface.OnClickListener okClickListener) {
        return showCofirmMessage(context, null, messageStr, false, okClickListener);
    }

    /**
     * Single-button notice with the fixed confirm label. It has no close button and ignores
     * outside touches, so okClickListener is the designed way out.
     */
    public static CustomDialog showCofirmMessage(Context context,
                                                 String titleStr,
                                                 String messageStr,
                                                 boolean messageIsCenter,
                                                 DialogInterface.OnClickListener okClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(titleStr)
                .setMessage(messageStr)
                .setMessageGravityIsCenter(messageIsCenter)
                .setPositiveButton(R.string.dialog_button_confirm, okClickListener)
                .setHasClostButton(false)
                .setCanceledOnTouchOutside(false)
                .show();
        return dialog;
    }

    /**
     * Payment confirmation for unlocking a full video. Under the title and message it places a
     * custom TextView showing the film's gold price. filmObject must be non-null, because its Gold
     * and MemberName fields are read after the guard.
     */
    public static CustomDialog showUnlockFullVideoDialog(Context context, FilmObject filmObject,
                                                         DialogInterface.OnClickListener okClickListener) {

        // The dialog starts as null so the guard can return it directly; that has the same effect
        // as returning null.
        CustomDialog dialog = null;
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return dialog;
        }
        // Concatenating with "" turns Gold into its decimal text, and its length later marks where
        // the smaller-sized suffix begins.
        String goldNumber = ("" + filmObject.Gold);
        String goldText = context.getString(R.string.dialog_message_gold);
        TextView mText = new TextView(context);
        mText.setTextColor(context.getResources().getColor(R.color.color_ffbb33));
        // The whole view defaults to 32sp, so the number is drawn large. Only the suffix is shrunk
        // by the span below.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.f);
        SpannableString spannableString = new SpannableString(goldNumber + goldText);
        // AbsoluteSizeSpan with dip=false takes pixels, hence the sp2px conversion. For example,
        // with goldNumber "150" and a goldText of length n, the span covers indexes 3 to 3+n, so
        // "150" stays at 32sp and the text after it is drawn at 12sp.
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenInfoUtil.sp2px(context, 12.f), false),
                goldNumber.length(),
                goldNumber.length() + goldText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mText.setText(spannableString);
        mText.setGravity(Gravity.CENTER);
        dialog = new CustomDialog.Builder(context, CustomDialog.Builder.DialogType.Default)
                .setHasClostButton(false)
                .setTitle(context.getString(R.string.dialog_title_unlock_full_video))
                .setMessage(context.getString(R.string.dialog_message_unlock__full_video, filmObject.MemberName))
                .setContentView(mText)
                .setNegativeButton(context.getString(R.string.dialog_button_cancel), (mDialog, which) -> mDialog.dismiss())
                .setPositiveButton(context.getString(R.string.dialog_button_confirm_pay), okClickListener)
                .show();
        return dialog;
    }

    /**
     * Update dialog with a single update-now button and no skip button. Outside touches do not
     * cancel it, and there is no close button. The version argument is not placed in this dialog.
     */
    public static CustomDialog showBigUpdateDialog(Context context, String version, String message,
                                                   DialogInterface.OnClickListener okClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        CustomDialog dialog = new CustomDialog.Builder(context, CustomDialog.Builder.DialogType.Edition)
                .setCanceledOnTouchOutside(false)
                .setHasClostButton(false)
                .setTitle(context.getString(R.string.dialog_title_find_new_version))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_button_update_now), okClickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // If the dialog is cancelled by any other route, the host Activity is
                    // finished. The user therefore cannot go back to the current screen while
                    // leaving the update unanswered.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ((Activity) context).finish();
                    }
                })
                .show();
        return dialog;
    }

    /**
     * Update dialog that can be skipped. It adds a version line and a skip button, and cancelling
     * runs the caller's cancelClickListener instead of finishing the Activity.
     */
    public static CustomDialog showSmallUpdateDialog(Context context, String version, String message,
                                                     DialogInterface.OnClickListener okClickListener,
                                                     DialogInterface.OnClickListener skipClickListener,
                                                     DialogInterface.OnCancelListener cancelClickListener) {
        if (context == null || ((Activity) context).isFinishing()) {//判斷時是否跟生命週期有衝突
            return null;
        }
        // The version is shown with the "Ver " prefix; plain string concatenation is used, so any
        // value is accepted as-is.
        String versionStr = "Ver " + version;
        CustomDialog dialog = new CustomDialog.Builder(context, CustomDialog.Builder.DialogType.Edition)
                .setCanceledOnTouchOutside(false)
                .setHasClostButton(false)
                .setTitle(context.getString(R.string.dialog_title_find_new_version))
                .setMessage(message)
                .setVersion(versionStr)
                .setPositiveButton(context.getString(R.string.dialog_button_update_now), okClickListener)
                .setNegativeButton(context.getString(R.string.dialog_button_skip), skipClickListener)
                .setOnCancelListener(cancelClickListener)
                .show();
        return dialog;
    }

    /**
     * Converts the Api82 result into an Api19_GetMemberInfoResult through that class's
     * constructor, so both overloads build the plan list the same way.
     */
    public static SubscribePlanListDialogFragment showSubscribePlanListDialog(Context context,
                                                                              Api82_GetSubInfoByIDResult subInfoObj,
                                                                              OnItemClickListener<SubscribePlanListObject> itemClickListener,
                                                                              DebounceClick planItemClickListener) {
        return showSubscribePlanListDialog(context, new Api19_GetMemberInfoResult(subInfoObj), itemClickListener, planItemClickListener);
    }

    /**
     * Unlike the dialog methods, this one has no null or finishing guard and reads
     * context.getString directly, so the context must be non-null.
     */
    public static SubscribePlanListDialogFragment showSubscribePlanListDialog(Context context,
                                                                              Api19_GetMemberInfoResult subInfoObj,
                                                                              OnItemClickListener<SubscribePlanListObject> itemClickListener,
                                                                              DebounceClick planItemClickListener) {
        // Builds one level-1 plan whose amount comes from subInfoObj.Sub1_Point, with the gold
        // icon, a hard-coded description literal and the trailing value 1.
        SubscribePlanListObject planObject = new SubscribePlanListObject(context.getString(R.string.subscribe_plan_text_level1),
                "解鎖 20部 精選視頻", subInfoObj.Sub1_Point, R.drawable.ic_gold, 1);
        // The list always holds exactly this one plan.
        ArrayList<SubscribePlanListObject> planList = new ArrayList<>();
        planList.add(planObject);
        // Only constructs the fragment with the member info, the plan list and both click
        // listeners; no show call is made in this method.
        return new SubscribePlanListDialogFragment(subInfoObj, planList, itemClickListener, planItemClickListener);
    }

}
