/*
 * Binds each banner page to an ad picture. It loads the picture as a bitmap, then resizes the
 * page's image view so its height keeps the bitmap's aspect ratio at the view's current width. It
 * then shows the bitmap, or reloads the picture through the animated loader when its extension is
 * gif. Each page uses the single layout from getLayoutId.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class VipInfoAdBannerAdapter extends BaseBannerAdapter<SysADObject> {

    private Context mContext;

    public VipInfoAdBannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder<SysADObject> holder, SysADObject data, int position, int pageSize) {
        final ImageView adView = holder.itemView.findViewById(R.id.banner_image);

        GlideUtils.loadImageFileByGlide(mContext, data.adPic,
                new GlideUtils.OnGlideUtilsListener() {
                    @Override
                    public void onLoadFinish(Bitmap bitmap) {

                        if (bitmap != null) {
                            final int orgW = bitmap.getWidth();
                            final int orgH = bitmap.getHeight();

                            // Resize the view to keep the image's aspect ratio at the current width
                            adView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int containerWidth = adView.getWidth();

                                    // Worked example: a 1080 x 540 bitmap gives a ratio of 2.0, so
                                    // a view 720 px wide becomes 360 px tall.
                                    float ratio = (float) orgW / orgH;
                                    int containerHeight = (int) ((float) containerWidth / ratio);

                                    // A new RelativeLayout.LayoutParams replaces the view's params
                                    // outright, so any rules or margins set in the layout are not
                                    // carried over.
                                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(containerWidth, containerHeight );
                                    adView.setLayoutParams(rlp);
                                }
                            });
                        }


                        String ext = "";
                        if (data.adPic.contains(".")) {
                            ext = data.adPic.substring(data.adPic.lastIndexOf(".") + 1);
                        }

                        // Uses the same extension rule as the ad fragment: the text after the last
                        // dot, in any case. A gif is loaded again through the animated loader
                        // instead of being shown from the decoded bitmap.
                        if (ext.toLowerCase().equals("gif")) {
                            GlideUtils.loadGifImageByGlide(mContext, data.adPic, adView);
                        }
                        else {
                            adView.setImageBitmap(bitmap);
                        }

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_fragment_vip_info_ad_banner;
    }

}
