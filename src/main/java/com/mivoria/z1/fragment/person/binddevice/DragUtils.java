/*
 * Drag and drop of devices between the two lists of the bind screen. An adapter calls startDrag
 * from a long press, which packs the row's position and its source list into the drag's text. Each
 * drop zone is registered with bindDragInZone under its own tag and position. On a drop, the zone
 * passes the text, tag and position to the one static callback, which decides what the drop means.
 */
package com.mivoria.z1.fragment.person.binddevice;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

/**
 * Drag and drop between the device lists of the bind screen. A drag carries two digits: the
 * dragged row's position and where it comes from (0 the unbound list, 1 a bound pair), e.g. "31".
 * A drop on a zone reports that text with the zone's tag and position to the callback.
 */
public class DragUtils {
    /**
     * One callback is shared by every zone, and the last setCallBack wins. While it is null, drops
     * are taken but not reported.
     */
    private static DragStatus callBack;

    public interface DragStatus {
        void complete(String s, String from, int position);
    }

    public static void setCallBack(DragStatus dragStatus) {
        callBack = dragStatus;
    }

    /**
     * Starts dragging view as the row at position of the list given by source (0 or 1).
     */
    public static void startDrag(View view, int position, int source) {
        // The position and the source are joined as text, so position 3 from source 1 gives "31"
        // and position 12 from source 0 gives "120".
        ClipData data = ClipData.newPlainText("drag", String.valueOf(position) + source);
        view.startDrag(data, new View.DragShadowBuilder(view), null, 0);
    }

    /**
     * Makes zone accept drops; each drop reports the dragged text, from and position.
     */
    public static void bindDragInZone(View zone, final String from, final int position) {
        zone.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Every action other than the drop is ignored. A drop without clip items is also
                // ignored.
                if (event.getAction() == DragEvent.ACTION_DROP && callBack != null
                        && event.getClipData() != null && event.getClipData().getItemCount() > 0) {
                    callBack.complete(String.valueOf(event.getClipData().getItemAt(0).getText()), from, position);
                }
                // Returning true for every event, including ACTION_DRAG_STARTED, keeps the zone
                // receiving the later events of the drag, the drop among them.
                return true;
            }
        });
    }
}
