/*
 * Helpers that build MotionEvents and hand them to a view's dispatchTouchEvent, so gesture code
 * sees the same event sequence a finger produces. Coordinates are passed as flat x, y pairs in
 * view pixels. polyline turns a few corners into a dense point list for stroke. pinch builds its
 * two-finger events through send, which makes multi-pointer events. Every event of one gesture
 * shares a single downTime, and each event is recycled right after dispatch.
 */
package garrevik.photosuit;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sends one-finger touches to a view as a finger would: down at the first point, moves through
 * the rest, up at the last.
 */
public class Touch {

    /**
     * Expects an even count of values. With a single pair the only event sent is ACTION_DOWN,
     * since index 0 is tested first. Two equal pairs give a down and an up at one point, which is
     * how EraseActivityTest taps.
     */
    public static void stroke(View view, float... xy) {
        long downTime = SystemClock.uptimeMillis();
        // Index of the last pair's x value; only that pair is sent as ACTION_UP.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The shared downTime ties the events into one gesture, while the event time advances
            // with the clock.
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            // The event goes back to the pool, so the receiving view must not keep a reference to
            // it.
            event.recycle();
        }
    }

    /**
     * Two fingers put down side by side around (x, y), spread from one spacing to another and
     * lifted.
     */
    public static void pinch(View view, float x, float y, float fromSpacing, float toSpacing) {
        long downTime = SystemClock.uptimeMillis();
        // Pointer index 1 is shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Each finger sits half the spacing from the centre; a pinch from 100 to 200 starts the
        // fingers 50 each side and ends them 100 each side.
        float from = fromSpacing / 2, to = toSpacing / 2;
        send(view, downTime, MotionEvent.ACTION_DOWN, x - from, y);
        send(view, downTime, MotionEvent.ACTION_POINTER_DOWN | second, x - from, y, x + from, y);
        for (int step = 1; step <= 4; step++) {
            // Four moves interpolate linearly; for 100 to 200 the half spacing goes 62.5, 75,
            // 87.5, 100, so the last move reaches the target spacing exactly.
            float half = from + (to - from) * step / 4;
            send(view, downTime, MotionEvent.ACTION_MOVE, x - half, y, x + half, y);
        }
        // The second finger lifts while both pointers are still listed, then the first finger
        // lifts alone, in the order Android reports them.
        send(view, downTime, MotionEvent.ACTION_POINTER_UP | second, x - to, y, x + to, y);
        send(view, downTime, MotionEvent.ACTION_UP, x - to, y);
    }

    /**
     * One pointer per x, y pair, with ids 0, 1 and so on, finger tool type and full pressure.
     */
    public static void send(View view, long downTime, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Meta state, button state, device id, edge flags, source and flags are all 0, and x and y
        // precision are 1.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A stroke along the straight lines between the given corners, a point every step pixels.
     */
    public static float[] polyline(float step, float... corners) {
        java.util.List<Float> points = new java.util.ArrayList<>();
        // Each segment runs from pair i to pair i + 2 and gets n points spaced about step apart,
        // including its start and excluding its end, so shared corners are not repeated. For
        // example, (0,0) to (10,0) with step 5 gives n = 2, producing (0,0) and (5,0).
        for (int i = 0; i + 3 < corners.length; i += 2) {
            float dx = corners[i + 2] - corners[i], dy = corners[i + 3] - corners[i + 1];
            // Math.max keeps at least the start point of a segment shorter than step.
            int n = Math.max(1, (int) (Math.hypot(dx, dy) / step));
            for (int k = 0; k < n; k++) {
                points.add(corners[i] + dx * k / n);
                points.add(corners[i + 1] + dy * k / n);
            }
        }
        // The final corner is added once here; with an empty corner list this index would throw.
        points.add(corners[corners.length - 2]);
        points.add(corners[corners.length - 1]);
        float[] xy = new float[points.size()];
        for (int i = 0; i < xy.length; i++) {
            xy[i] = points.get(i);
        }
        return xy;
    }
}
