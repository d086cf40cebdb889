package cn.wl.android.lib.miss;

/**
 * A request that succeeded but found no data.
 */
public class EmptyMiss extends Exception {
    public EmptyMiss() {
        super("暂无数据");
    }
}
