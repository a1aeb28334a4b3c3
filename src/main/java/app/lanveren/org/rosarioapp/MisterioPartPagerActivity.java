package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import app.lanveren.org.rosarioapp.model.fragment.GloriososPartFragment;
import app.lanveren.org.rosarioapp.model.fragment.GozososPartFragment;
import app.lanveren.org.rosarioapp.model.fragment.LuminososPartFragment;
import app.lanveren.org.rosarioapp.model.fragment.MysteryFragment;
import app.lanveren.org.rosarioapp.model.fragment.ThemePagerAdapter;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.transformer.DepthPageTransformer;

import com.viewpagerindicator.CirclePageIndicator;

/** MisterioPartPagerActivity es la tarjeta que me muestra cada parte de los misterios, para mostrarme <i>La oración que nos sugiere los misterios</i>,
 * <i>Meditación</i> y las <i>Oración luego de cada Misterio</i> y las <i> Preguntas </i> que se hace cada misterio.
 *
 * Cada uno de los misterios esta dividido en sus 5 misterios de cada uno, donde se habla de la santa oración que nos sugiere dichos misterios
 * junto con meditaciones y oraciones luego de cada misterios, apara ello cada misterio tiene o deberá tener 5 fragments y 4 clases de fragments
 * por cada séries de misterios, estos podrán ser:
 *
 * <ul>
 * <li><i>*MysteryFragment*</i></li>
 * <li><i>GozososPartFragment</i></li>
 * <li><i>LuminososPartFragment</i></li>
 * <li><i>GloriososPartFragment</i></li>
 * </ul>
 * Y una de ellas que se tendrá que ejecutar por cada fragment.
 *
 * @see MysteryFragment
 * Este solo lo ocuparé para 1 caso, el de el doloroso
 * @see GozososPartFragment
 * Lo ocuparé para los gozosos
 * @see LuminososPartFragment
 * Este lo ocuparé para los luminosos
 * @see GloriososPartFragment
 * Este solo lo ocuparé para 1 caso, el de el glorioso
 * */
public class MisterioPartPagerActivity extends FragmentActivity {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ThemePagerAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_part_misterio);

        viewPager = (ViewPager)findViewById(R.id.vpPartMisterio);
        pageIndicator = (CirclePageIndicator)findViewById(R.id.pagerIndicatorPart);
        pageAdapter = new ThemePagerAdapter(getSupportFragmentManager());

        // The "misterio" extra is required: getExtras() returns null when the intent carries no
        // extras. The value must equal one of the four title strings in the language attached
        // below.
        String misterio = this.getIntent().getExtras().getString("misterio");
        // Pages are added before setAdapter, so the pager sees all of them from its first layout.
        loadPartPages(misterio);

        /** Ocupo un <i>DepthPageTransformer</i> para que cambie la animacion de la vista al pasar de paginas */
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(pageAdapter);

        pageIndicator.setViewPager(viewPager);
        // The colour is chosen from the same title as the pages, so both methods must check the
        // same four strings.
        updateIndicatorColor(misterio);
    }

    /**
     * Cambia el color de los indicadores de a lo que pertenecen los misterios que se mandaron
     *
     * @see {@link #updateIndicatorColor(String)}
     * */
    private void updateIndicatorColor(String misterio){
        // A title matching none of the four leaves the indicator's default fill colour.
        if (misterio.equals(getString(R.string.title_gozosos))){
            pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_gozosos));
        } else if (misterio.equals(getString(R.string.title_luminosos))){
            pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_luminosos));
        } else if (misterio.equals(getString(R.string.title_dolorosos))){
            pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_dolorosos));
        } else if (misterio.equals(getString(R.string.titleGloriosos))){
            pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_gloriosos));
        }

    }

    /**
     * El String que se envia tiene que ser uno de esso 4: gozosos, dolorosos, luminosos y gloriosos
     * Agarra el misterio pedido para cargar los correspondiente fragments
     *
     * @param misterio
     * Me manda uno de los 4 tipos de Misterios para cargar los fragments correspondientes
     *
     * */
    private void loadPartPages(String misterio) {
        // Each series adds five pages with indices 0–4, all in that series' colour. Dolorosos uses
        // MysteryFragment; the other three series have their own fragment classes. A title
        // matching none adds no pages, and the pager stays empty.
        if (misterio.equals(getString(R.string.title_gozosos))) {
            pageAdapter.addFragment(GozososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gozosos), getString(R.string.title_primer_misterio), 0));
            pageAdapter.addFragment(GozososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gozosos), getString(R.string.title_segundo_misterio), 1));
            pageAdapter.addFragment(GozososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gozosos), getString(R.string.title_tercer_misterio), 2));
            pageAdapter.addFragment(GozososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gozosos), getString(R.string.title_cuarto_misterio), 3));
            pageAdapter.addFragment(GozososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gozosos), getString(R.string.title_quinto_misterio), 4));

        } else if (misterio.equals(getString(R.string.title_luminosos))){
            pageAdapter.addFragment(LuminososPartFragment.newInstance(getResources().getColor(R.color.viewpager_luminosos), getString(R.string.title_primer_misterio), 0));
            pageAdapter.addFragment(LuminososPartFragment.newInstance(getResources().getColor(R.color.viewpager_luminosos), getString(R.string.title_segundo_misterio), 1));
            pageAdapter.addFragment(LuminososPartFragment.newInstance(getResources().getColor(R.color.viewpager_luminosos), getString(R.string.title_tercer_misterio), 2));
            pageAdapter.addFragment(LuminososPartFragment.newInstance(getResources().getColor(R.color.viewpager_luminosos), getString(R.string.title_cuarto_misterio), 3));
            pageAdapter.addFragment(LuminososPartFragment.newInstance(getResources().getColor(R.color.viewpager_luminosos), getString(R.string.title_quinto_misterio), 4));

        } else if (misterio.equals(getString(R.string.title_dolorosos))){
            pageAdapter.addFragment(MysteryFragment.newInstance(getResources().getColor(R.color.viewpager_dolorosos), getString(R.string.title_primer_misterio), 0));
            pageAdapter.addFragment(MysteryFragment.newInstance(getResources().getColor(R.color.viewpager_dolorosos), getString(R.string.title_segundo_misterio), 1));
            pageAdapter.addFragment(MysteryFragment.newInstance(getResources().getColor(R.color.viewpager_dolorosos), getString(R.string.title_tercer_misterio), 2));
            pageAdapter.addFragment(MysteryFragment.newInstance(getResources().getColor(R.color.viewpager_dolorosos), getString(R.string.title_cuarto_misterio), 3));
            pageAdapter.addFragment(MysteryFragment.newInstance(getResources().getColor(R.color.viewpager_dolorosos), getString(R.string.title_quinto_misterio), 4));

        } else if (misterio.equals(getString(R.string.titleGloriosos))){
            pageAdapter.addFragment(GloriososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gloriosos), getString(R.string.title_primer_misterio), 0));
            pageAdapter.addFragment(GloriososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gloriosos), getString(R.string.title_segundo_misterio), 1));
            pageAdapter.addFragment(GloriososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gloriosos), getString(R.string.title_tercer_misterio), 2));
            pageAdapter.addFragment(GloriososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gloriosos), getString(R.string.title_cuarto_misterio), 3));
            pageAdapter.addFragment(GloriososPartFragment.newInstance(getResources().getColor(R.color.viewpager_gloriosos), getString(R.string.title_quinto_misterio), 4));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The same saved-language wrapping as the menu, so the incoming title and getString
        // resolve in the same language.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous part and only leaves the activity from the first one.
        if (viewPager.getCurrentItem() == 0){
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
