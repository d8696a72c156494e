/*
 * Builds and shows modal dialogs from one of three inflated layouts, filling a title, a scrolling
 * message, an optional version line, custom content and up to three buttons. The nested Builder
 * collects text, listeners and flags through chained setters, and create() applies them all in one
 * pass. Views whose text is empty are hidden, and a single click handler wrapped by DebounceClick
 * routes every button and the close icon to its stored listener, then dismisses unless
 * auto-dismiss is off. show() builds, widens the window and displays; showErrorMessageDialog wraps
 * that for a one-button error notice.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;

public class CustomDialog extends Dialog {

    private static final String TEXT_RETRY = "%s (%s)";

    private static final int COUNT_DOWN_RETRY = 5;

    /**
     * Set by Builder.create(), together with the two fields below; a dialog made directly through
     * a constructor leaves them null.
     */
    public TextView titleView;

    public TextView messageView;

    public TextView versionView;

    /**
     * A theme id of 0 lets Dialog fall back to the context's default dialog theme.
     */
    public CustomDialog(Context context) {
        this(context, 0);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Uses the default layout and theme with only a confirm button, so the message gets centered;
     * the close icon stays visible and also dismisses.
     */
    public static void showErrorMessageDialog(Context context, CharSequence errorMessage) {
        new CustomDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.dialog_button_confirm, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public static class Builder {

        /**
         * Only three layouts exist: Default and Edition share dialog_default, and Edition differs
         * only in allowing the version line to appear.
         */
        public enum DialogType {
            Default,
            Type1,
            Type1_vertical,
            Edition
        }

        private Context mContext;

        private DialogType mDialogType = DialogType.Default;

        private CharSequence mTitle;

        private CharSequence mMessage;

        private CharSequence mVersion;


        private View mContentView;

        private DialogInterface.OnShowListener mOnShowListener;

        private DialogInterface.OnCancelListener mOnCancelListener;

        private DialogInterface.OnDismissListener mOnDismissListener;

        private DialogInterface.OnClickListener mPositiveButtonClickListener;

        private DialogInterface.OnClickListener mNeutralButtonClickListener;

        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        private CharSequence mPositiveButtonText;

        private CharSequence mNeutralButtonText;

        private CharSequence mNegativeButtonText;

        private int mThemeResId;

        /**
         * When true, each button or close-icon click dismisses the dialog after its listener runs;
         * when false, the listener must dismiss the dialog itself.
         */
        boolean isAutoDismiss = true;

        private int mContentViewId;

        private boolean mCancelable = true;

        private boolean mCanceledOnTouchOutside = true;

        private boolean mHasCloseButton = true;

        /**
         * True forces centered message text; false keeps the layout's own gravity, unless create()
         * finds at most one button and centers it anyway.
         */
        private boolean mMessageIsCenter = true;


        /**
         * Overwritten by each create() call, so it refers to the close icon of the most recently
         * built dialog.
         */
        private ImageView closeImage;

        /**
         * Uses AppTheme_Dialog and the Default type; the isAutoDismiss assignment only restates
         * the field's default.
         */
        public Builder(Context context) {
            this(context, R.style.AppTheme_Dialog);
            isAutoDismiss = true;
        }

        public Builder(Context context,int themeStyle) {
            mContext = context;
            mThemeResId = themeStyle;
        }

        /**
         * Unlike the other overloads, this one sets everything directly and leaves isAutoDismiss
         * at its default of true.
         */
        public Builder(Context context, int themeStyle, DialogType dialogType) {
            mContext = context;
            mThemeResId = themeStyle;
            mDialogType = dialogType;
        }

        public Builder(Context context, DialogType dialogType) {
            this(context, R.style.AppTheme_Dialog);
            mDialogType = dialogType;
            isAutoDismiss = true;
        }

        /**
         * Passing false keeps the dialog open after clicks, including on the close icon, which
         * then does nothing.
         */
        public Builder(Context context, DialogType dialogType, boolean isAutoDismiss) {
            this(context, R.style.AppTheme_Dialog);
            mDialogType = dialogType;
            this.isAutoDismiss = isAutoDismiss;
        }

        public Builder setTitle(@StringRes int id) {
            mTitle = mContext.getText(id);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            mMessage = mContext.getText(id);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setVersion(CharSequence version) {
            mVersion = version;
            return this;
        }

        /**
         * Clears any view set earlier, so whichever overload runs last wins; an id of 0 means no
         * custom content.
         */
        public Builder setContentView(@LayoutRes int id) {
            mContentViewId = id;
            mContentView = null;
            return this;
        }

        /**
         * Resets the layout id so that create() adds only this view.
         */
        public Builder setContentView(View view) {
            mContentViewId = 0;
            mContentView = view;
            return this;
        }

        public Builder setHasClostButton(boolean hasCloseButton){
            this.mHasCloseButton = hasCloseButton;
            return this;
        }

        public Builder setMessageGravityIsCenter(boolean isCenter) {
            this.mMessageIsCenter = isCenter;
            return this;
        }

        /**
         * Falls back to the shared confirm label.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            return  setPositiveButton(R.string.dialog_button_confirm, listener);
        }

        public Builder setPositiveButton(@StringRes int id, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = mContext.getText(id);
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(DialogInterface.OnClickListener listener) {
            return setNeutralButton(R.string.dialog_button_close, listener);
        }

        public Builder setNeutralButton(@StringRes int id, DialogInterface.OnClickListener listener) {
            mNeutralButtonText = mContext.getText(id);
            mNeutralButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonClickListener = listener;
            return this;
        }

        /**
         * Gives a cancel label with no listener, so a click only dismisses the dialog, and only
         * when auto-dismiss is on.
         */
        public Builder setNegativeButton() {
            return setNegativeButton(R.string.dialog_button_cancel, null);
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            return setNegativeButton(R.string.dialog_button_cancel, listener);
        }

        public Builder setNegativeButton(@StringRes int id, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = mContext.getText(id);
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, so one Builder can produce
         * several independent dialogs.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext, mThemeResId);

            LayoutInflater inflater = LayoutInflater.from(mContext);

            // Edition has no layout of its own and falls through to dialog_default.
            int layoutId = R.layout.dialog_default;
            if (mDialogType == DialogType.Type1) {
                layoutId = R.layout.dialog_type1;
            }
            if (mDialogType == DialogType.Type1_vertical) {
                layoutId = R.layout.dialog_type1_vertical;
            }

            // Inflated without a parent, so the root's XML layout params are dropped; the next
            // call supplies full width and wrap-content height instead.
            View layout = inflater.inflate(layoutId, null, false);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.titleView = layout.findViewById(R.id.dialog_title);
            // When Strings.isEmpty reports the title empty, the title view is removed from the
            // layout with GONE instead of showing blank space.
            if (!Strings.isEmpty(mTitle)) {
                dialog.titleView.setText(mTitle);
            } else {
                dialog.titleView.setVisibility(View.GONE);
            }


            dialog.messageView = layout.findViewById(R.id.dialog_message);

            if (!Strings.isEmpty(mMessage)) {
                dialog.messageView.setText(mMessage);
                // ScrollingMovementMethod lets a message longer than the view's height scroll
                // inside the TextView.
                dialog.messageView.setMovementMethod(new ScrollingMovementMethod());
                if (mMessageIsCenter == true) {
                    dialog.messageView.setGravity(Gravity.CENTER);
                }
            } else {
                dialog.messageView.setVisibility(View.GONE);
            }

            dialog.versionView = layout.findViewById(R.id.dialog_text_version);
            // The version line appears only for the Edition type, and only when the layout holds
            // that view; otherwise its visibility stays whatever the layout sets.
            if (mDialogType == DialogType.Edition && dialog.versionView != null && !Strings.isEmpty(mVersion)) {
                dialog.versionView.setVisibility(View.VISIBLE);
                dialog.versionView.setText(mVersion);
            }

            FrameLayout container = layout.findViewById(R.id.dialog_container);
            // The two setContentView overloads clear each other, so at most one of these two
            // blocks adds content.
            if (mContentView != null) {
                mContentView.requestFocus();
                container.addView(mContentView);
            }
            if (mContentViewId != 0) {
                container.addView(inflater.inflate(mContentViewId, container, false));
            }

            // The close icon's id matches no case here, so clicking it only runs the auto-dismiss
            // step below; with isAutoDismiss false it has no effect.
            View.OnClickListener listener = DebounceClick.wrap(v -> {
                switch (v.getId()) {
                    case R.id.dialog_positive_button:
                        if (mPositiveButtonClickListener != null) {
                            mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        break;
                    case R.id.dialog_neutral_button:
                        if (mNeutralButtonClickListener != null) {
                            mNeutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        break;
                    case R.id.dialog_negative_button:
                        if (mNegativeButtonClickListener != null) {
                            mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                }
                if (isAutoDismiss) {
                    dialog.dismiss();
                }
            });

            closeImage = layout.findViewById(R.id.dialog_close);
            if (mHasCloseButton) {
                closeImage.setOnClickListener(listener);
                closeImage.setVisibility(View.VISIBLE);
            } else {
                closeImage.setVisibility(View.GONE);
            }


            // Counts the visible buttons, from 0 to 3, for the gravity rule further down.
            int count = 0;

            Button positiveButton = layout.findViewById(R.id.dialog_positive_button);
            // A button with empty text is hidden and gets no click handler; the same rule holds
            // for the neutral and negative buttons.
            if (!Strings.isEmpty(mPositiveButtonText)) {
                positiveButton.setText(mPositiveButtonText);
                positiveButton.setOnClickListener(listener);
                count++;
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            Button neutralButton = layout.findViewById(R.id.dialog_neutral_button);
            if (!Strings.isEmpty(mNeutralButtonText)) {
                neutralButton.setText(mNeutralButtonText);
                neutralButton.setOnClickListener(listener);
                count++;
            } else {
                neutralButton.setVisibility(View.GONE);
            }

            Button negativeButton = layout.findViewById(R.id.dialog_negative_button);
            if (!Strings.isEmpty(mNegativeButtonText)) {
                negativeButton.setText(mNegativeButtonText);
                negativeButton.setOnClickListener(listener);
                count++;
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // Listeners are attached only when set, so the Dialog's own defaults are kept
            // otherwise.
            if (mOnShowListener != null) {
                dialog.setOnShowListener(mOnShowListener);
            }
            if (mOnCancelListener != null) {
                dialog.setOnCancelListener(mOnCancelListener);
            }
            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }

            // This overrides mMessageIsCenter: for example, with only a confirm button, count is 1
            // and the message is centered even after setMessageGravityIsCenter(false).
            if (count <= 1) {
                dialog.messageView.setGravity(Gravity.CENTER);
            }

            // Both flags default to true, so a plain Builder allows back-press and outside-touch
            // cancelling.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

            return dialog;
        }

        /**
         * Returns the dialog it shows, so callers can keep it and dismiss it later.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            if (window != null) {
                // Stretches the window to the full screen width while its height follows the
                // content.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            dialog.show();

            return dialog;
        }
    }
}
