/*
 * Binds an array of ThemeItem to rows that show a title, a subtitle and an image, and highlights
 * one row as selected. The selected index is set from outside through setSelectedPosition. Each
 * getView fills the row's content and then restyles it, so the highlight follows whatever index is
 * stored when that row is bound.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

/**
 * Clase que se utiliza por el adpater de la lista de seleccion de temas.
 */
public class ThemeListAdapter extends ArrayAdapter<ThemeItem>
{
    //region Variables
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until an index is set.
     */
    private int selectedPosition = -1;
    private ThemeItem[] items = null;

    int layoutId;
    //endregion

    public ThemeListAdapter(Context context, int layoutResourceId,
                            ThemeItem[] items) {

        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutId = layoutResourceId;
        this.items = items;

    }

    /**
     * Establezco el fondo y el color de los textos de cada celda según si está seleccionada
     */
    private void applyRowStyle(int position, View row, ThemeViewHolder holder)
    {
        // Both branches set the background and both text colours, because a recycled row may still
        // carry the other style from its previous position.
        if(position == selectedPosition)
        {
            row.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            holder.titleView.setTextColor(Color.WHITE);
            holder.subtitleView.setTextColor(Color.WHITE);
        }
        else
        {
            // setBackground exists only from API 16 (Jelly Bean), so older versions use
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                row.setBackground(getContext().getResources().getDrawable(R.drawable.listitem_background));
            else
                row.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listitem_background));

            holder.titleView.setTextColor(Color.BLACK);
            holder.subtitleView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Only stores the index; rows already on screen change only when getView runs again for them,
     * for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int pos)
    {
        selectedPosition = pos;
    }

    /**
     * Clase contenedora de cada uno de los elementos de las celdas a mostrar en el listado
     */
    static class ThemeViewHolder
    {
        TextView titleView;
        TextView subtitleView;
        ImageView imageView;
    }

    /**
     * Genero cada celda con su respectivo contenido y estilo
     */
    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        ThemeViewHolder holder = null;

        if(row == null)
        {
            // The stored context must be an Activity; the cast throws for any other context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();

            row = inflater.inflate(layoutId, parent, false);

            holder = new ThemeViewHolder();

            holder.imageView = (ImageView)row.findViewById(R.id.iwTheme_bgim_Background);
            holder.titleView = (TextView)row.findViewById(R.id.tvTheme_bgim_Titulo);
            holder.subtitleView = (TextView)row.findViewById(R.id.tvTheme_bgim_SubTitulo);

            row.setTag(holder);
        }
        else
        {
            holder = (ThemeViewHolder)row.getTag();
        }

        ThemeItem item = items[position];

        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        holder.imageView.setImageResource(item.getImageRes());

        // Styling runs on every bind, recycled rows included, and after the content is set.
        applyRowStyle(position, row, holder);

        return row;
    }
}
