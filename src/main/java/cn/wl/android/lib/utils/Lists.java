package cn.wl.android.lib.utils;

import java.util.Collection;

public class Lists {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
