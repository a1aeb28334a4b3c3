/*
 * Lists pitch choices as radio-button rows in a ListView. The row whose pitch equals the host
 * TtsSettingsAdapter's current pitch rate is checked. Each getView call appends its row's radio
 * button to radioButtons, which getRadioButtons returns; a reused button is appended again, so the
 * list can hold the same button more than once.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

public class PitchOptionAdapter extends ArrayAdapter<PitchOption> {

    private Context context;
    private TtsSettingsAdapter host;

    private int selectedIndex = -1;
    private PitchOption[] options = null;
    private ArrayList<RadioButton> radioButtons = null;

    int layoutRes;

    static class PitchRowHolder {

        RadioButton radioButton;
    }

    public PitchOptionAdapter(Context context, int layoutId, PitchOption[] options, TtsSettingsAdapter host) {
        super(context, layoutId, options);
        this.context = context;
        this.layoutRes = layoutId;
        this.options = options;
        this.host = host;
        this.radioButtons = new ArrayList<>();
    }

    public ArrayList<RadioButton> getRadioButtons() {
        return this.radioButtons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PitchRowHolder rowViewHolder;
        // Read from the array given to the constructor. The later match uses float ==, so a stored
        // rate of 1.0f checks an option of 1.0f, but not one of 1.0000001f.
        final PitchOption option = options[position];
        if (rowView == null) {
            // The inflater comes from the host's audio activity, not from the context field.
            LayoutInflater inflater = LayoutInflater.from(host.getAudioActivity());
            rowView = inflater.inflate(layoutRes, parent, false);

            rowViewHolder = new PitchRowHolder();
            rowViewHolder.radioButton = (RadioButton) rowView.findViewById(R.id.radioSpeedAndPitch);

            rowView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (PitchRowHolder) rowView.getTag();
        }

        // Check only the option matching the current setting, recycled rows included
        rowViewHolder.radioButton.setChecked(host.getPitchRate() == option.getPitch());
        rowViewHolder.radioButton.setText(option.getLabel());
        // Appended on every call, including for reused rows, so the list grows each time rows are
        // redrawn.
        radioButtons.add(rowViewHolder.radioButton);

        return rowView;
    }
}
