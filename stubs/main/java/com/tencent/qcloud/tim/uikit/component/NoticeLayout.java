// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): the chat's notice strip (empty here).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoticeLayout extends LinearLayout {
    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void alwaysShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
