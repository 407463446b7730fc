// Stand-in for the tjbaobao app framework: RecyclerView adapter over a list, with item and holder-view click listeners.
package com.tjbaobao.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tjbaobao.framework.entity.base.BaseListInfo;
import com.tjbaobao.framework.listener.OnTJHolderItemClickListener;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<Holder extends BaseRecyclerView.BaseViewHolder, Info> extends RecyclerView.Adapter<Holder> {
    protected final List<Info> infoList;
    private final int itemLayoutRes;
    private OnItemClickListener<Holder, Info> onItemClickListener;
    private OnTJHolderItemClickListener<Info> onTJHolderItemClickListener;
    private int[] holderClickViewTypes = new int[0];

    public BaseRecyclerAdapter(List<Info> infoList) {
        this(infoList, 0);
    }

    public BaseRecyclerAdapter(List<Info> infoList, int itemLayoutRes) {
        this.infoList = infoList;
        this.itemLayoutRes = itemLayoutRes;
    }

    // The layout inflated for a view type; by default the one given to the constructor.
    public int onGetLayout(int viewType) {
        return itemLayoutRes;
    }

    public abstract Holder onGetHolder(View view, int viewType);

    public abstract void onBindViewHolder(Holder holder, Info info, int position);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onGetLayout(viewType), parent, false);
        Holder holder = onGetHolder(view, viewType);
        holder.onInitView(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Info info = infoList.get(position);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(holder, infoList.get(adapterPosition), adapterPosition);
            }
        });
        if (info instanceof BaseListInfo && ((BaseListInfo) info).getAdapter() != null) {
            holder.onInitAdapter(((BaseListInfo) info).getAdapter());
        }
        if (onTJHolderItemClickListener != null && isHolderClickViewType(holder.getItemViewType())
                && holder.itemView instanceof ViewGroup) {
            setHolderClick(holder, (ViewGroup) holder.itemView);
        }
        onBindViewHolder(holder, info, position);
    }

    // Every view inside the item reports its clicks to the holder listener.
    private void setHolderClick(final Holder holder, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                if (onTJHolderItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onTJHolderItemClickListener.onClick(v, infoList.get(adapterPosition), adapterPosition);
                }
            });
            if (child instanceof ViewGroup) {
                setHolderClick(holder, (ViewGroup) child);
            }
        }
    }

    private boolean isHolderClickViewType(int viewType) {
        for (int type : holderClickViewTypes) {
            if (type == viewType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    // BaseListInfo items give their own type; any other item is type 0.
    @Override
    public int getItemViewType(int position) {
        Info info = infoList.get(position);
        if (info instanceof BaseListInfo) {
            return ((BaseListInfo) info).getType();
        }
        return 0;
    }

    public OnItemClickListener<Holder, Info> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Holder, Info> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only items whose view type is one of viewTypes report the clicks on the views they contain.
     */
    public void setOnTJHolderItemClickListener(OnTJHolderItemClickListener<Info> listener, int... viewTypes) {
        this.onTJHolderItemClickListener = listener;
        this.holderClickViewTypes = viewTypes;
    }

    public interface OnItemClickListener<Holder, Info> {
        void onItemClick(Holder holder, Info info, int position);
    }
}
