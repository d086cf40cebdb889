/*
 * Base fragment for list screens. It finds an optional RecyclerView and SwipeRefreshLayout by id
 * and connects them to a lazily built adapter. Pull-to-refresh and the adapter's load-more request
 * both become loadData(boolean) calls. bindListSub and bindPageSub subscribe to a subclass's
 * Observable and update the content, refresh and load-more states from each result. Errors are
 * tagged with a mode (1 for list, 2 for page) and a load-more flag, which onInterceptDataMiss
 * reads to choose between an empty view, a toast or a failed footer. mPageParam is shared: it is
 * reset on a fresh load and advanced from each page result.
 */
package cn.wl.android.lib.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.wl.android.lib.R;
import cn.wl.android.lib.core.ErrorBean;
import cn.wl.android.lib.core.Page;
import cn.wl.android.lib.core.PageParam;
import cn.wl.android.lib.data.core.DefResult;
import cn.wl.android.lib.miss.EmptyMiss;
import cn.wl.android.lib.miss.NetMiss;
import cn.wl.android.lib.ui.common.LoadView;
import cn.wl.android.lib.utils.Toasts;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Built on the first getAdapter call. tryCompleteStatus, tryFailureStatus and
     * onInterceptDataMiss dereference it directly, so they rely on getAdapter having run first,
     * for example through initRecyclerView.
     */
    private BaseQuickAdapter mAdapter;

    /**
     * Created only by getPageParam. While it stays null, the reset in loadData and the advance in
     * tryNextPageParam are both skipped.
     */
    private PageParam mPageParam;

    protected RecyclerView rvContent;

    protected SwipeRefreshLayout refLayout;

    @Override
    protected void internalViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.internalViewCreated(view, savedInstanceState);
        // Both views are optional; a layout without these ids just skips that setup.
        rvContent = view.findViewById(R.id.rv_content);
        refLayout = view.findViewById(R.id.refresh_layout);
        if (rvContent != null) {
            initRecyclerView(rvContent);
        }
        if (refLayout != null) {
            initRefreshLayout(refLayout);
        }
    }

    protected void initRefreshLayout(SwipeRefreshLayout refLayout) {
        refLayout.setOnRefreshListener(this);
    }

    protected void initRecyclerView(RecyclerView rvContent) {
        rvContent.setLayoutManager(getLayoutManager());
        rvContent.setAdapter(getAdapter());
    }

    @SuppressWarnings("unchecked")
    protected abstract BaseQuickAdapter createAdapter();

    protected BaseQuickAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = createAdapter();
            // Load-more footer whose callback puts the adapter back into the completed load-more
            // state.
            mAdapter.setLoadMoreView(new LoadView(() -> mAdapter.loadMoreComplete()));
            mAdapter.setOnLoadMoreListener(this);
        }
        return mAdapter;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Final, so a refresh always goes through loadData(false); subclasses customise
     * loadData(boolean) instead.
     */
    @Override
    public final void loadData() {
        loadData(false);
    }

    /**
     * Returns true before the adapter exists, so a first load still counts as empty and shows
     * loading.
     */
    protected boolean isEmptyAdapter() {
        if (mAdapter != null) {
            return mAdapter.getData().isEmpty();
        }
        return true;
    }

    /**
     * Only a fresh load resets paging. The full loading view appears only when the list is empty,
     * so refreshing over existing rows keeps them visible. It starts no request itself.
     */
    protected void loadData(boolean isLoadMore) {
        if (!isLoadMore) {
            if (mPageParam != null) {
                mPageParam.resetPage();
            }
            if (isEmptyAdapter()) {
                showLoading();
            }
        }
    }

    /**
     * Shorter overloads pass null for the missing handlers, so the default error and finally
     * handling applies.
     */
    protected <T> void bindListSub(Observable<List<T>> observable, Consumer<List<T>> doNext) {
        bindListSub(observable, doNext, null, null);
    }

    protected <T> void bindListSub(Observable<List<T>> observable, Consumer<List<T>> doNext, Consumer<ErrorBean> doFail) {
        bindListSub(observable, doNext, doFail, null);
    }

    /**
     * 请求列表数据
     */
    protected <T> void bindListSub(Observable<List<T>> observable, Consumer<List<T>> doNext, @Nullable Consumer<ErrorBean> doFail, @Nullable Consumer<Boolean> doFinally) {
        // The stream is tied to the fragment's destroy via bindDestroy, and results are delivered
        // on the main thread so the handlers can touch views.
        observable
                .compose(bindDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefResult<List<T>>() {
                    @Override
                    protected void doNext(@NonNull List<T> data) throws Exception {
                        showContent();
                        doNext.accept(data);
                        // A plain list has no further pages, so load-more is always ended after a
                        // result.
                        tryCompleteStatus(false);
                    }

                    @Override
                    protected void doError(@NonNull ErrorBean error) throws Exception {
                        // Mode 1 marks a list error, never a load-more one; onInterceptDataMiss
                        // branches on this mode.
                        error.setLoadMore(false);
                        error.setMode(1);
                        if (doFail != null) {
                            doFail.accept(error);
                        } else {
                            tryFinishRefresh();
                            dispatchDataMiss(error);
                        }
                    }

                    @Override
                    protected void doFinally(boolean isEmpty) throws Exception {
                        // A custom doFinally replaces hideLoadingAlert, so it must hide the
                        // loading alert itself if one is shown.
                        if (doFinally != null) {
                            doFinally.accept(isEmpty);
                        } else {
                            hideLoadingAlert();
                        }
                    }
                });
    }

    protected <T> void bindPageSub(final boolean isLoadMore, Observable<Page<T>> observable, Consumer<List<T>> doNext) {
        bindPageSub(isLoadMore, observable, doNext, null, null);
    }

    protected <T> void bindPageSub(final boolean isLoadMore, Observable<Page<T>> observable, Consumer<List<T>> doNext, Consumer<ErrorBean> doFail) {
        bindPageSub(isLoadMore, observable, doNext, doFail, null);
    }

    /**
     * 请求分页数据
     */
    protected <T> void bindPageSub(final boolean isLoadMore, Observable<Page<T>> observable, Consumer<List<T>> doNext, @Nullable Consumer<ErrorBean> doFail, @Nullable Consumer<Boolean> doFinally) {
        observable
                .compose(bindDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefResult<Page<T>>() {
                    @Override
                    protected void doNext(@NonNull Page<T> page) throws Exception {
                        showContent();
                        // Passes the page's current number to mPageParam before the records are
                        // handed on, so the next load-more request built from getPageParam moves
                        // forward.
                        tryNextPageParam(page);
                        doNext.accept(page.getRecords());
                        // When page.hasData() is false, loadMoreEnd is called and the footer stops
                        // requesting further pages.
                        tryCompleteStatus(page.hasData());
                    }

                    @Override
                    protected void doError(@NonNull ErrorBean error) throws Exception {
                        error.setLoadMore(isLoadMore);
                        error.setMode(2);
                        if (doFail != null) {
                            doFail.accept(error);
                        } else {
                            // With an empty list or a fresh load, the error takes over the screen.
                            // A load-more failure on a list that has rows only marks the footer
                            // failed, keeping those rows.
                            if (isEmptyAdapter() || !isLoadMore) {//空态画面或者显示不是加载更多
                                tryFinishRefresh();
                                dispatchDataMiss(error);
                            } else {//加载更多
                                tryFailureStatus();
                            }
                        }
                    }

                    @Override
                    protected void doFinally(boolean isEmpty) throws Exception {
                        if (doFinally != null) {
                            doFinally.accept(isEmpty);
                        } else {
                            hideLoadingAlert();
                        }
                    }
                });
    }

    protected PageParam getPageParam() {
        if (mPageParam == null) {
            mPageParam = createPageParam();
        }
        return mPageParam;
    }

    protected PageParam createPageParam() {
        return PageParam.create();
    }

    private void tryNextPageParam(Page page) {
        if (mPageParam != null) {
            mPageParam.nextPage(page.getCurrent());
        }
    }

    @Override
    public boolean onInterceptDataMiss(@NonNull ErrorBean error) {
        // Example for mode 2 with an EmptyMiss: on load-more with 20 rows shown, it is treated as
        // the end of data. On a fresh load, or with an empty list, the list is cleared and the
        // empty view shown. A NetMiss with rows shows a toast. Any other error with rows fails the
        // footer. Cases not handled here fall through to super.
        switch (error.getMode()) {
            case 2: {
                final boolean isLoadMore = error.isLoadMore();
                final Throwable miss = error.getError();
                if (miss instanceof EmptyMiss) {
                    if (isLoadMore && !isEmptyAdapter()) {
                        tryCompleteStatus(false);
                    } else {
                        mAdapter.setNewData(null);//清空列表数据
                        showEmptyData(error);
                    }
                    return true;
                } else if (miss instanceof NetMiss) {
                    if (!isEmptyAdapter()) {
                        Toasts.show(error.getMsg());
                        return true;
                    }
                } else if (!isEmptyAdapter()) {//一般错误
                    tryFailureStatus();
                    return true;
                }
            }
            break;
            // For mode 1, a NetMiss with rows only toasts. Any other error clears the list and
            // still falls through to super.
            case 1: {
                final Throwable miss = error.getError();
                if (miss instanceof NetMiss) {
                    if (!isEmptyAdapter()) {
                        Toasts.show(error.getMsg());
                        return true;
                    }
                } else {
                    mAdapter.setNewData(null);//清空列表数据
                }
            }
            break;
        }
        return super.onInterceptDataMiss(error);
    }

    /**
     * 每次完成,尝试恢复初始状态
     */
    protected void tryCompleteStatus(boolean hasData) {
        // The refresh indicator is stopped first, then load-more is completed, and it is ended
        // only when no more data is expected.
        tryFinishRefresh();
        mAdapter.loadMoreComplete();
        if (!hasData) {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * 加载更多错误
     */
    protected void tryFailureStatus() {
        tryFinishRefresh();
        // Only an in-progress load-more is marked failed, so a failed refresh leaves the footer
        // untouched.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    protected void tryFinishRefresh() {
        // The refresh layout may be absent, and it is only reset when it is actually spinning.
        if (refLayout != null && refLayout.isRefreshing()) {
            refLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more skips the page reset and the full loading view done for a fresh load.
        loadData(true);
    }

}
