/*
 * Feeds a RecyclerView with prayer cards. onCreateViewHolder hands off to inflateViewHolder, which
 * inflates the row layout and builds a PrayerViewHolder. onBindViewHolder hands off to bindPrayer,
 * which copies the title, subtitle and image of the PrayerItem at that position into the holder.
 * Each holder's button opens Content_card_view_prayer, choosing the text extras by comparing the
 * title on screen with string resources. A tap on the whole row goes to one listener kept in a
 * static field, so setOnItemClickListener must be called before any row is tapped.
 */
package app.lanveren.org.rosarioapp.model.prayer;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.Content_card_view_prayer;
import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

public class PrayerCardAdapter extends RecyclerView.Adapter<PrayerCardAdapter.PrayerViewHolder> {

    /**
     * Static, so one listener is shared by every adapter instance and every holder. The static
     * nested holder reads it directly in onClick.
     */
    private static OnItemClickListener listener;
    /**
     * Held by reference. Adapter positions index straight into this list, so its size is the item
     * count.
     */
    private ArrayList<PrayerItem> items;
    /**
     * Handed to every holder, which uses it to resolve the prayer strings and to start the detail
     * screen.
     */
    private AppCompatActivity activity;

    /**
     * Receives the holder's adapter position and the clicked row view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public PrayerCardAdapter(ArrayList<PrayerItem> items, AppCompatActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PrayerCardAdapter.PrayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PrayerCardAdapter.PrayerViewHolder holder, int position) {
        bindPrayer(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Writes the shared static field, so the last call replaces the listener for all adapters
        // at once.
        PrayerCardAdapter.listener = listener;
    }

    /**
     * pos must be in the range 0 to size minus 1, or items.get throws IndexOutOfBoundsException.
     * The title set here is the text the button click later matches against.
     */
    public void bindPrayer(PrayerCardAdapter.PrayerViewHolder holder, int pos) {
        PrayerItem rowdata = items.get(pos);

        holder.title.setText(rowdata.getTitle());
        holder.subtitle.setText(rowdata.getSubtitle());
        holder.image.setImageResource(rowdata.getImageResId());
    }

    public PrayerCardAdapter.PrayerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself. Passing the parent
        // still lets the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_view_row_prayer, parent, false);
        return new PrayerCardAdapter.PrayerViewHolder(itemView, activity);
    }

    /**
     * Static nested class, so it has no access to the adapter's instance fields. It gets the
     * activity through its constructor and the listener through the static field.
     */
    public static class PrayerViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        ImageView image;
        Button button;
        CardView cardView;

        /**
         * Looks up every child view once per holder. Each id must exist in the row layout, or the
         * cast views stay null.
         */
        public PrayerViewHolder(final View itemView, final AppCompatActivity activity) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cvPrayer);
            title = (TextView) itemView.findViewById(R.id.tvtitlePrayer);
            subtitle = (TextView) itemView.findViewById(R.id.tvSubTitlePrayer);
            image = (ImageView) itemView.findViewById(R.id.iwRead_prayer);
            button = (Button) itemView.findViewById(R.id.bWatchCardViewPrayer);

            // Built once per holder but reads the title at click time, so a recycled holder
            // follows whatever bindPrayer last wrote.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent always carries "title". "content" and "dropCap" are added only
                    // when the title matches one of the strings below, so an unmatched title
                    // starts the screen with the title alone.
                    Intent intent = new Intent(itemView.getContext(), Content_card_view_prayer.class);
                    intent.putExtra("title", title.getText().toString());
                    // Compares against activity.getString, so matching uses the same resolved
                    // resources that filled the list. For example, a card titled with
                    // R.string.prayer_gloria gets the gloria content and its letter. The first
                    // matching branch wins.
                    if (title.getText().toString().equals(activity.getString(R.string.prayer_senal_cruz))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_senal_cruz_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_senal_cruz_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_sim_apol))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_sim_apol_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_sim_apol_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_act_com))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_act_com_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_act_com_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_padre_nuestro))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_padre_nuestro_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_padre_nuestro_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_ave_maria))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_ave_maria_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_ave_maria_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_gloria))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_gloria_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_gloria_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_jaculatorias))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_jaculatorias_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_jaculatorias_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_salve))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_salve_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_salve_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_purisima))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_purisima_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_purisima_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_purisima_santisima))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_purisima_santisima_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_purisima_santisima_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_letanias))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_letanias_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_letanias_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_amparo))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_amparo_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_amparo_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_bendita_sea))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_bendita_sea_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_bendita_sea_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_magnificat))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_magnificat_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_magnificat_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_angelus))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_angelus_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_angelus_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_regina_coeli))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_regina_coeli_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_regina_coeli_letter));
                    } else if (title.getText().toString().equals(activity.getString(R.string.prayer_credo_niceno))) {
                        intent.putExtra("content", activity.getString(R.string.prayer_credo_niceno_content));
                        intent.putExtra("dropCap", activity.getString(R.string.prayer_credo_niceno_letter));
                    }
                    // Launched through the stored activity rather than the row's context.
                    activity.startActivity(intent);
                }
            });

            // Routes taps anywhere on the row, except the button, to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter's data
            // is changing. That value is passed on unchanged.
            listener.onItemClick(getAdapterPosition(), v);
        }
    }
}
