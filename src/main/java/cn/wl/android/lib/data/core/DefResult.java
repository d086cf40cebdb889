package cn.wl.android.lib.data.core;

import androidx.annotation.NonNull;

import cn.wl.android.lib.core.ErrorBean;
import cn.wl.android.lib.miss.NetMiss;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

import java.io.IOException;

/**
 * Hands a stream on to doNext and doError, then doFinally: with true after an error, with false on
 * completion. A network failure reaches doError as a NetMiss; a failure in doNext ends the stream
 * as an error.
 */
public abstract class DefResult<T> implements Observer<T> {
    private Disposable mDisposable;

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(@NonNull T t) {
        try {
            doNext(t);
        } catch (Exception e) {
            mDisposable.dispose();
            onError(e);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        try {
            doError(new ErrorBean(e instanceof IOException ? new NetMiss(e) : e));
            doFinally(true);
        } catch (Exception ex) {
            throw Exceptions.propagate(ex);
        }
    }

    @Override
    public void onComplete() {
        try {
            doFinally(false);
        } catch (Exception ex) {
            throw Exceptions.propagate(ex);
        }
    }

    protected abstract void doNext(T data) throws Exception;

    protected abstract void doError(ErrorBean error) throws Exception;

    protected void doFinally(boolean fromMiss) throws Exception {
    }
}
