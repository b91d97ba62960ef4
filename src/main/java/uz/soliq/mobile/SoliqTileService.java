/*
 * Quick Settings tile service that, when tapped, launches MainActivity in a new task and shows a
 * long toast. Listening start and tile addition are only logged, with the tile's label included
 * when listening begins.
 */
package uz.soliq.mobile;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SoliqTileService extends TileService {
    public static final Companion companion = new Companion(null);

    private int baseState;
    private final int activeState;
    private final int savedState;

    /* Empty holder kept for the static instance above */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is ignored; the static instance passes null, and construction just delegates
         * to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SoliqTileService() {
        activeState = 1;
        // baseState has no initializer yet, so savedState is always 0 here.
        savedState = baseState;
    }

    @Override
    public void onClick() {
        Log.d("TAG", "onClick");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // Started from the service context, so it needs FLAG_ACTIVITY_NEW_TASK, as a non-activity
        // context does to launch an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "Soliq", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStartListening() {
        Tile qsTile = getQsTile();
        // Throws if getQsTile() returns null, so the label is only logged for a real tile.
        Intrinsics.checkNotNullExpressionValue(qsTile, "tile");
        Log.d("TAG", "onStartListening: " + qsTile.getLabel());
    }

    @Override
    public void onTileAdded() {
        Log.d("TAG", "onTileAdded");
    }
}
