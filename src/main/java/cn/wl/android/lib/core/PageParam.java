package cn.wl.android.lib.core;

/**
 * The page a paged list asks for next; pages count from 1.
 */
public class PageParam {
    public static final int FIRST_PAGE = 1;

    private int page = FIRST_PAGE;

    public static PageParam create() {
        return new PageParam();
    }

    public void resetPage() {
        page = FIRST_PAGE;
    }

    public void nextPage(int current) {
        page = current + 1;
    }

    public int getPage() {
        return page;
    }
}
