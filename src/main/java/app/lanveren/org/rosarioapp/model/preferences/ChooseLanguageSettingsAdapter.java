/*
 * Runs the language picker on the settings screen, with the same flag-card rows as the first-run
 * picker. It reports to ChooseLanguageActivitySettings instead. Each row is styled in bindRow from
 * the language LocaleManager has saved: bold, opaque and a checked flag when it matches, faded
 * with a plain flag otherwise. A click applies the row's language code through the activity and
 * moves the selected style from the old row to the clicked one. The activity holds the selected
 * index, which bindRow and onClick both update.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.ChooseLanguageActivitySettings;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

import java.util.ArrayList;

public class ChooseLanguageSettingsAdapter extends RecyclerView.Adapter {

    /**
     * These three arrays are parallel, index for index: languageLabels[1] "ENG" uses eng_checked
     * when selected and eng otherwise.
     */
    private final String[] languageLabels = {"SPA", "ENG", "ITA", "POR"};
    private final int[] checkedFlagIcons = {
            R.drawable.spa_checked,
            R.drawable.eng_checked,
            R.drawable.ita_checked,
            R.drawable.por_checked
    };
    private final int[] flagIcons = {
            R.drawable.spa,
            R.drawable.eng,
            R.drawable.ita,
            R.drawable.por
    };

    /**
     * List order sets row order. A selected row's position also indexes checkedFlagIcons in
     * bindRow, so item order and icon order must agree.
     */
    private ArrayList<LanguageItem> languageItems;
    private ChooseLanguageActivitySettings activity;

    public ChooseLanguageSettingsAdapter(ArrayList<LanguageItem> languageItems, ChooseLanguageActivitySettings activity) {
        this.languageItems =  languageItems;
        this.activity = activity;
    }

    /**
     * Not static, so each holder reads the adapter's arrays, items and activity directly.
     */
    public class ChooseLanguageSettingsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;
        ImageView flagImage;
        CardView flagCard;
        public ChooseLanguageSettingsHolder(View itemView) {
            super(itemView);
            flagCard = (CardView)itemView.findViewById(R.id.cvChooseLanguage);
            label = (TextView)itemView.findViewById(R.id.tvFlag);
            flagImage = (ImageView)itemView.findViewById(R.id.iwFlag);
            // Fades each new card; bindRow decides the final look when the row is bound.
            flagCard.setAlpha(0.3f);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Writes the label, the adapter position and the current selected index to standard
            // output.
            System.out.println(label.getText() + " ==> " + getAdapterPosition() + " ==> " + activity.getSelectedIndex());
            boolean applied = false;
            // Nothing happens unless the label text exactly matches one of languageLabels.
            for (int i = 0; i < languageLabels.length; i++) {
                if (label.getText().equals(languageLabels[i])) {
                    // The language code comes from the item at this position; the matched index i
                    // only picks the icon.
                    String languageCode = languageItems.get(getAdapterPosition()).getCode();
                    applied = true;
                    flagImage.setImageResource(checkedFlagIcons[i]);
                    label.setTypeface(null, Typeface.BOLD);
                    flagCard.setAlpha(1.0f);
                    // The clicked card shows as selected before applyLanguage receives the code.
                    activity.applyLanguage(languageCode);
                    break;
                }
            }

            if (applied) {
                // Reset the style of the row that was selected before, found by its adapter
                // position. A row scrolled out of the list has no holder; bindRow restyles it when
                // it comes back.
                RecyclerView.ViewHolder previousHolder = activity.getLanguageList().findViewHolderForAdapterPosition(activity.getSelectedIndex());
                // The previous row is restyled only when an index was stored (not -1), it differs
                // from this row, and it still has a holder. For example, with index 0 stored and
                // row 2 clicked, row 0 is faded and 2 is stored.
                if (activity.getSelectedIndex() != -1 && activity.getSelectedIndex() != getAdapterPosition() && previousHolder != null) {
                    View previousSelectedView = previousHolder.itemView;

                    TextView pLabel = (TextView) previousSelectedView.findViewById(R.id.tvFlag);
                    ImageView pFlagImage = (ImageView) previousSelectedView.findViewById(R.id.iwFlag);
                    CardView pFlagCard = (CardView) previousSelectedView.findViewById(R.id.cvChooseLanguage);
                    // The previous row's label text picks its plain flag, so an unknown label
                    // leaves that row styled as selected.
                    for (int i = 0; i < languageLabels.length; i++) {
                        if (pLabel.getText().equals(languageLabels[i])) {
                            pFlagImage.setImageResource(flagIcons[i]);
                            pLabel.setTypeface(null, Typeface.NORMAL);
                            pFlagCard.setAlpha(0.3f);
                            break;
                        }
                    }
                }

                // Written on every applied click, including a repeat click on the row that is
                // already selected.
                activity.setSelectedIndex(getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return languageItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseLanguageSettingsHolder rowViewHolder = (ChooseLanguageSettingsHolder) holder;
        bindRow(rowViewHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Sets the label, then compares the item's code with the saved language. On a match the row
     * gets the checked flag, bold text and full alpha, and its position becomes the activity's
     * selected index. Otherwise the row gets the item's flag resource, normal text and the faded
     * alpha.
     */
    public void bindRow(ChooseLanguageSettingsHolder holder, int position) {
        holder.label.setText(languageItems.get(position).getLabel());
        if (LocaleManager.getSavedLanguage(activity.getApplicationContext()).equals(languageItems.get(position).getCode())) {
            // The position is used directly as the index, so only positions 0 to 3 fit
            // checkedFlagIcons.
            holder.flagImage.setImageResource(checkedFlagIcons[position]);
            holder.label.setTypeface(null, Typeface.BOLD);
            holder.flagCard.setAlpha(1.0f);
            // Rebinding this row after a scroll sets the activity's index to it again.
            activity.setSelectedIndex(position);
        } else {
            holder.flagImage.setImageResource(languageItems.get(position).getFlagRes());
            // A recycled holder may still show the selected style.
            holder.label.setTypeface(null, Typeface.NORMAL);
            holder.flagCard.setAlpha(0.3f);
        }
    }

    public ChooseLanguageSettingsHolder createRowHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView attaches the inflated row to the parent.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_choosee_language_row, parent, false);
        return new ChooseLanguageSettingsHolder(rootView);
    }
}
