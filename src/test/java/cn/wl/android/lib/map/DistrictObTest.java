package cn.wl.android.lib.map;

import static org.junit.Assert.*;

import cn.wl.android.lib.map.DistrictOb.District;
import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistrictObTest implements DistrictOb.OnCallback {
    private final List<List<List<LatLng>>> saved = new ArrayList<>();
    private List<List<LatLng>> cache;

    public boolean checkMapMask() { return cache != null; }
    public List<List<LatLng>> getMapMask() { return cache; }
    public void saveMapMask(List<List<LatLng>> list) { saved.add(list); }

    private static List<LatLng> fresh() throws Exception {
        Field f = DistrictOb.class.getDeclaredField("mLastResult");
        f.setAccessible(true);
        f.set(null, null);
        return ((PolylineOptions) DistrictOb.getDistrictOb().blockingFirst().mOverlayLine.get(0)).getPoints();
    }

    @Test
    public void masksFromSearchOrCacheAndDraws() throws Exception {
        DistrictOb.setCallback(this);
        assertEquals(12, fresh().size());
        assertEquals(1, saved.size());
        DistrictOb.setCallback(null);
        District d = DistrictOb.getDistrictOb().blockingFirst();
        assertSame(saved.get(0).get(0), ((PolylineOptions) d.mOverlayLine.get(0)).getPoints());

        DistrictOb.setCallback(this);
        cache = Collections.singletonList(Arrays.asList(new LatLng(30, 100), new LatLng(31, 101), new LatLng(30, 100)));
        assertSame(cache.get(0), fresh());
        cache = new ArrayList<>();
        assertEquals(12, fresh().size());
        assertEquals(2, saved.size());

        BaiduMap map = new BaiduMap();
        List<Overlay> drawn = d.drawToMap(map);
        assertEquals(map.getOverlays(), drawn);
        assertEquals(2, drawn.size());
        assertTrue(drawn.get(1).getOptions() instanceof PolygonOptions);
        assertTrue(d.drawToMap(null).isEmpty());
    }
}
