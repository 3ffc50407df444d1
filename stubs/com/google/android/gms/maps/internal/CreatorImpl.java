// Stand-in for the map renderer that Google Play services provides behind ICreator (its CreatorImpl), which can't run
// here: it answers the delegates of the served play-services-maps 17.0.0 (MapView, SupportMapFragment, GoogleMap,
// CameraUpdateFactory, BitmapDescriptorFactory, Marker, Polyline, UiSettings, Projection) in the same process. A map
// draws a plain grey placeholder; its markers, polylines, camera moves, settings and listeners are kept in
// CreatorImpl.maps, where they can be read.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CreatorImpl {
    /** Every map made so far, oldest first. */
    public static final List<MapState> maps = new ArrayList<>();
    private static zze creator;

    static synchronized zze creator() {
        if (creator == null) {
            creator = new Part() {
                @Override
                Object call(String name, Class<?> type, Object[] args) throws RemoteException {
                    if (type == IMapViewDelegate.class) {
                        return newProxy(type, new MapState((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0])));
                    } else if (type == IMapFragmentDelegate.class) {
                        return newProxy(type, new MapState(null));
                    } else if (type == ICameraUpdateFactoryDelegate.class) {
                        return newProxy(type, new Part() {
                            @Override
                            Object call(String name, Class<?> type, Object[] args) {
                                return ObjectWrapper.wrap(new CameraMove(name, args));
                            }
                        });
                    } else if (type == com.google.android.gms.internal.maps.zze.class) {
                        // BitmapDescriptorFactory: a descriptor holds what it was made from (bitmap, resource id, hue...)
                        return newProxy(type, new Part() {
                            @Override
                            Object call(String name, Class<?> type, Object[] args) {
                                return ObjectWrapper.wrap(args.length == 0 ? name : args[0]);
                            }
                        });
                    }
                    return super.call(name, type, args);
                }
            }.proxy(zze.class);
        }
        return creator;
    }

    @SuppressWarnings("unchecked")
    static <T> T newProxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Answers one delegate interface: setX(v) keeps v under X, getX() and isX() give it back, anything else does nothing. */
    public static class Part implements InvocationHandler {
        public final Map<String, Object> values = new HashMap<>();
        Object self;

        <T> T proxy(Class<T> type) {
            T proxy = newProxy(type, this);
            self = proxy;
            return proxy;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : toString();
            }
            Class<?> type = method.getReturnType();
            Object result = call(method.getName(), type, args == null ? new Object[0] : args);
            if (result != null || !type.isPrimitive() || type == void.class) {
                return result;
            }
            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == float.class ? 0f : (Object) 0L;
        }

        Object call(String name, Class<?> type, Object[] args) throws RemoteException {
            if (name.startsWith("set") && args.length == 1) {
                values.put(name.substring(3), args[0]);
            } else if (name.startsWith("get") && args.length == 0) {
                return values.get(name.substring(3));
            } else if (name.startsWith("is") && args.length == 0) {
                return values.get(name.substring(2));
            }
            return null;
        }
    }

    /** A camera update of CameraUpdateFactory: the factory method's name and arguments. */
    public static final class CameraMove {
        public final String kind;
        public final Object[] args;

        CameraMove(String kind, Object[] args) {
            this.kind = kind;
            this.args = args;
        }

        CameraPosition applyTo(CameraPosition from) {
            LatLng target = from.target;
            float zoom = from.zoom;
            switch (kind) {
                case "newCameraPosition":
                    return (CameraPosition) args[0];
                case "newLatLngZoom":
                    zoom = (Float) args[1];
                case "newLatLng":
                    target = (LatLng) args[0];
                    break;
                case "newLatLngBounds":
                case "newLatLngBoundsWithSize":
                    LatLngBounds bounds = (LatLngBounds) args[0];
                    target = bounds.getCenter();
                    double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                            Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));
                    // A real map fits the bounds to the view's size and the given padding, but
                    // here the zoom comes from the larger span alone. For example, a 10-degree
                    // span gives log2(36), about 5.17.
                    zoom = (float) (Math.log(360 / Math.max(span, 1e-6)) / Math.log(2));
                    break;
                case "zoomIn":
                    // Zoom is not clamped to the map's minimum and maximum here as it is on a real
                    // map, so repeated zoomOut calls can take it below zero.
                    zoom++;
                    break;
                case "zoomOut":
                    zoom--;
                    break;
                case "zoomTo":
                    zoom = (Float) args[0];
                    break;
                case "zoomBy":
                case "zoomByWithFocus":
                    zoom += (Float) args[0];
                    break;
                default:
                    // scrollBy: the placeholder has no pixels to scroll over
            }
            return new CameraPosition(target, zoom, from.tilt, from.bearing);
        }

        @Override
        public String toString() {
            return kind + Arrays.toString(args);
        }
    }

    /** One map: the view or fragment delegate, its GoogleMap delegate and its projection are answered here. */
    public static final class MapState extends Part {
        public final List<zzt> markers = new ArrayList<>();
        public final List<zzz> polylines = new ArrayList<>();
        public final List<CameraMove> cameraMoves = new ArrayList<>();
        public final Part uiSettings = new Part();
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        private final IGoogleMapDelegate map = newProxy(IGoogleMapDelegate.class, this);
        private Context context;

        MapState(Context context) {
            this.context = context;
            synchronized (CreatorImpl.class) {
                maps.add(this);
            }
        }

        public List<Marker> markers() {
            List<Marker> list = new ArrayList<>();
            for (zzt marker : markers) {
                list.add(new Marker(marker));
            }
            return list;
        }

        /** A tap on marker i: the map's marker click listener, then, unless it took the tap, the info window opens. */
        public void clickMarker(int i) throws RemoteException {
            zzar listener = (zzar) values.get("OnMarkerClickListener");
            // When the listener leaves the tap, a real map also moves the camera to the marker.
            // Here only the marker's InfoWindowShown value is set.
            if (listener == null || !listener.zza(markers.get(i))) {
                markers.get(i).showInfoWindow();
            }
        }

        public void clickInfoWindow(int i) throws RemoteException {
            zzab listener = (zzab) values.get("OnInfoWindowClickListener");
            if (listener != null) {
                listener.zze(markers.get(i));
            }
        }

        @Override
        Object call(String name, Class<?> type, Object[] args) throws RemoteException {
            switch (name) {
                case "getView":
                    return ObjectWrapper.wrap(placeholder());
                case "onCreateView":
                    context = ((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext();
                    return ObjectWrapper.wrap(placeholder());
                case "getMap":
                    return map;
                case "isReady":
                    return true;
                case "getMapAsync":
                    zzap callback = (zzap) args[0];
                    // Play services hands the map over later, on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            callback.zza(map);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    });
                    return null;
                case "addMarker":
                    markers.add(new Shape(args[0], markers).proxy(zzt.class));
                    return markers.get(markers.size() - 1);
                case "addPolyline":
                    polylines.add(new Shape(args[0], polylines).proxy(zzz.class));
                    return polylines.get(polylines.size() - 1);
                case "clear":
                    markers.clear();
                    polylines.clear();
                    return null;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    CameraMove move = (CameraMove) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    cameraMoves.add(move);
                    // The camera jumps at once and onFinish runs before this call returns, while a
                    // real map animates and calls onFinish, or onCancel, later.
                    camera = move.applyTo(camera);
                    if (args[args.length - 1] instanceof zzc) {
                        ((zzc) args[args.length - 1]).onFinish();
                    }
                    return null;
                case "getCameraPosition":
                    return camera;
                case "getUiSettings":
                    return uiSettings.proxy(IUiSettingsDelegate.class);
                case "getProjection":
                    // Apart from getVisibleRegion, this projection answers only from the map's
                    // stored values and otherwise gives null. It converts no screen points to
                    // coordinates or back, as a real projection does.
                    return newProxy(IProjectionDelegate.class, this);
                case "getVisibleRegion":
                    // The region is a square of 180/2^zoom degrees each way around the target, not
                    // the view's true extent. At the starting zoom of 2 that is 45 degrees on each
                    // side.
                    double span = 180 / Math.pow(2, camera.zoom);
                    LatLng t = camera.target;
                    LatLngBounds b = new LatLngBounds(new LatLng(t.latitude - span, t.longitude - span),
                            new LatLng(t.latitude + span, t.longitude + span));
                    return new VisibleRegion(b.southwest, new LatLng(b.southwest.latitude, b.northeast.longitude),
                            new LatLng(b.northeast.latitude, b.southwest.longitude), b.northeast, b);
                case "setPadding":
                    // The padding is only kept; unlike on a real map, it changes neither camera
                    // fits nor the visible region.
                    values.put("Padding", args);
                    return null;
                default:
                    return super.call(name, type, args);
            }
        }

        private View placeholder() {
            View view = new View(context);
            view.setBackgroundColor(0xFFE0E0E0);
            return view;
        }
    }

    /** A marker (zzt) or polyline (zzz), set up from the getters of its options. */
    static final class Shape extends Part {
        private final List<?> shapes;

        Shape(Object options, List<?> shapes) {
            this.shapes = shapes;
            for (Method getter : options.getClass().getDeclaredMethods()) {
                String name = getter.getName();
                if (getter.getParameterTypes().length == 0 && (name.startsWith("get") || name.startsWith("is"))
                        && java.lang.reflect.Modifier.isPublic(getter.getModifiers())) {
                    try {
                        values.put(name.substring(name.startsWith("is") ? 2 : 3), getter.invoke(options));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        @Override
        Object call(String name, Class<?> type, Object[] args) throws RemoteException {
            switch (name) {
                case "remove":
                    shapes.remove(self);
                    return null;
                case "getId":
                    return "s" + System.identityHashCode(self);
                case "showInfoWindow":
                case "hideInfoWindow":
                    values.put("InfoWindowShown", name.equals("showInfoWindow"));
                    return null;
                case "zzj":
                case "zzb":
                    // equals (one argument) and hashCode
                    return args.length == 0 ? (Object) System.identityHashCode(self) : self == args[0];
                case "zzg":
                    values.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                case "zze":
                    values.put("Tag", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                case "zzk":
                    return ObjectWrapper.wrap(values.get("Tag"));
                default:
                    return super.call(name, type, args);
            }
        }
    }
}
