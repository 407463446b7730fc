// Stand-in for the tjbaobao app framework: RecyclerView with list/grid shortcuts and per-item grid spans.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tjbaobao.framework.entity.base.BaseListInfo;

import java.util.List;

public class BaseRecyclerView<Holder extends BaseRecyclerView.BaseViewHolder, Info> extends RecyclerView {

    public BaseRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toListView() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void toListView(int orientation, boolean reverseLayout) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, reverseLayout));
    }

    public void toGridView(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * In a grid, item i takes infoList.get(i).getSpanSize() columns; a list layout is left as it is.
     */
    public void setSpanSizeConfig(final List<? extends BaseListInfo> infoList) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return infoList.get(position).getSpanSize();
                }
            });
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        // Called once, right after the holder is created.
        public abstract void onInitView(View itemView);

        // Called on bind when the item carries a nested adapter (BaseListInfo.getAdapter()).
        public void onInitAdapter(RecyclerView.Adapter<?> adapter) {
        }
    }
}
