package cn.wl.android.lib.ui.common;

import cn.wl.android.lib.R;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The lists' load-more footer: loading, failed (tap to retry) and ended.
 */
public class LoadView extends LoadMoreView {
    private final Runnable mOnRetry;

    public LoadView(Runnable onRetry) {
        mOnRetry = onRetry;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.getView(getLoadFailViewId()).setOnClickListener(v -> mOnRetry.run());
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.tv_load_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_load_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_load_end;
    }
}
