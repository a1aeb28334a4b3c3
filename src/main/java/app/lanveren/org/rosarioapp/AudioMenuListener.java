/*
 * Binds the Audio_Selected activity's list to a TtsSettingsAdapter and sends row taps to that
 * adapter's dialogs and voice test. The constructor looks up lvContentPrincipal at once, so the
 * activity's layout must already be set.
 */
package app.lanveren.org.rosarioapp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.lanveren.org.rosarioapp.model.preferences.TtsSettingsAdapter;

public class AudioMenuListener implements AdapterView.OnItemClickListener {


    public Audio_Selected activity = null;
    private ListView contentList;
    public TtsSettingsAdapter menuAdapter = null;

    public AudioMenuListener(Audio_Selected activity) {
        this.activity = activity;
        setupList();
    }

    private void setupList () {
        contentList = (ListView) activity.findViewById(R.id.lvContentPrincipal);
        // The adapter receives this listener and an array of five null slots.
        menuAdapter = new TtsSettingsAdapter(this,new String[5]);
        contentList.setAdapter(menuAdapter);
        contentList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows 1 to 4 open the speed, pitch and pause dialogs or run the voice test. A tap on row
        // 0 or on any other position does nothing.
        if (i==1) {
            menuAdapter.showSpeedDialog();
        } else if (i==2) {
            menuAdapter.showPitchDialog();
        } else if (i==3) {
            menuAdapter.showPauseDialog();
        } else if (i==4) {
            menuAdapter.testVoice();
        }
    }
}
