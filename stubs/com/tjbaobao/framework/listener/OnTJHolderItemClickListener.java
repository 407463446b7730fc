// Stand-in for the tjbaobao app framework: click on a view inside a list item.
package com.tjbaobao.framework.listener;

import android.view.View;

public interface OnTJHolderItemClickListener<Info> {
    void onClick(View view, Info info, int position);
}
