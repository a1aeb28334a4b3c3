/*
 * Shows speed options as radio buttons, one row per option, taken from the options array by
 * position. Rows are inflated from the callback's audio activity only when none is recycled, and
 * each row caches its button in a ViewHolder kept in the row tag. Every bind sets the text and
 * checked state and adds the button to the list returned by getRadioButtons.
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

public class SpeedOptionAdapter2 extends ArrayAdapter<SpeedOption> {
    private int selectedPosition = -1;
    private SpeedOption[] options = null;
    private ArrayList<RadioButton> radioButtons = null;
    private Context context;
    int layoutResource;
    private TtsSettingsAdapter callback;

    public SpeedOptionAdapter2(Context context, int layoutResource, SpeedOption[] options, TtsSettingsAdapter callback){
        super(context,layoutResource, options);
        this.context = context;
        this.layoutResource = layoutResource;
        this.options = options;
        this.callback = callback;
        this.radioButtons = new ArrayList<RadioButton>();
    }

    /**
     * Live list, not rebuilt: each getView call appends, so entries repeat as rows are rebound.
     */
    public ArrayList<RadioButton> getRadioButtons(){
        return this.radioButtons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        SpeedOption option = options[position];

        if(row == null){
            LayoutInflater inflater = LayoutInflater.from(callback.getAudioActivity());
            row = inflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder();
            holder.radioButton = (RadioButton)row.findViewById(R.id.radioSpeedAndPitch);
            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }
        // The rate is cast to float so it compares against float option values; the match is
        // exact, redone on each bind so a recycled row reflects its new option.
        float speedRate = (float) callback.getSpeedRate();
        holder.radioButton.setChecked(speedRate == option.getValue());
        holder.radioButton.setText(option.getName());

        radioButtons.add(holder.radioButton);

        return row;
    }

    static class ViewHolder{
        RadioButton radioButton;
    }
}
