package cn.wl.android.lib.core;

import java.util.List;

/**
 * One page of a paged list: its records, its number and how many pages there are.
 */
public class Page<T> {
    private final List<T> records;
    private final int current;
    private final int pages;

    public Page(List<T> records, int current, int pages) {
        this.records = records;
        this.current = current;
        this.pages = pages;
    }

    public List<T> getRecords() {
        return records;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * True while pages after this one remain.
     */
    public boolean hasData() {
        return current < pages;
    }
}
