package cn.wl.android.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.wl.android.lib.core.ErrorBean;
import cn.wl.android.lib.data.core.DefResult;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Shows getLayoutResource() (a layout id or a ready View) under a status view for the loading,
 * empty and error states, calls initViewCreated, then loadData for the first load.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;

    private BehaviorSubject<Object> mDestroy = BehaviorSubject.create();

    private TextView mStatusView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDestroy = BehaviorSubject.create();
        Object layout = getLayoutResource();
        View content = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStatusView = new TextView(inflater.getContext());
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setBackgroundColor(Color.WHITE);
        mStatusView.setVisibility(View.GONE);
        root.addView(mStatusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        internalViewCreated(view, savedInstanceState);
        loadData();
    }

    protected void internalViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViewCreated(view, savedInstanceState);
    }

    protected abstract Object getLayoutResource();

    protected abstract void initViewCreated(View view, @Nullable Bundle savedInstanceState);

    /**
     * The first load, once the view is set up.
     */
    public void loadData() {
    }

    /**
     * Ends the stream when this fragment's view is destroyed.
     */
    public <T> ObservableTransformer<T, T> bindDestroy() {
        BehaviorSubject<Object> destroy = mDestroy;
        return upstream -> upstream.takeUntil(destroy);
    }

    /**
     * Delivers the stream on the main thread until the view is destroyed, failures as ErrorBean.
     */
    protected <T> void bindSub(Observable<T> observable, Consumer<T> doNext, Consumer<ErrorBean> doError) {
        observable.observeOn(AndroidSchedulers.mainThread())
                .compose(bindDestroy())
                .subscribe(new DefResult<T>() {
                    @Override
                    protected void doNext(@NonNull T data) throws Exception {
                        doNext.accept(data);
                    }

                    @Override
                    protected void doError(@NonNull ErrorBean error) throws Exception {
                        doError.accept(error);
                    }
                });
    }

    public void showLoading() {
        showStatus("加载中…");
    }

    public void showContent() {
        mStatusView.setVisibility(View.GONE);
    }

    public void showEmptyData(@NonNull ErrorBean error) {
        showStatus("暂无数据");
    }

    /**
     * Shows the error's message unless onInterceptDataMiss handles it.
     */
    public void dispatchDataMiss(@NonNull ErrorBean error) {
        if (!onInterceptDataMiss(error)) {
            showStatus(error.getMsg());
        }
    }

    public boolean onInterceptDataMiss(@NonNull ErrorBean error) {
        return false;
    }

    public void hideLoadingAlert() {
        if (mActivity instanceof BaseCommonActivity) {
            ((BaseCommonActivity) mActivity).hideLoadingAlert();
        }
    }

    private void showStatus(String text) {
        mStatusView.setText(text);
        mStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        mDestroy.onNext(this);
        super.onDestroyView();
    }
}
