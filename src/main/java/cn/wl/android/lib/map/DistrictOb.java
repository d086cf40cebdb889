/*
 * Builds map overlays that shade everything outside a set of district boundaries and outline those
 * boundaries. getDistrictOb picks the boundary source: the in-memory result, the OnCallback store,
 * or a Baidu DistrictSearch. transformLine turns the polylines into a District, and
 * District.drawToMap adds them to a BaiduMap. The static fields mLastResult, mDrawBound and
 * mCallback are shared by every caller.
 */
package cn.wl.android.lib.map;

import cn.wl.android.lib.R;
import cn.wl.android.lib.utils.Lists;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.HoleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonHoleOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.blankj.utilcode.util.ColorUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图边界
 *
 */
public class DistrictOb {
    /**
     * Rectangle from latitude -80 to 80 and longitude 0 to 178, closed by repeating its first
     * point.
     */
    public static final List<LatLng> worldBounds = new ArrayList<>();

    private static final int BG_COLOR;
    private static final int LN_COLOR;

    static {
        worldBounds.add(new LatLng(80, 178));
        worldBounds.add(new LatLng(-80, 178));
        worldBounds.add(new LatLng(-80, 0));
        worldBounds.add(new LatLng(80, 0));
        worldBounds.add(new LatLng(80, 178));

        // Both colours are resolved once, when the class is first loaded.
        BG_COLOR = ColorUtils.getColor(R.color.map_bg);
        LN_COLOR = ColorUtils.getColor(R.color.map_line);
    }

    public interface OnCallback {
        boolean checkMapMask();

        List<List<LatLng>> getMapMask();

        void saveMapMask(List<List<LatLng>> list);
    }

    /**
     * Set only by the first transformLine call that gets non-empty lines while this is null; later
     * calls leave it as it is.
     */
    public static volatile LatLngBounds mDrawBound;

    /**
     * Once set, getDistrictOb serves this list and makes no disk or network request.
     */
    private static volatile List<List<LatLng>> mLastResult;

    private static OnCallback mCallback;

    /**
     * 设置边界缓存的读写回调
     */
    public static void setCallback(OnCallback callback) {
        DistrictOb.mCallback = callback;
    }

    public static class District {
        public final List<OverlayOptions> mOverlayLine = new ArrayList<>();
        public final List<OverlayOptions> mOverlayOver = new ArrayList<>();

        /**
         * Null arguments are skipped, so a caller can add only a line or only a mask.
         */
        public void addLine(OverlayOptions line, OverlayOptions over) {
            if (line != null) mOverlayLine.add(line);
            if (over != null) mOverlayOver.add(over);
        }

        /**
         * All lines are added before the masks, so the returned overlays keep that order. A null
         * map adds nothing and yields an empty list.
         */
        public List<Overlay> drawToMap(BaiduMap map) {
            List<Overlay> result;
            if (map == null) {
                result = new ArrayList<>(0);
            } else {
                result = new ArrayList<>();
                for (OverlayOptions line : mOverlayLine) result.add(map.addOverlay(line));
                for (OverlayOptions over : mOverlayOver) result.add(map.addOverlay(over));
            }
            return result;
        }
    }

    public static Observable<District> getDistrictOb() {
        List<List<LatLng>> local = mLastResult;
        OnCallback callback = mCallback;
        // The memory cache is checked first. Without a callback, or when checkMapMask returns
        // false, the network is used.
        if (local != null) { // 内存缓存
            return Observable.just(local)
                    .observeOn(Schedulers.io())
                    .map(DistrictOb::transformLine);
        } else if (callback == null || !callback.checkMapMask()) { // 无需本地缓存
            return getNetworkData().subscribeOn(Schedulers.io());
        } else { // 加载本地缓存
            // A failed read becomes an empty list, so a broken cache falls back to the network
            // instead of erroring.
            return Observable.fromCallable(() -> callback.getMapMask())
                    .onErrorReturn(throwable -> new ArrayList<>(0))
                    .flatMap(list -> {
                        // An empty cache goes to the network; a non-empty one is also kept in
                        // memory.
                        if (Lists.isEmpty(list)) return getNetworkData();

                        mLastResult = list;
                        return Observable.just(transformLine(list));
                    }).subscribeOn(Schedulers.io());
        }
    }

    private static Observable<District> getNetworkData() {
        return Observable.create(emitter -> {
            DistrictSearch districtSearch = DistrictSearch.newInstance();
            districtSearch.setOnDistrictSearchListener(districtResult -> {
                // On a null or failed result, an empty District is still emitted, so subscribers
                // get one item and completion rather than an error.
                District district = new District();
                if (districtResult != null
                        && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    mLastResult = districtResult.polylines;
                    OnCallback callback = mCallback;
                    if (callback != null) callback.saveMapMask(mLastResult);
                    district = transformLine(mLastResult);
                }
                emitter.onNext(district);
                emitter.onComplete();
            });
            DistrictSearchOption districtSearchOption = new DistrictSearchOption()
                    .cityName("四川省")
                    .districtName("");
            // Registered before the search starts, so disposing mid-search destroys the
            // DistrictSearch.
            emitter.setCancellable(districtSearch::destroy);
            districtSearch.searchDistrict(districtSearchOption);
        });
    }

    private static District transformLine(List<List<LatLng>> lines) {
        District district = new District();
        if (!Lists.isEmpty(lines)) {
            // 覆盖全图的遮罩
            PolygonOptions polygon = new PolygonOptions();
            polygon.points(worldBounds).fillColor(BG_COLOR);

            // 遮罩中镂空的区域
            List<HoleOptions> holeList = new ArrayList<>();

            LatLngBounds.Builder boundsBuilder = null;
            // The bounds are only computed while no bound exists, so the first result fixes the
            // drawing area.
            if (mDrawBound == null) boundsBuilder = new LatLngBounds.Builder();
            for (List<LatLng> line : lines) {
                district.addLine(new PolylineOptions().width(6).isThined(false).points(line).color(LN_COLOR).zIndex(1), null);

                PolygonHoleOptions holeOptions = new PolygonHoleOptions();
                holeOptions.addPoints(line);
                holeList.add(holeOptions);

                if (boundsBuilder != null) {
                    // 只有纬度大于20的点计入显示范围
                    for (LatLng p : line) {
                        // A point at latitude 30.6 widens the bounds, while one at 19.5 is
                        // ignored.
                        if (p.latitude > 20) boundsBuilder.include(p);
                    }
                }
            }
            if (boundsBuilder != null) mDrawBound = boundsBuilder.build();

            // Every boundary ring becomes a hole in the single world polygon, leaving those areas
            // unshaded.
            polygon.addHoleOptions(holeList);
            district.addLine(null, polygon);
        }
        return district;
    }
}
