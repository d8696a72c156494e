/*
 * getItem builds one ImageFragment per URL, passing the URL in its arguments and a reference back
 * to this adapter. The fragment loads the picture and routes taps through that reference to
 * whichever listener the adapter holds at click time. instantiateItem sets the reference again on
 * every page it returns.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import java.util.List;

/**
 * Pager of an article's pictures, one page per URL. A tap on a picture goes to the listener.
 */
public class ArticleCommentListPageAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list object is stored, not copied, so the page count and URLs follow later
     * changes to it.
     */
    private List<String> mImageUrls;
    private OnArticleCommentListPageAdapterListener mListener;

    public ArticleCommentListPageAdapter(FragmentManager manager, int behavior, List<String> imageUrls) {
        super(manager, behavior);
        mImageUrls = imageUrls;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ImageFragment.ARG_URL, mImageUrls.get(position));
        fragment.setArguments(args);
        fragment.mAdapter = this;
        return fragment;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns a fragment that the FragmentManager already holds, for
        // example after the activity is recreated, without calling getItem; such a fragment has no
        // adapter reference, so it is set again here, while the URL survives in its arguments.
        Object item = super.instantiateItem(container, position);
        if (item instanceof ImageFragment) {
            ((ImageFragment) item).mAdapter = this;
        }
        return item;
    }

    public void addOnArticleCommentListPageAdapterListener(OnArticleCommentListPageAdapterListener listener) {
        // A null listener is ignored, so once set the listener can only be replaced.
        if (listener != null) {
            mListener = listener;
        }
    }

    public interface OnArticleCommentListPageAdapterListener {
        void onArticleCommentListPageAdapterClickImageView(String picUrl);
    }

    public static class ImageFragment extends Fragment {
        static final String ARG_URL = "article_image_url";
        ArticleCommentListPageAdapter mAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.item_article_comment_list_page, container, false);
            // Without arguments the URL is null and is passed on as is, both to the image loader
            // and to the click callback.
            final String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
            GlideUtils.loadImageByGlide(getContext(), url, imageView);
            imageView.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    if (mAdapter != null && mAdapter.mListener != null) {
                        mAdapter.mListener.onArticleCommentListPageAdapterClickImageView(url);
                    }
                }
            });
            return imageView;
        }
    }
}
