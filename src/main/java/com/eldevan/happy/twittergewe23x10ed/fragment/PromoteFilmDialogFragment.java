/*
 * Shows a promotion as a bottom sheet. The constructor takes the promotion data, a cover URL and a
 * listener; onCreateView inflates the layout and fills it in initViews; onStart sizes and expands
 * the sheet and wires its close button. The card shows the title, the cover, a QR code built from
 * the promotion URL, the invite code and HTML info text. The two buttons hand the listener either
 * a snapshot of the card or the invite text plus URL, and the listener does the saving or copying.
 * onStart uses mView, so it relies on onCreateView having run first.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api49_PromoteFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PromoteFilmDialogFragment extends BottomSheetDialogFragment {

	private static final String TAG = "PromoteFilmDialogFragment";
	private Api49_PromoteFilmsResult promoteObj;
	private String coverImageUrl;
	private OnPromoteClickListener mListener;

	private View mView;
	private TextView titleText;
	private View shareBitmapView;
	private ImageView coverImg;
	private ImageView qrcodeImg;
	private TextView inviteText;
	private TextView infoText;
	private Button savePicBtn;
	private Button copyLinkBtn;
	private ProgressBar progressBar;

	/**
	 * Used when the system recreates the sheet. The promotion and the listener are not saved, so
	 * onCreate then closes it.
	 */
	public PromoteFilmDialogFragment() {
	}

	public PromoteFilmDialogFragment(Api49_PromoteFilmsResult promoteObj, String coverImageUrl, OnPromoteClickListener onPromoteClickListener) {
		this.promoteObj = promoteObj;
		this.coverImageUrl = coverImageUrl;
		this.mListener = onPromoteClickListener;
	}

	public interface OnPromoteClickListener {
		void onSavePicButtonClick(Bitmap bitmap);

		void onCopyLinkButtonClick(String link);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null promotion means the no-argument constructor was used. Because initViews reads
		// promoteObj fields directly, the sheet is closed instead, with setShowsDialog(false)
		// first so that no dialog is built for it.
		if (promoteObj == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
		Log.e(TAG, "onCreateDialog: ");
		// Builds the dialog with the custom bottom-sheet theme instead of the default one.
		return new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
	}

	@Override
	public void onStart() {
		Log.e("TAG", "onStart: ");
		super.onStart();

		BottomSheetDialog thisDialog = (BottomSheetDialog) getDialog();
		// Paints the sheet container with the translucent colour, so only the inflated layout's
		// own background shows.
		thisDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(R.color.translucent));

		thisDialog.setCanceledOnTouchOutside(false); // 禁止点击外部取消对话框

		FrameLayout bottomSheet = thisDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
		// The container height and the peek height are set to the same value and the state to
		// expanded, so the sheet opens fully at exactly that height.
		if (bottomSheet != null) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
			layoutParams.height = getPeekHeight();
			bottomSheet.setLayoutParams(layoutParams);
			BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
			bottomSheetBehavior.setPeekHeight(getPeekHeight());
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

			// For closing dialog
			mView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hiding through the behaviour lets the sheet slide away, after which
					// BottomSheetDialog closes itself.
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
				}
			});

		}
	}

	protected int getPeekHeight() {
		// Gives the height of a 16:9 area as wide as the screen minus 60dp. For example, with
		// real_width 1080 and dp2px returning 180 for 60dp: (1080 − 180) / 16 × 9 = 506.25,
		// truncated to 506.
		int videoHeight = (int) ((int) (new ScreenInfoUtil(getContext()).real_width - ScreenInfoUtil.dp2px(getContext(), 60)) / 16f * 9);
		// Adds 247dp for the rest of the card plus the title-bar dimension. With dp2px returning
		// 741 for 247dp, the result is 506 + 741 + that dimension.
		return videoHeight + ScreenInfoUtil.dp2px(getContext(), 247) + (int) getResources().getDimension(R.dimen.pay_type_title_view_height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_promote_films_dialog, container, false);

		initViews(mView);
		return mView;
	}

	private void initViews(View mView) {
		titleText = mView.findViewById(R.id.promote_dialog_title2);
		// promoteObj must be non-null from here on; onCreate closes the sheet when it is not.
		titleText.setText(promoteObj.Title);
		shareBitmapView = mView.findViewById(R.id.promote_share_bg_view);
		coverImg = mView.findViewById(R.id.promote_image_movie_cover);
		// If there is no cover URL, or no such view in the layout, the image keeps whatever the
		// layout sets.
		if (coverImg != null && !TextUtils.isEmpty(coverImageUrl))
			GlideUtils.loadImageByGlide(getContext(), coverImageUrl, coverImg);
		qrcodeImg = mView.findViewById(R.id.promote_image_qr_code);
		// Encoded at 400 × 400 pixels. If encoding fails, generateQRCode returns null and the
		// image view is left empty.
		Bitmap qrcodeBitmap = generateQRCode(promoteObj.URL, 400, 400);
		qrcodeImg.setImageBitmap(qrcodeBitmap);
		inviteText = mView.findViewById(R.id.promote_text_invite_code);
		// The same formatted invite line is reused as the first part of the copied text.
		inviteText.setText(getString(R.string.promote_text_invite_title, promoteObj.InviteCode));
		infoText = mView.findViewById(R.id.promote_text_info_html);
		try {
			// Info arrives URL-encoded, so it is decoded as UTF-8 before being rendered as HTML.
			// The catch covers only an unknown charset, and Java always supports UTF-8.
			String origin = URLDecoder.decode(promoteObj.Info, "UTF-8");
			infoText.setText(Html.fromHtml(origin));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		savePicBtn = mView.findViewById(R.id.promote_btn_save_pic);
		savePicBtn.setOnClickListener(new DebounceClick() {
			@Override
			public void onSingleClick(View view) {
				// Without a listener the click does nothing. The bitmap handed over is rendered
				// from shareBitmapView, the card area.
				if (mListener != null && shareBitmapView != null) {
					view.buildDrawingCache();
					mListener.onSavePicButtonClick(BitmapUtils.viewToBitmap(shareBitmapView));
				}
			}
		});
		copyLinkBtn = mView.findViewById(R.id.promote_btn_copy_link);
		copyLinkBtn.setOnClickListener(new DebounceClick() {
			@Override
			public void onSingleClick(View view) {
				if (mListener != null) {
					// Puts two line breaks between the invite line and the URL, leaving one blank
					// line. The fragment itself never touches the clipboard.
					String copiedUrl = getString(R.string.promote_text_invite_title, promoteObj.InviteCode) + "\n" + "\n" + promoteObj.URL;
					mListener.onCopyLinkButtonClick(copiedUrl);
				}
			}
		});
	}

	void setIsLoading(boolean isLoading) {
		if (progressBar != null)
			progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 生成二维码Bitmap
	 *
	 * @param content   内容
	 * @param widthPix  图片宽度
	 * @param heightPix 图片高度
	 * @return 二维码图片，生成失败时为 null
	 */
	public Bitmap generateQRCode(String content, int widthPix, int heightPix) {
		Bitmap bitmap = null;
		try {
			// A new encoder is built for each call. The size arguments are the pixel dimensions of
			// the returned bitmap, which initViews passes as 400 × 400.
			BarcodeEncoder encoder = new BarcodeEncoder();
			// 生成二维码
			bitmap = encoder.encodeBitmap(content, BarcodeFormat.QR_CODE, widthPix, heightPix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
