// Stand-in for FlowLayout (com.zhy.view.flowlayout): the tags' data, their views and the preset selection.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    final List<T> data;
    final Set<Integer> preset = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... poses) {
        preset.clear();
        for (int pos : poses) {
            preset.add(pos);
        }
        if (layout != null) {
            layout.fill();
        }
    }
}
