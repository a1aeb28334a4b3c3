/*
 * Fills the voice options list in Audio_Selected with a VoiceSettingsAdapter and turns row taps
 * into actions: opening the voice download screen, choosing a voice or a speed, or playing a test.
 * The adapter receives this listener in its constructor, and the getters expose the activity and
 * the adapter.
 */
package app.lanveren.org.rosarioapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.model.preferences.VoiceSettingsAdapter;
import app.lanveren.org.rosarioapp.model.services.NetworkUtils;
import app.lanveren.org.rosarioapp.model.services.PlayServicesChecker;

public class AudioSelectedListener implements AdapterView.OnItemClickListener {

    private Audio_Selected activity = null;
    private ListView      contentList;
    private VoiceSettingsAdapter optionsAdapter = null;

    public AudioSelectedListener(Audio_Selected activity) {
        this.activity = activity;
        setupList();
    }

    public Audio_Selected getActivity() {
        return activity;
    }

    public VoiceSettingsAdapter getAdapter() {
        return optionsAdapter;
    }

    /**
     * Runs from the constructor. findViewById needs the activity's content view to be set already,
     * otherwise contentList is null and setAdapter throws.
     */
    private void setupList() {
        contentList = (ListView) activity.findViewById(R.id.lvContentPrincipal);
        optionsAdapter = new VoiceSettingsAdapter(this,new String[4]);
        contentList.setAdapter(optionsAdapter);
        contentList.setOnItemClickListener(this);
    }

    /**
     * Opens ListDownloadVoice only when the device is online and the Play Services check passes.
     * When offline it shows the no-connection toast. When the services check fails, this method
     * returns without a message of its own.
     */
    private void openVoiceDownloads() {
        if (NetworkUtils.isOnline(activity.getApplicationContext())) {
            if (PlayServicesChecker.checkPlayServices(activity)) {
                Intent toListDownloads = new Intent(activity.getApplicationContext(),ListDownloadVoice.class);
                activity.startActivity(toListDownloads);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.msg_no_conect),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row 1 passes the tapped row view to the voice picker. Positions above 3 are ignored.
        if (i == 0) {
            openVoiceDownloads();
        } else if (i == 1) {
            optionsAdapter.showVoicePicker(view);
        } else if (i == 2) {
            optionsAdapter.showSpeedPicker();
        } else if (i == 3) {
            optionsAdapter.playTestVoice();
        }
    }
}
