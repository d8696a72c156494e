/*
 * Shows a bottom sheet offering two photo sources, camera or album, and reports the choice as a
 * ServiceChatUploadPhotoType value through the listener given to the constructor. onCreateView
 * inflates the layout and wires the option clicks. onStart, which the lifecycle runs afterwards,
 * sizes the sheet, opens it fully expanded and stores the BottomSheetBehavior that the close icon
 * and the album option use to hide it. A progress bar in the layout can be toggled through
 * setIsLoading once the view exists.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ServiceChatUploadPhotoDialogFragment extends BottomSheetDialogFragment {

    private static final String TAG = "ServiceChatUploadPhotoDialogFragment";
    public BottomSheetBehavior<FrameLayout> behavior;
    public TextView titleText;
    public TextView cameraText;
    public TextView albumText;
    private View mView;
    private ProgressBar progressBar;
    private View keyboardBgView;

    private OnItemClickListener<ServiceChatUploadPhotoType> mItemClickListener;


    /**
     * With this constructor mItemClickListener stays null, so tapping an option reports nothing,
     * though the album option still hides the sheet.
     */
    public ServiceChatUploadPhotoDialogFragment() {
    }

    /**
     * The listener is kept only in a field, not in the fragment's arguments, so it is absent on
     * any instance built through the no-argument constructor.
     */
    public ServiceChatUploadPhotoDialogFragment(OnItemClickListener<ServiceChatUploadPhotoType> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public enum ServiceChatUploadPhotoType {
        Camera,
        Album
    }


    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        Log.e(TAG, "onCreateDialog: ");
        return new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: ");
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the Material library's frame that wraps this fragment's view, so
        // the color and size set here apply to the whole sheet.
        dialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(R.color.translucent));
        dialog.setCanceledOnTouchOutside(true);
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Height and peek height get the same value, so the collapsed and expanded sheet are
            // the same size.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // mView was assigned in onCreateView, which runs before onStart.
            ImageView closeImg = mView.findViewById(R.id.dialog_close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BottomSheetDialog cancels itself when its sheet reaches STATE_HIDDEN, so
                    // hiding also closes the dialog.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }
    }

    /**
     * The height is one title row plus two button rows, one for each option. Each dimension,
     * already in pixels, is truncated before adding, so 48.5 + 50.5 + 50.5 gives 48 + 50 + 50 =
     * 148.
     */
    protected int getPeekHeight() {
        return (int) getResources().getDimension(R.dimen.pay_type_title_view_height) + (int) getResources().getDimension(R.dimen.button_height) + (int) getResources().getDimension(R.dimen.button_height);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_service_chat_upload_photo_dialog, container, false);
        initViews(mView);
        return mView;
    }

    private void initViews(View view) {

        titleText = mView.findViewById(R.id.dialog_title);
        cameraText = mView.findViewById(R.id.dialog_text_camera);
        // The camera option leaves the sheet open, while the album option below hides it before
        // calling the listener.
        cameraText.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(ServiceChatUploadPhotoType.Camera);
                }
            }
        });
        albumText = mView.findViewById(R.id.dialog_text_album);
        albumText.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                // behavior is assigned in onStart, so this depends on the sheet having started and
                // found its frame.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(ServiceChatUploadPhotoType.Album);
                }
            }
        });
        progressBar = mView.findViewById(R.id.dialog_progress);
    }

    /**
     * progressBar is assigned in initViews, so this must be called only after onCreateView.
     */
    void setIsLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final RelativeLayout rlBody = (RelativeLayout) view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
