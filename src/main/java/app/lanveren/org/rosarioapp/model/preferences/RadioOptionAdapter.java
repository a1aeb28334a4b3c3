package app.lanveren.org.rosarioapp.model.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

/**
 * Adapter de la lista de voces disponibles, con un radio por cada opción.
 */
public class RadioOptionAdapter extends ArrayAdapter<VoiceOption>
{
    //region Variables

    int layoutId;
    private Context context;
    private VoiceSettingsAdapter callback;
    private int selectedPosition = -1;
    private VoiceOption[] items = null;
    /**
     * Gains one entry on every getView call, recycled rows included. uncheckRadios in
     * VoiceSettingsAdapter walks this list by index.
     */
    private ArrayList<RadioButton> radioButtons = null;

    //endregion

    //Constructor
    public RadioOptionAdapter(Context context, int layoutResourceId,
                              VoiceOption[] items, VoiceSettingsAdapter callback) {

        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutId = layoutResourceId;
        this.items = items;
        this.callback = callback;
        this.radioButtons = new ArrayList<RadioButton>();
    }

    public ArrayList<RadioButton> getRadioButtons()
    {
        return this.radioButtons;
    }

    /**
     * Clase contenedora de cada uno de los elementos de las celdas a mostrar en el listado
     */
    static class RadioOptionViewHolder
    {
        RadioButton radioButton;
    }

    /**
     * Genero cada celda con su respectivo contenido y estilo
     */
    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        RadioOptionViewHolder holder = null;
        VoiceOption item = items[position];

        if(row == null)
        {
            // Inflates with the callback's activity rather than the context stored above.
            row = LayoutInflater.from(callback.getActivity()).inflate(layoutId, parent, false);
            holder = new RadioOptionViewHolder();

            holder.radioButton = (RadioButton)row.findViewById(R.id.radioSpeedAndPitch);

            row.setTag(holder);
        }
        else
            holder = (RadioOptionViewHolder)row.getTag();

        // The check is set on every bind, so a recycled row shows its new item's state.
        // getSelectedVoice must not return null here.
        holder.radioButton.setChecked(callback.getSelectedVoice().equals(item.getPath()));
        holder.radioButton.setText(item.getLabel());
        radioButtons.add(holder.radioButton);

        return row;
    }
}
