/*
 * Builds a full-width list dialog that previews every bead of the session and lets the user
 * restart from a chosen bead. buildPreviewItems turns each bead's first data row into one list
 * entry, selectItem records the chosen row in selectedIndex, and the accept button rebuilds the
 * beads, marks every bead before selectedIndex as done and plays the chosen one. The dialog is
 * stored on the session's activity through setSaveDialog, so getAlertDialog and both buttons reach
 * it there rather than through a field here.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.preview.PreviewAdapter;
import app.lanveren.org.rosarioapp.model.preview.PreviewItem;

public class RosaryPreviewDialog {

    private RosarySession session;
    private int selectedIndex = -1; // currently selected bead in the preview, -1 = none

    public RosaryPreviewDialog(RosarySession session) {
        this.session = session;
    }

    /**
     * Selects an item in the preview list and scrolls to it.
     */
    private void selectItem(int position, ListView previewLvGenerate) {
        PreviewAdapter mAdapter = (PreviewAdapter) previewLvGenerate.getAdapter();
        mAdapter.setSelectedPosition(position);
        // Setting the same adapter again makes the list rebuild its rows, so the highlight from
        // setSelectedPosition is drawn. selectedIndex is the value the accept button later uses.
        previewLvGenerate.setAdapter(mAdapter);
        selectedIndex = position;
        previewLvGenerate.setSelection(position);
    }

    /**
     * Resets the rosary beads and visual elements.
     */
    private void resetRosary(LinearLayout scrollViewLayout, ImageView generate_image) {

        // Old bead views must leave the layout before buildBeads replaces them and addBeads
        // inserts the new ones.
        scrollViewLayout.removeAllViewsInLayout();

        // buildBeads replaces the bead list and allocates a fresh visited table, so all earlier
        // progress is dropped before the accept handler marks beads again.
        session.buildBeads();

        session.addBeads(scrollViewLayout);

        generate_image.setImageDrawable(null);
    }

    /**
     * Builds the preview items for each bead so the user can see context
     * before choosing where to start.
     */
    private PreviewItem[] buildPreviewItems() {
        // One entry per bead, at the same index. The decade checks step by 11 from introCount + 1:
        // with introCount 0 they hit 1, 12, 23, 34 and 45, and with 4 they hit 5, 16, 27, 38 and
        // 49. i == 0 is tested first, and the last index (56 or 60) is never a decade index, so
        // each bead falls into exactly one branch.
        PreviewItem[] items = new PreviewItem[session.getBeadCount()];

        int introCount = session.getIntroCount();

        for (int i = 0; i < items.length; i++) {
            RosaryButton bead = session.getBeads().get(i);
            String titulo = bead.getDataCounter()[0][0];
            String summary = bead.getDataCounter()[0][1];

            // first bead shows its title with its summary
            if (i == 0) {
                items[i] = new PreviewItem(bead.getIdResourceImageTempTwo(), titulo, summary);
            // the first bead of each decade shows only its title
            } else if (i == introCount + 1 || i == introCount + 12 || i == introCount + 23
                    || i == introCount + 34 || i == introCount + 45) {
                items[i] = new PreviewItem(bead.getIdResourceImageTempTwo(), titulo, "");
            // last bead is labelled with the salve prayer and its summary
            } else if (i == session.getBeadCount() - 1) {
                items[i] = new PreviewItem(bead.getIdResourceImageTempTwo(),
                        session.getContext().getResources().getString(R.string.prayer_salve),
                        session.getContext().getResources().getString(R.string.prayer_salve_summary));
            } else {
                String posLabel = "";
                // A position_ave_maria of 0 leaves the bare title; a value of 3, for example, puts
                // "3 - " before the title.
                if (bead.getPosition_ave_maria() != 0) {
                    posLabel = bead.getPosition_ave_maria() + " - ";
                }
                items[i] = new PreviewItem(bead.getIdResourceImageTempTwo(), posLabel + titulo, "");
            }

        }
        return items;
    }

    /**
     * Gets the current dialog from the session activity.
     */
    public AlertDialog getAlertDialog() {
        return session.getActivity().getSaveDialog();
    }

    public void showPreview(final LinearLayout scrollViewLayout, final ImageView generate_image) {

        View dialogView = session.getHostActivity().getLayoutInflater().inflate(R.layout.activity_list_preview_generaterosariomain, null);

        PreviewItem[] previewItems = buildPreviewItems();

        PreviewAdapter mPreviewAdapter = new PreviewAdapter(session.getHostActivity(), R.layout.activity_list_preview_generaterosariomain_row, previewItems);

        final ListView previewLvGenerate = (ListView) dialogView.findViewById(R.id.lvGenerate_preview);
        previewLvGenerate.setSelector(R.drawable.preferences_theme_list_selector);
        previewLvGenerate.setAdapter(mPreviewAdapter);

        previewLvGenerate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {

                selectItem(position, previewLvGenerate);
            }
        });


        // Preselects the last bead whose visited[i][0] is set, or 0 when none is, which also fills
        // selectedIndex before accept can be pressed.
        selectItem(session.getLastVisited(), previewLvGenerate);

        final Button bAccept = (Button) dialogView.findViewById(R.id.bAccept);
        final Button bCancel = (Button) dialogView.findViewById(R.id.bCancel);

        bAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // resetRosary must run before markBeadsDone, since buildBeads inside it
                        // allocates a new visited table that would wipe earlier marks.
                        // markBeadsDone(selectedIndex) then flags beads 0..selectedIndex-1 as
                        // finished, so playBead's previous-bead check passes for the chosen bead;
                        // with selectedIndex 0 nothing is marked and bead 0 plays.
                        if (session.popupDialog.isShowing()) {
                            session.popupDialog.dismiss();
                        }

                        if (session.getTtsHelper().getVoicePlayer() != null) {
                            session.getTtsHelper().getVoicePlayer().stopSpeaking();
                        }

                        resetRosary(scrollViewLayout, generate_image);

                        session.markBeadsDone(selectedIndex);
                        session.getActivity().getSaveDialog().dismiss();

                        session.updateBeadVisibility();

                        session.getActivity().setGuideShown(true);
                        // Playback is posted with a 100 ms delay instead of running inside this
                        // runnable, and reads selectedIndex when it runs.
                        new Handler().postDelayed(new Runnable() { @Override public void run() { session.playBead(session.getBead(selectedIndex)); } }, 100);
                    }
                });
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.getActivity().getSaveDialog().dismiss();

            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(session.getHostActivity());
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("");
        session.getActivity().setSaveDialog(dialogBuilder.create());
        session.getActivity().getSaveDialog().show();

        // Runs after show(); the window's current attributes are copied so only width and height
        // change, giving a full-width dialog whose height follows its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = session.getActivity().getSaveDialog().getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }
}
