/*
 * Displays one numbered mystery drawn from the lum resources: a title string picks one of five
 * branches, each setting title, subtitle, body text and image in the shared part layout. Data
 * flows from newInstance, which writes color, index and title into the arguments bundle, to
 * onCreate, which reads them into fields, to onCreateView, which inflates the layout and runs the
 * comparisons. Matching is by string content against localized resources, so whoever builds the
 * fragment must pass one of those exact titles to get any content.
 */
package app.lanveren.org.rosarioapp.model.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

public class LuminososPartFragment extends Fragment {

    /**
     * -1 when the fragment has no arguments; 0 when the bundle is present but the key is not, per
     * getInt's default.
     */
    private int index;
    /**
     * Color.GRAY only for a missing bundle. A missing key yields 0, a transparent color value.
     */
    private int color;
    /**
     * The string the branches in onCreateView compare against; it must equal a localized title
     * exactly to show content.
     */
    private String misterio;

    /**
     * Public and empty so the framework can re-instantiate the fragment; everything it needs is
     * restored from the arguments.
     */
    public LuminososPartFragment(){

    }

    /**
     * Builds an unattached fragment carrying its inputs in arguments, so they survive re-creation.
     */
    public static LuminososPartFragment newInstance(int color, String misterio, int index) {
        LuminososPartFragment misterioFragment = new LuminososPartFragment();

        // Keys here must line up with onCreate(Bundle), which reads "num_misterio" for the title.
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putInt("index", index);
        args.putString("num_misterio", misterio);
        misterioFragment.setArguments(args);
        // Retaining the instance keeps this object and its fields across configuration changes;
        // only the view is rebuilt.
        misterioFragment.setRetainInstance(true);

        return misterioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument false leaves attaching to the fragment manager; container only lends
        // its layout parameters.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_fragment_part_misterio, container, false);

        ImageView iwTema = (ImageView) rootView.findViewById(R.id.iwFragmentPartMisterio);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvFragmentPartTitleMisterio);
        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tvFragmentPartSubTitleMisterio);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvFragmentPartContentMisterio);

        // misterio must be non-null by now, as set in onCreate(Bundle). The comparison is exact and
        // case-sensitive against localized resource text. Unmatched input leaves the layout's
        // defaults in place.
        if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_primer_misterio))){
            // Shows the matched title itself, run through Html.fromHtml so HTML markup in the
            // resource becomes styling.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_primer_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum1)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum1_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.lum01);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_segundo_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_segundo_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum2)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum2_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.lum02);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_tercer_misterio))){
            // Example: with misterio equal to the title_tercer_misterio text, this third branch
            // applies title_lum3, title_lum3_content and the lum03 image.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_tercer_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum3)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum3_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.lum03);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum4)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum4_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.lum04);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_quinto_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_quinto_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum5)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_lum5_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.lum05);
            iwTema.setImageDrawable(primerMisterio);

        }




        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so misterio is assigned before the comparisons there use it.
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, the fields default to gray, -1 and an empty title.
        color = (getArguments() != null) ? getArguments().getInt("color") : Color.GRAY;
        index = (getArguments() != null) ? getArguments().getInt("index") : -1;
        // The bundle must carry "num_misterio". getString returns null for an absent key, and the
        // empty default applies only when getArguments() is null.
        misterio = (getArguments() != null) ? getArguments().getString("num_misterio") : "";
    }
}
