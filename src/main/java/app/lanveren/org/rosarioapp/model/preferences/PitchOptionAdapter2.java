/*
 * Shows pitch options as radio buttons, one row per option, taken from the options array by
 * position. A row is inflated only when no recycled view is passed in, and its button is cached in
 * a ViewHolder kept in the row tag. Each bind sets the button's text and checked state, and adds
 * the button to a list that callers read through getRadioButtons.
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

public class PitchOptionAdapter2 extends ArrayAdapter<PitchOption2> {
    private int selectedPosition = -1;
    private PitchOption2[] options = null;
    private ArrayList<RadioButton> radioButtons = null;
    private Context context;
    int layoutResource;
    private VoiceSettingsAdapter callback;

    public PitchOptionAdapter2(Context context, int layoutResource, PitchOption2[] options, VoiceSettingsAdapter callback){
        super(context,layoutResource, options);
        this.context = context;
        this.layoutResource = layoutResource;
        this.options = options;
        this.callback = callback;
        this.radioButtons = new ArrayList<RadioButton>();
    }

    /**
     * Returns the field itself; it grows by one entry on every getView call, so a recycled button
     * can appear several times.
     */
    public ArrayList<RadioButton> getRadioButtons(){
        return this.radioButtons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        PitchOption2 option = options[position];

        // With no row to reuse, inflate from the callback's activity and store the button lookup
        // in the tag, so later binds of this row skip findViewById.
        if(row == null){
            LayoutInflater inflater = LayoutInflater.from(callback.getActivity());
            row = inflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder();
            holder.radioButton = (RadioButton)row.findViewById(R.id.radioSpeedAndPitch);
            row.setTag(holder);
        }else{
            holder = (ViewHolder)row.getTag();
        }
        // The option is checked only if its value exactly equals the float returned by the
        // callback's getSpeed, on every bind so a recycled row is checked for its new option.
        float speed = callback.getSpeed();
        holder.radioButton.setChecked(speed == option.getValue());
        holder.radioButton.setText(option.getName());
        // Appended on every bind, including rebinds of the same recycled row.
        radioButtons.add(holder.radioButton);

        return row;
    }

    static class ViewHolder{
        RadioButton radioButton;
    }
}
