package cn.wl.android.lib.miss;

/**
 * A request that failed on the network.
 */
public class NetMiss extends Exception {
    public NetMiss(Throwable cause) {
        super("网络连接失败", cause);
    }
}
