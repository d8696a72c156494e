/*
 * Compound button that inflates one of several icon-and-label layouts into itself, chosen by the
 * wa_layout_type attribute, then applies the icon, label, image size, background color and corner
 * shape read from XML. Child views are exposed as public fields for direct changes, and setters
 * cover image size, colors, tint and the selected label color. Two animation paths exist: spinning
 * the add icon and then swapping its image, and a heart overlay that scales in or out over the
 * icon and then updates the icon's tint. Attribute fields must be filled before createLayout()
 * runs, which each constructor does through init().
 */
package com.eldevan.happy.twittergewe23x10ed.shared.custom_view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldevan.happy.twittergewe23x10ed.R;

public class WaImageTextButton extends ConstraintLayout {
    private Context mContext;
    public Button button;
    /**
     * Backs the isSelected override; setSelected below stores it here and does not call the View's
     * own setSelected.
     */
    private boolean isSelected;

    public enum WaImageTextType {
        Default,
        Img24,
        Img36,
        Img48,
        NoText
    }


    public ImageView imageView;
    public ImageView addIcon;
    public TextView nameText;
    /**
     * 0 by default; 1 to 5 and 99 pick specific layouts, and any other value falls back to the
     * img24 layout.
     */
    public int layoutType;
    /**
     * -1 means "not given", and createLayout() then keeps the size set in the layout XML.
     */
    int imageWidth;
    int imageHeight;
    String text;
    int drawableId;
    boolean isCircleView;
    int cardBackgroundColor;
    boolean hasCardBackgroundColor;
    public CardView cardView;
    public RelativeLayout imageBgView;
    public RelativeLayout animBgView;



    /**
     * No attributes are read here, so the sizes must be set to -1 explicitly; left at 0,
     * createLayout() would shrink the image to zero width and height.
     */
    public WaImageTextButton(Context context) {
        super(context);
        this.mContext = context;
        imageWidth = imageHeight = -1;
        init(context, null);
    }



    public WaImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    }

    public WaImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads every attribute in one pass; any attribute left unset keeps the default passed
            // to its getter.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaImageTextButton);
            try {
                layoutType = typedArray.getInt(R.styleable.WaImageTextButton_wa_layout_type, 0);
                text = typedArray.getString(R.styleable.WaImageTextButton_wa_text);
                drawableId = typedArray.getResourceId(R.styleable.WaImageTextButton_wa_icon, 0);
                // -1 marks width and height as not given, and hasValue tells whether a color was
                // given. createLayout() then leaves the layout's own values.
                cardBackgroundColor = typedArray.getColor(R.styleable.WaImageTextButton_wa_image_bg_color, -1);
                hasCardBackgroundColor = typedArray.hasValue(R.styleable.WaImageTextButton_wa_image_bg_color);
                imageWidth = typedArray.getDimensionPixelSize(R.styleable.WaImageTextButton_wa_image_width, -1);
                imageHeight = typedArray.getDimensionPixelSize(R.styleable.WaImageTextButton_wa_image_height, -1);
                isCircleView = typedArray.getBoolean(R.styleable.WaImageTextButton_wa_is_circle, false);
            } finally {
                // Recycled in finally so the TypedArray is returned even if a getter throws.
                typedArray.recycle();
            }
        }
        createLayout();
    }

    private void createLayout() {
        // Adjust layout based on the layoutType
        switch (layoutType) {
            // Case 1 and the default case inflate the same layout; only cases 4 and 5 look up
            // addIcon, so for every other type it stays null and the add-icon methods do nothing.
            case 1:
                inflate(getContext(), R.layout.item_button_image_text_img24, this);
                break;
            case 2:
                inflate(getContext(), R.layout.item_button_image_text_img36_right_menu_add, this);
                break;
            case 3:
                inflate(getContext(), R.layout.item_button_image_text_img48, this);
                break;
            case 4:
                inflate(getContext(), R.layout.item_button_image_text_img56_right_menu_add, this);
                addIcon  = findViewById(R.id.add_icon);
                break;
            case 5:
                inflate(getContext(), R.layout.item_button_image_text_img48_right_menu_add, this);
                addIcon  = findViewById(R.id.add_icon);
                break;
            case 99:
                inflate(getContext(), R.layout.item_button_image_text_img36_no_title, this);
                break;
            default:
                inflate(getContext(), R.layout.item_button_image_text_img24, this);
                break;
        }


        // findViewById returns null for any id the chosen layout lacks; only nameText is
        // null-checked below, and the other lookups are used without a check.
        button = this.findViewById(R.id.button);
        imageView = this.findViewById(R.id.image_icon);
        nameText = this.findViewById(R.id.text_name);
        cardView = this.findViewById(R.id.img_circle_view);
        imageBgView = this.findViewById(R.id.image_icon_bg);
        animBgView = this.findViewById(R.id.anim_bg);





        // Called before the size setters; the radius is only computed on a later layout pass, once
        // cardView has a measured width.
        setCricleImg(isCircleView);
        // A missing wa_icon gives 0, which clears the image instead of keeping any drawable set in
        // the layout.
        if (drawableId != 0) {
            Drawable drawable = AppCompatResources.getDrawable(mContext,drawableId);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }


        // The XML color goes to imageBgView, not cardView; setCardBackgroundColor is the separate
        // path for the card.
        if (hasCardBackgroundColor) {
            setImageBackgroundColor(cardBackgroundColor);
        }


        if (imageWidth != - 1) {
            setImageWidth(imageWidth);
        }
        if (imageHeight != - 1) {
            setImageHeight(imageHeight);
        }


        // A layout without a label view leaves nameText null, so the text is skipped.
        if (nameText != null) {
            nameText.setText(text);
        }

    }

    public interface AddIconAnimCallback {
        void onAnimFinished();
    }
    /**
     * Reports the inner button's id, which callers can compare against in click handlers.
     */
    public int getButtonID() {
        return button.getId();
    }



    /**
     * The listener is never removed, so it reruns on every layout pass and keeps the radius in
     * step with size changes; each call adds one more listener. Example: a 48 px wide card gets a
     * radius of 24 px, which turns a square card into a circle.
     */
    public void setCricleImg(boolean isCricle) {


        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在这里确保 cardView 已经被测量，你可以安全地获取它的尺寸
                if (cardView != null) {
                    if (isCricle == true) {
                        float radius = cardView.getWidth() / 2.0f; // 圆角半径为宽度的一半，制造圆形效果
                        cardView.setRadius(radius);
                    } else{
                        cardView.setRadius(0);
                    }

                }
            }
        });

    }
    /**
     * Colors the RelativeLayout behind the icon; setCardBackgroundColor colors the CardView.
     */
    public void setImageBackgroundColor(int color) {
        imageBgView.setBackgroundColor(color);
    }

    public void setCardBackgroundColor(int color) {
        cardView.setCardBackgroundColor(color);
    }

    /**
     * Width is in pixels; the image view already holds layout params from inflation, so they can
     * be edited in place.
     */
    public void setImageWidth(int w) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = w;
        imageView.setLayoutParams(layoutParams);
    }

    public void setImageHeight(int h) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = h;
        imageView.setLayoutParams(layoutParams);
    }

    public void setAddIconImage(int resID) {
        if (addIcon != null) {
            addIcon.setImageResource(resID);
        }
    }

    /**
     * 0 to 1800 degrees is five full turns about the icon's center; the duration converts seconds
     * to milliseconds, so 0.5 gives 500 ms. When addIcon is null no animation runs and the
     * callback is never called, and the callback must not be null.
     */
    public void setAddIconRotateAnim(float animTimeSec, AddIconAnimCallback callback) {
        if (addIcon != null) {


            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f, 1800f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );

            rotateAnimation.setDuration((long)(animTimeSec * 1000));
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback.onAnimFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            addIcon.startAnimation(rotateAnimation);
        }
    }
    /**
     * Copies the icon's params, which must be RelativeLayout params or the cast throws, and
     * centers a temporary heart over the icon inside imageBgView. A value of 1 grows the heart and
     * then tints the icon red; a value of 0 tints the icon white at once and shrinks the heart.
     */
    public void setFavoriteIconAnimIsFavorite(int isFavorite) {
        final ImageView heart = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) imageView.getLayoutParams());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        heart.setImageResource(R.drawable.ic_heart_ef6a6e_e);
        heart.setLayoutParams(layoutParams);
        imageBgView.addView(heart);

        if (isFavorite == 1) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, "scaleX", 0.1f, 1f);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleX.setDuration(100);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, "scaleY", 0.1f, 1f);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleY.setDuration(100);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            // Adding the listener right after start() still catches the end, because the animation
            // advances on later frames.
            animatorSet.start();

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The red tint is applied only after the heart finishes growing, and then the
                    // overlay is removed.
                    setImageViewTintCoior(ContextCompat.getColor(mContext, R.color.color_ef6a6e));
                    imageBgView.removeView(heart);


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else if(isFavorite == 0){
            // The white tint is applied before the shrink animation, so the icon loses its red
            // tint at once while the heart fades down over 200 ms.
            setImageViewTintCoior(ContextCompat.getColor(mContext, android.R.color.white));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, "scaleX", 1f, 0.1f);
            scaleX.setInterpolator(new OvershootInterpolator());
            scaleX.setDuration(200);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, "scaleY", 1f, 0.1f);
            scaleY.setInterpolator(new OvershootInterpolator());
            scaleY.setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.start();

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    imageBgView.removeView(heart);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * The image swaps only when the rotation ends; if addIcon is null, neither the rotation nor
     * the swap happens.
     */
    public void setAddIconImageWithAnim(int resID, float animTimeSec) {
        setAddIconRotateAnim(animTimeSec, new AddIconAnimCallback() {
            @Override
            public void onAnimFinished() {
                setAddIconImage(resID);

            }
        });

    }

    /**
     * MULTIPLY multiplies each icon pixel by the given color, so opaque white leaves the icon's
     * own colors unchanged, which undoes the red tint.
     */
    public void setImageViewTintCoior( int color) {
        imageView.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }


    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only the label color follows the flag: white when selected, gray_4a4a4a otherwise.
     */
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        if (selected) {
            nameText.setTextColor(Color.WHITE);
        } else {
            nameText.setTextColor(mContext.getResources().getColor(R.color.gray_4a4a4a));

        }
    }
}
