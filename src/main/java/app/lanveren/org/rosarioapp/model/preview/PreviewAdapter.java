/*
 * An ArrayAdapter that shows PreviewItems as rows, rendering title and subtitle as HTML and
 * reusing inflated rows through a ViewHolder stored in each row's tag. One position can be marked
 * selected: getView paints that row with the primary color and white text, and all others with a
 * drawable background and black text. setSelectedPosition only stores the index, so the new colors
 * appear only when getView runs again for those rows.
 */
package app.lanveren.org.rosarioapp.model.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

public class PreviewAdapter extends ArrayAdapter<PreviewItem> {

    private Context context;
    int layoutResId;

    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int selectedPosition = -1;
    private PreviewItem[] items = null;

    public PreviewAdapter(Context context, int layoutResourceId, PreviewItem[] data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }
    static class ViewHolder  {
        ImageView image;
        TextView title;
        TextView subtitle;
    }

    private void applyItemColors(int position, View row, ViewHolder holder) {
        int foreground;

        if (position == selectedPosition) {
            row.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            foreground = Color.WHITE;
        } else {
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back
            // to the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                row.setBackground(getContext().getResources().getDrawable(R.drawable.listitem_background));
            } else {
                row.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listitem_background));
            }
            foreground = Color.BLACK;
        }
        holder.title.setTextColor(foreground);
        holder.subtitle.setTextColor(foreground);
    }

    /**
     * Triggers no redraw by itself. It only changes what later getView calls paint.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored in the tag. Otherwise the cached holder is read back from the tag.
        if (row == null) {
            // Casts the context to Activity, so the adapter must be built with an Activity
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.iwGeneratePreview);
            holder.title = (TextView) row.findViewById(R.id.tvGeneratePreviewTitulo);
            holder.subtitle = (TextView) row.findViewById(R.id.tvGeneratePreviewSubTitulo);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        PreviewItem item = items[position];
        holder.title.setText(Html.fromHtml(item.getTitle()));
        holder.subtitle.setText(Html.fromHtml(item.getSubtitle()));
        holder.image.setImageResource(item.getImageResId());
        // An empty subtitle hides the view with GONE, so it takes no space. Both branches are
        // needed because a recycled row may still carry the visibility of its previous item.
        if (item.getSubtitle().equals("")){
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
        }

        // Colors are reapplied on every bind because a recycled row may have been the selected
        // one.
        applyItemColors(position, row, holder);

        return row;
    }


}
