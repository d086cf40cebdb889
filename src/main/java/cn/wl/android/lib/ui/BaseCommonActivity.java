package cn.wl.android.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import cn.wl.android.lib.ui.common.LoadingDialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Sets its content from getLayoutResource() (a layout id or a ready View), then calls
 * initViewCreated. Offers the loading alert, streams that end with the activity, and one pending
 * request for a result from another app.
 */
public abstract class BaseCommonActivity extends AppCompatActivity {
    private static final int REQUEST_FOR_RESULT = 0x5E1;

    protected FragmentActivity mActivity;

    private final BehaviorSubject<Object> mDestroy = BehaviorSubject.create();

    private LoadingDialog mLoadingDialog;

    private OnResult mOnResult;

    public interface OnResult {
        /**
         * The returned data, or null when the user cancelled.
         */
        void onResult(@Nullable Intent data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Object layout = getLayoutResource();
        if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            setContentView((Integer) layout);
        }
        initViewCreated(savedInstanceState);
    }

    protected abstract Object getLayoutResource();

    protected abstract void initViewCreated(@Nullable Bundle savedInstanceState);

    public void showLoadingAlert(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMsg(msg);
        mLoadingDialog.show();
    }

    public void hideLoadingAlert() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Ends the stream when this activity is destroyed.
     */
    public <T> ObservableTransformer<T, T> bindDestroy() {
        return upstream -> upstream.takeUntil(mDestroy);
    }

    /**
     * Starts another app's screen and hands its answer to onResult.
     */
    public void startForResult(Intent intent, OnResult onResult) {
        mOnResult = onResult;
        startActivityForResult(intent, REQUEST_FOR_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnResult onResult = mOnResult;
        if (requestCode == REQUEST_FOR_RESULT && onResult != null) {
            mOnResult = null;
            onResult.onResult(resultCode == RESULT_OK ? data : null);
        }
    }

    @Override
    protected void onDestroy() {
        mDestroy.onNext(this);
        hideLoadingAlert();
        super.onDestroy();
    }
}
