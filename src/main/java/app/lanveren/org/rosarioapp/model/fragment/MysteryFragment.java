/*
 * Shows one of five content pages, each with a title, a subtitle, HTML-formatted body text and an
 * image taken from string and drawable resources. The factory method packs the caller's values
 * into the fragment's argument Bundle, and onCreate unpacks them into fields. onCreateView then
 * chooses the resource set by matching the stored key against five title strings.
 */
package app.lanveren.org.rosarioapp.model.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

public class MysteryFragment extends Fragment {

    private int index;
    private int color;
    private String  mysteryKey;

    /**
     * Values go into the argument Bundle instead of constructor parameters so the framework can
     * restore them when it recreates the fragment; nMisterio must equal one of the five title
     * strings that onCreateView compares against.
     */
    public static MysteryFragment newInstance(int color, String nMisterio, int index) {
        MysteryFragment mysteryFragment = new MysteryFragment();
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putInt("index", index);
        args.putString("num_misterio", nMisterio);
        mysteryFragment.setArguments(args);
        // A retained instance is kept across configuration changes such as rotation instead of
        // being destroyed and recreated with the activity.
        mysteryFragment.setRetainInstance(true);
        return mysteryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields fall back to gray, -1 and an empty key; an empty key
        // matches no branch in onCreateView, so the page keeps its layout defaults.
        this.color = getArguments() != null ? getArguments().getInt("color") : Color.GRAY;
        this.index = getArguments() != null ? getArguments().getInt("index") : -1;
        this.mysteryKey = getArguments() != null ? getArguments().getString("num_misterio") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_fragment_part_misterio, container, false);
        ImageView mysteryImageView = (ImageView) rootView.findViewById(R.id.iwFragmentPartMisterio);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.tvFragmentPartTitleMisterio);
        TextView subTitleTextView = (TextView) rootView.findViewById(R.id.tvFragmentPartSubTitleMisterio);
        TextView contentTextView = (TextView) rootView.findViewById(R.id.tvFragmentPartContentMisterio);

        // The key is compared with strings from the current resources, so it must come from the
        // same resources and locale. For example, a key equal to R.string.title_tercer_misterio
        // selects the dol3 subtitle and content and the dol03 image.
        if(mysteryKey.equals(rootView.getContext().getResources().getString(R.string.title_primer_misterio))){

            // The title shown is the same resource string as the matched key, run through
            // Html.fromHtml so that inline markup in the resource is rendered.
            titleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_primer_misterio)));
            subTitleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol1)));
            contentTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol1_content)));
            mysteryImageView.setImageDrawable(rootView.getContext().getResources().getDrawable(R.drawable.dol01));
        }else if(mysteryKey.equals(rootView.getContext().getResources().getString(R.string.title_segundo_misterio))){
            titleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_segundo_misterio)));
            subTitleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol2)));
            contentTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol2_content)));
            mysteryImageView.setImageDrawable(rootView.getContext().getResources().getDrawable(R.drawable.dol02));
        }else if(mysteryKey.equals(rootView.getContext().getResources().getString(R.string.title_tercer_misterio))){
            titleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_tercer_misterio)));
            subTitleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol3)));
            contentTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol3_content)));
            mysteryImageView.setImageDrawable(rootView.getContext().getResources().getDrawable(R.drawable.dol03));
        }else if(mysteryKey.equals(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio))){
            titleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio)));
            subTitleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol4)));
            contentTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol4_content)));
            mysteryImageView.setImageDrawable(rootView.getContext().getResources().getDrawable(R.drawable.dol04));
        }else if(mysteryKey.equals(rootView.getContext().getResources().getString(R.string.title_quinto_misterio))){
            titleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_quinto_misterio)));
            subTitleTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol5)));
            contentTextView.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dol5_content)));
            mysteryImageView.setImageDrawable(rootView.getContext().getResources().getDrawable(R.drawable.dol05));
        }

        // If no branch matched, the returned view still shows whatever the layout defines.
        return rootView;
    }

}
