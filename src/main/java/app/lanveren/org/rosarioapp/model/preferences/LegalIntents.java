/*
 * Shows the licences dialog. It inflates a layout whose RecyclerView lists four fixed LegalItem
 * rows, all sharing the primary colour as a colour value, and it keeps the dialog in a static
 * field so that release can later dismiss it if it is still showing.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

/**
 * Dialogo de licencias y legal: una fila por cada biblioteca o fuente que la aplicación incluye.
 */
public class LegalIntents {
    /**
     * Only the most recent dialog is held, because each show overwrites it, so release reaches
     * that one alone.
     */
    private static AlertDialog dialog;

    public static void show(Context context) {
        // The cast throws ClassCastException for any context that is not an Activity, such as the
        // application context.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_dialog_applegal, null);
        int color = context.getResources().getColor(R.color.colorPrimary);
        String apache = "Apache License 2.0";
        ArrayList<LegalItem> items = new ArrayList<>();
        items.add(new LegalItem("Android Support Library", color, apache));
        items.add(new LegalItem("ViewPagerIndicator", color, apache));
        items.add(new LegalItem("Apache Commons Codec", color, apache));
        items.add(new LegalItem("DejaVu Fonts", color, "Bitstream Vera Fonts License"));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvLegal);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new LegalAdapter(items));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(context.getResources().getString(R.string.tvLegal));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * This does nothing when show never ran or the dialog is already closed.
     */
    public static void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
