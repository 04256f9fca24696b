/*
 * Groups map points whose screen positions lie close together at the current zoom and shows one
 * marker per group. Items live in a locked list that any thread may change. Clustering works on a
 * copy, projects every point to screen pixels and groups them. redraw then replaces all previous
 * markers and records which group each new marker stands for, which onMarkerClick looks up. The
 * constructor registers no listeners, so the caller has to hand this object to the map for
 * camera-stop redraws and clicks to arrive.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.valsazo.qibangyilian.tool.baidutool.Cluster;
import com.valsazo.qibangyilian.tool.baidutool.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点聚合：按当前缩放级别下的屏幕距离把相互靠近的点聚为一组，每组一个标记。
 * 作为地图的状态监听（每次地图状态变化结束时重新聚合）和标记点击监听：
 * 单个点的标记交给 OnClusterItemClickListener，多个点的标记交给 OnClusterClickListener。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {

    /** 屏幕上与一组的第一个点相距不超过此距离（dp）的点归入该组 */
    private static final int CLUSTER_DISTANCE_DP = 60;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final Context context;
    private final BaiduMap map;
    /**
     * Main-thread handler, so cluster() can be called from background threads while the overlays
     * are still changed on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<T>();
    /**
     * Maps each marker currently on the map to its group; rebuilt on every redraw and read by
     * onMarkerClick.
     */
    private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    /**
     * A single Runnable instance is posted on every cluster() call.
     */
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            redraw();
        }
    };

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        synchronized (items) {
            items.addAll(newItems);
        }
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    /** 重新聚合并重画标记；可在任意线程调用，在主线程执行 */
    public void cluster() {
        handler.post(redraw);
    }

    /** 按当前缩放级别聚合：依次取未归组的点为新组的第一个点，再把与它相距不超过聚合距离的未归组点并入 */
    private List<Cluster<T>> getClusters() {
        List<T> snapshot;
        synchronized (items) {
            // Copying under the lock lets addItems or clearItems run during the slower projection
            // and grouping below.
            snapshot = new ArrayList<T>(items);
        }
        Projection projection = map.getProjection();
        int n = snapshot.size();
        Point[] points = new Point[n];
        for (int i = 0; i < n; i++) {
            points[i] = projection.toScreenLocation(snapshot.get(i).getPosition());
        }
        // The threshold is in pixels at the current zoom, so the same points merge when zoomed out
        // and split when zoomed in.
        int maxDistance = Util.dp2px(CLUSTER_DISTANCE_DP);
        boolean[] taken = new boolean[n];
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        for (int i = 0; i < n; i++) {
            if (taken[i]) {
                continue;
            }
            List<T> members = new ArrayList<T>();
            double latitude = 0;
            double longitude = 0;
            for (int j = i; j < n; j++) {
                // Distance is measured to the group's first point, not to its center: with points
                // at 0, 40 and 70 dp along a line, the first two group and the third starts a new
                // group (70 > 60). Starting j at i counts the first point itself, at distance 0.
                if (!taken[j] && Math.hypot(points[j].x - points[i].x, points[j].y - points[i].y) <= maxDistance) {
                    taken[j] = true;
                    members.add(snapshot.get(j));
                    latitude += snapshot.get(j).getPosition().latitude;
                    longitude += snapshot.get(j).getPosition().longitude;
                }
            }
            // The marker position is the plain mean of member latitudes and longitudes;
            // members.size() is at least 1 because point i always joins.
            clusters.add(new Cluster<T>(new LatLng(latitude / members.size(), longitude / members.size()), members));
        }
        return clusters;
    }

    private void redraw() {
        // All old markers are removed first, so no marker on the map points to a stale group.
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (Cluster<T> cluster : getClusters()) {
            // A lone point keeps its own icon; only groups of two or more get the counted circle.
            BitmapDescriptor icon = cluster.getSize() == 1
                    ? cluster.getItems().get(0).getBitmapDescriptor() : clusterIcon(cluster.getSize());
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon));
            markers.put(marker, cluster);
        }
    }

    /** 多个点的标记：圆底上写点数 */
    private BitmapDescriptor clusterIcon(int size) {
        TextView textView = new TextView(context);
        textView.setText(String.valueOf(size));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // The 32 dp minimums keep small counts round; longer numbers widen the view.
        textView.setMinWidth(Util.dp2px(32));
        textView.setMinHeight(Util.dp2px(32));
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(0x19, 0x76, 0xD2));
        textView.setBackground(background);
        return BitmapDescriptorFactory.fromView(textView);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Runs redraw directly in the map's callback rather than posting it.
        redraw();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            // Returns false for markers not added here, leaving the click unhandled.
            return false;
        }
        if (cluster.getSize() == 1) {
            // Each branch returns false when no listener is set.
            return onClusterItemClickListener != null
                    && onClusterItemClickListener.onClusterItemClick(cluster.getItems().get(0));
        }
        return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
    }
}
