package cn.wl.android.lib.core;

/**
 * A failed request as the screens see it: the cause, the message to show, and where it came from.
 */
public class ErrorBean {
    private final Throwable error;
    private final String msg;
    private int mode;
    private boolean loadMore;

    public ErrorBean(Throwable error) {
        this.error = error;
        String message = error == null ? null : error.getMessage();
        this.msg = message == null ? "请求失败" : message;
    }

    public Throwable getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
