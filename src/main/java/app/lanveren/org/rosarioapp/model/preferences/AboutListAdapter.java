/*
 * Binds a list of NamedValue entries to list rows, showing each entry's name as text and its value
 * as an image resource id. Rows are inflated from the layout passed to the constructor with the
 * Activity's inflater. Each row caches its views in a holder stored in its tag, so a recycled row
 * skips the findViewById lookups.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

/**
 * Clase que se utiliza por el adpater de la lista de Acercade.
 */
public class AboutListAdapter extends ArrayAdapter<NamedValue> {
    //region Variables
    private Context context;
    private int selectedPosition = -1;
    private ArrayList<NamedValue> items = null;
    private ListView listView;

    int layoutId;

    //endregion

    public AboutListAdapter(Context context, int layoutResourceId,
                               ArrayList<NamedValue> items,
                               ListView lwAbout) {

        // The same list goes to ArrayAdapter, so the row count comes from the list that getView
        // indexes.
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutId = layoutResourceId;
        this.items = items;
        this.listView = lwAbout;
    }

    /**
     * Clase contenedora de cada uno de los elementos de las celdas a mostrar en el listado
     */
    static class AboutViewHolder
    {
        TextView titleView;
        ImageView imageView;
    }

    /**
     * Genero cada celda con su respectivo contenido y estilo
     */
    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        AboutViewHolder holder = null;

        if(row == null)
        {
            // The stored context must be an Activity; the cast throws for any other context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();

            row = inflater.inflate(layoutId, parent, false);

            holder = new AboutViewHolder();

            holder.titleView = (TextView)row.findViewById(R.id.tvAbout);
            holder.imageView = (ImageView)row.findViewById(R.id.iwAbout);

            // The tag holds the holder, and the else branch reads it back when the ListView hands
            // in a recycled row.
            row.setTag(holder);
        }
        else
        {
            holder = (AboutViewHolder)row.getTag();
        }

        NamedValue item = items.get(position);

        holder.titleView.setText(item.getName());
        // getValue must be a drawable resource id, because it goes straight into setImageResource.
        holder.imageView.setImageResource(item.getValue());

        return row;
    }
}
