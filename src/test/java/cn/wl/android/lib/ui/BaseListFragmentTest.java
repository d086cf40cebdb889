package cn.wl.android.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.wl.android.lib.R;
import cn.wl.android.lib.core.Page;
import cn.wl.android.lib.miss.EmptyMiss;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import io.reactivex.Observable;
import java.io.IOException;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {
    public static class Host extends BaseActivity {
        protected Object getLayoutResource() { return new FrameLayout(this); }
        protected void initViewCreated(Bundle state) {}
    }

    public static class ListFragment extends BaseListFragment {
        final Deque<Object> server = new ArrayDeque<>();
        final List<Integer> asked = new ArrayList<>();
        boolean plain;

        protected Object getLayoutResource() {
            SwipeRefreshLayout refresh = new SwipeRefreshLayout(requireContext());
            refresh.setId(R.id.refresh_layout);
            RecyclerView rv = new RecyclerView(requireContext());
            rv.setId(R.id.rv_content);
            refresh.addView(rv);
            return refresh;
        }

        protected void initViewCreated(View view, Bundle state) {}

        protected BaseQuickAdapter createAdapter() {
            return new BaseQuickAdapter<String>(android.R.layout.simple_list_item_1) {
                protected void convert(BaseViewHolder holder, String item) { ((TextView) holder.itemView).setText(item); }
            };
        }

        @SuppressWarnings("unchecked")
        protected void loadData(boolean isLoadMore) {
            super.loadData(isLoadMore);
            asked.add(getPageParam().getPage());
            Object answer = server.remove();
            if (plain) bindListSub(answer instanceof Throwable ? Observable.<List<String>>error((Throwable) answer)
                    : Observable.just((List<String>) answer), rows -> getAdapter().setNewData(new ArrayList<>(rows)));
            else bindPageSub(isLoadMore, answer instanceof Throwable ? Observable.<Page<String>>error((Throwable) answer)
                    : Observable.just((Page<String>) answer), rows -> {
                if (isLoadMore) getAdapter().addData(rows); else getAdapter().setNewData(new ArrayList<>(rows));
            });
        }

        TextView status() {
            ViewGroup root = (ViewGroup) getView();
            return (TextView) root.getChildAt(root.getChildCount() - 1);
        }

        String shown() {
            StringBuilder s = new StringBuilder();
            RecyclerView rv = rvContent;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                TextView t = row instanceof TextView ? (TextView) row : null;
                if (t == null) for (int id : new int[] {R.id.tv_load_loading, R.id.tv_load_fail, R.id.tv_load_end})
                    if (row.findViewById(id).getVisibility() == View.VISIBLE) t = row.findViewById(id);
                s.append(t.getText()).append('|');
            }
            return s.toString();
        }
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    private static ListFragment start(Object... answers) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListFragment f = new ListFragment();
        f.server.addAll(Arrays.asList(answers));
        f.plain = answers[0] instanceof List;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void loadsRefreshesAndPages() {
        ListFragment f = start(new Page<>(Arrays.asList("a", "b"), 2, 3), new Page<>(Arrays.asList("c"), 3, 3),
                new Page<>(Arrays.asList("d"), 1, 1));
        assertEquals(View.VISIBLE, f.status().getVisibility());
        assertEquals("加载中…", f.status().getText().toString());
        idle();
        assertEquals(View.GONE, f.status().getVisibility());
        assertEquals("a|b|c|没有更多了|", f.shown());
        ((Host) f.requireActivity()).showLoadingAlert("…");
        f.onRefresh();
        idle();
        assertEquals("d|没有更多了|", f.shown());
        assertEquals(Arrays.asList(1, 3, 1), f.asked);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsMisses() {
        ListFragment f = start(new EmptyMiss(), new Page<>(Arrays.asList("a"), 1, 2), new IllegalStateException(),
                new Page<>(Arrays.asList("b"), 2, 2), new IOException());
        idle();
        assertEquals(View.VISIBLE, f.status().getVisibility());
        assertEquals("暂无数据", f.status().getText().toString());
        f.onRefresh();
        idle();
        assertEquals(View.GONE, f.status().getVisibility());
        assertEquals("a|加载失败，点击重试|", f.shown());
        f.rvContent.findViewById(R.id.tv_load_fail).performClick();
        idle();
        assertEquals("a|b|没有更多了|", f.shown());
        f.onRefresh();
        idle();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("a|b|没有更多了|", f.shown());
        assertEquals(View.GONE, f.status().getVisibility());
        assertEquals(Arrays.asList(1, 1, 2, 2, 1), f.asked);
    }

    @Test
    public void plainListRefreshFailureStopsSpinner() {
        ListFragment f = start(Arrays.asList("a"), new IOException());
        idle();
        f.refLayout.setRefreshing(true);
        f.onRefresh();
        idle();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("a|没有更多了|", f.shown());
        assertFalse(f.refLayout.isRefreshing());
    }

    @Test
    public void loadingAlertShowsAndCloses() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showLoadingAlert("处理中…");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("处理中…", ((TextView) d.findViewById(R.id.tv_loading)).getText().toString());
        host.hideLoadingAlert();
        assertFalse(d.isShowing());
        host.showLoadingAlert("保存中…");
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals("保存中…", ((TextView) d.findViewById(R.id.tv_loading)).getText().toString());
    }
}
