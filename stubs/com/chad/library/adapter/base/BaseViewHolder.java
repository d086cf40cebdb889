// Replacement for the adapter library's view holder (no registry serves that library): holds an
// item's view and finds the views inside it.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }
}
