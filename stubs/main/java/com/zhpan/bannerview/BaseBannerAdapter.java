// Stand-in for BannerViewPager (com.zhpan.bannerview): the banner's items and how each page is built.
package com.zhpan.bannerview;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> {
    final List<T> data = new ArrayList<>();

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
