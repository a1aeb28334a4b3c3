/*
 * Shows a non-cancelable dialog asking whether to restore a saved position in a session. Accepting
 * reads three stored values and hands them to the session's selectBead, while declining clears the
 * stored state. Either way the session is marked restore-complete, and the dialog object is kept
 * on the session's activity rather than in this class.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

public class RestoreDataDialog {

    private RosarySession host;
    private PreferencesManager prefs;

    public RestoreDataDialog(RosarySession session){
        this.host = session;
        this.prefs = new PreferencesManager(session.getContext());
    }

    public void show(){

        LayoutInflater inflater = LayoutInflater.from(host.getActivity());
        View dialogView = inflater.inflate(R.layout.activity_dialog_restore_data, null);

        Button bAccept = (Button) dialogView.findViewById(R.id.bAccept);
        Button bCancel = (Button) dialogView.findViewById(R.id.bCancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.host.getHostActivity());
        builder.setView(dialogView);
        // The dialog is stored on the activity before the listeners run, because both handlers
        // fetch it from there to dismiss it; getDialog reads the same slot.
        this.host.getActivity().setDialog(builder.create());

        bAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                host.getActivity().getDialog().dismiss();

                // The stored state is read but not cleared, so it is still present after a
                // restore.
                int idBead = prefs.readInt(prefs.getStoragePreferences(), "pref_key_storage_position");
                int idRecorredorArray = prefs.readInt(prefs.getStoragePreferences(), "pref_key_storage_recorredorArray");
                int idPosition = prefs.readInt(prefs.getStoragePreferences(), "pref_key_positionIteratorSave");
                host.selectBead(idBead, idRecorredorArray, idPosition);
                host.setRestoreComplete(true);
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Clearing happens before dismissal, so the three values that Accept would read
                // are gone.
                prefs.clearStorageState();
                host.getActivity().getDialog().dismiss();
                host.setRestoreComplete(true);
            }
        });

        // Back presses and outside touches cannot close it, so the user can close it only with one
        // of the two buttons.
        host.getActivity().getDialog().setCanceledOnTouchOutside(false);
        host.getActivity().getDialog().setCancelable(false);
        host.getActivity().getDialog().show();
    }

    public AlertDialog getDialog(){
        return host.getActivity().getDialog();
    }
}
