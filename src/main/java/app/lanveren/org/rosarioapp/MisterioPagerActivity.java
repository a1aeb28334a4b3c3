package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import app.lanveren.org.rosarioapp.model.fragment.MysteriesFragment;
import app.lanveren.org.rosarioapp.model.fragment.ThemePagerAdapter;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.transformer.DepthPageTransformer;

import com.viewpagerindicator.CirclePageIndicator;

/**
 *  <b><i>MisterioPagerActivity</i></b> es una tarjeta que esta creada para mostrar los cuatro tipos de misterios que
 *  se podrá tener en mi app, con un viewPager y un indicador, para mostrar en que diapositiva estoy posicionado.
 *
 *  De mis cuatro misterios cada uno tiene oraciones y meditaciones para preparar el alma al rezar el Rosario,
 *  junto con imagenes alusivas a cada tipo de misterio.
 *
 * */
public class MisterioPagerActivity extends FragmentActivity {

    private ViewPager viewPager;
    private ThemePagerAdapter pageAdapter;
    private CirclePageIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_misterio);

        viewPager = (ViewPager)findViewById(R.id.vpMisterio);
        pageIndicator = (CirclePageIndicator)findViewById(R.id.pagerIndicator);
        pageAdapter = new ThemePagerAdapter(getSupportFragmentManager());

        // Page order 0–3 must match the cases in onPageSelected and the index passed to each
        // fragment.
        pageAdapter.addFragment(MysteriesFragment.newInstance(getResources().getColor(R.color.viewpager_gozosos), getString(R.string.title_gozosos), 0));
        pageAdapter.addFragment(MysteriesFragment.newInstance(getResources().getColor(R.color.viewpager_luminosos), getString(R.string.title_luminosos), 1));
        pageAdapter.addFragment(MysteriesFragment.newInstance(getResources().getColor(R.color.viewpager_dolorosos), getString(R.string.title_dolorosos), 2));
        pageAdapter.addFragment(MysteriesFragment.newInstance(getResources().getColor(R.color.viewpager_gloriosos), getString(R.string.titleGloriosos), 3));

        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(pageAdapter);

        pageIndicator.setViewPager(viewPager);
        // The first page's colour is set here because onPageSelected is not called for the initial
        // page.
        pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_gozosos));

        /**
         * Agregar un Listener al indicador de pagina, para que cambie de color cuando se cambie
         * de posicion
         * */
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The listener sits on the indicator because the indicator takes over the pager's
                // listener after setViewPager. Positions outside 0–3 leave the colour unchanged.
                switch (i){
                    case 0:
                        pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_gozosos));
                        break;
                    case 1:
                        pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_luminosos));
                        break;
                    case 2:
                        pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_dolorosos));
                        break;
                    case 3:
                        pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_gloriosos));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page and only leaves the activity from page 0.
        if (viewPager.getCurrentItem() == 0){
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

}
