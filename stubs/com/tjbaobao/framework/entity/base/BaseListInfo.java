// Stand-in for the tjbaobao app framework: list item base (view type, grid span, nested adapter).
package com.tjbaobao.framework.entity.base;

import androidx.recyclerview.widget.RecyclerView;

public class BaseListInfo {
    private int type;
    private int spanSize = 1;
    private RecyclerView.Adapter<?> adapter;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }
}
