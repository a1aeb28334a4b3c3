/*
 * Keeps a list of text intentions in shared preferences, stored as DesCipher-encrypted strings
 * under "pref_key_int_especial". onCreate calls loadItems, which decrypts the stored set into
 * listData and binds it to the list view. When the set is empty, it shows a single "no data"
 * placeholder row instead. Tapping a row runs selectItem, which records positionSelected and
 * switches the floating button's tag between the add and save labels. onClick reads that tag to
 * open showEditDialog in add or edit mode. onStop encrypts every non-placeholder row and writes
 * the whole set back, so edits persist only when the activity stops.
 */
package app.lanveren.org.rosarioapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.crypto.DesCipher;
import app.lanveren.org.rosarioapp.model.fab.FabAnimator;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.IntencionAdapter;
import app.lanveren.org.rosarioapp.model.preferences.IntencionItem;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.ui.EditTextValidator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Activity that manages the list of special intentions stored in the preferences.
 */
public class IntencionActivity extends AppCompatActivity implements OnClickListener {
    private FloatingActionButton fabAdd;
    private ListView listView;
    private Set<String> especialValues = null;
    /**
     * Index of the selected row, or -1 when nothing is selected; edit mode and the saved instance
     * state both read it.
     */
    private int positionSelected = -1;
    /**
     * Backing list shared with the adapter, so the adapter's addItem and replaceItem change what
     * onStop saves.
     */
    private ArrayList<IntencionItem> listData = null;
    private IntencionAdapter adapter = null;
    private AlertDialog dialog = null;
    private PreferencesManager pref = null;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the saved language so this screen's resources use it.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /**
     * Sets the index only; the button tag, icon and adapter highlight stay as they are.
     */
    public void setPositionSelected(int position) {
        positionSelected = position;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fab_shared_prefs) {
            // A tag equal to the add label means no row is selected; any other tag opens the
            // dialog in edit mode for positionSelected.
            boolean isNew = fabAdd.getTag().toString().equals(getString(R.string.bAdd));
            this.showEditDialog(isNew);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_shared_prefs);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        pref = new PreferencesManager(getApplicationContext());

        fabAdd = findViewById(R.id.fab_shared_prefs);
        fabAdd.setOnClickListener(this);
        listView = findViewById(R.id.lvList_shared_prefs);
        // Rows are still tapped through the item click listener set below.
        listView.setClickable(false);
        loadItems();
        // Uses the button and list created just above, so it must come after loadItems has bound
        // the adapter.
        FabAnimator.attachScrollHide(fabAdd, listView);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        setTitle(getString(R.string.category_preferences_one_title_int_especial));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here closes the dialog's window before the activity goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState; a stored -1 means no row was
            // selected.
            int position = savedInstanceState.getInt("POSITION_SELECTED");
            if (position != -1) {
                selectItem(position);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION_SELECTED", positionSelected);
    }

    @Override
    protected void onStop() {
        // A new LinkedHashSet keeps the list order, and duplicate encrypted strings collapse into
        // a single entry.
        especialValues = new LinkedHashSet<>();
        String encrypted = "";
        for (int i = 0; i < listData.size(); i++) {
            // Skips the placeholder row so its text is never saved as an intention.
            if (!listData.get(i).getText().equals(getString(R.string.no_found_data))) {
                encrypted = DesCipher.encrypt(listData.get(i).getText());
                especialValues.add(encrypted);
            }
        }
        saveSpecialValues(especialValues);
        super.onStop();
    }

    private void saveSpecialValues(Set<String> values) {
        SharedPreferences.Editor editor = pref.getPreferences().edit();
        editor.putStringSet("pref_key_int_especial", values);
        // apply writes in the background, so onStop does not wait for the disk.
        editor.apply();
    }

    /**
     * Ventana para agregar o editar un item a la lista
     *
     * @param isNew boolean
     */
    private void showEditDialog(boolean isNew) {
        final View form = LayoutInflater.from(this).inflate(R.layout.activity_dialog_shared_prefs, null);

        final EditText actionField = form.findViewById(R.id.etAccion_dialog);
        final EditText name = form.findViewById(R.id.etName_dialog);
        final TextView tvName = form.findViewById(R.id.tvName_dialog);
        Button add = form.findViewById(R.id.bAddSharedList);
        Button update = form.findViewById(R.id.bUpdateSharedList);

        update.setVisibility(View.GONE);
        // The name field and its label stay hidden in both modes; only the action text is used.
        name.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(form);
        dialog = builder.create();

        if (isNew) {// Agregar nuevo item a la lista
            update.setVisibility(View.GONE);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditTextValidator validator = new EditTextValidator();
                    // Accepts text that passes validateField and is 2 to 1000 characters long;
                    // otherwise the dialog stays open.
                    if (validator.validateField(actionField) && validator.validateMinLength(actionField, 2)
                            && validator.validateMaxLength(actionField, 1000)) {
                        adapter.addItem(actionField.getText().toString());
                        dialog.dismiss();
                    }
                }

            });
        } else {// Actualizar item de la lista
            add.setVisibility(View.GONE);
            // Edit mode needs positionSelected to be a valid index, which selectItem sets before
            // the tag leaves the add state.
            actionField.setText(listData.get(positionSelected).getText());
            update.setVisibility(View.VISIBLE);
            update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditTextValidator validator = new EditTextValidator();
                    if (validator.validateField(actionField) && validator.validateMinLength(actionField, 2)
                            && validator.validateMaxLength(actionField, 1000)) {
                        // Replaces the text at positionSelected; the selection itself is left as
                        // it was.
                        adapter.replaceItem(actionField.getText().toString(), positionSelected);
                        dialog.dismiss();
                    }
                }

            });
        }

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's current attributes first, so only the width and height change.
        lp.copyFrom(window.getAttributes());
        // Stretches the dialog to the full screen width and sizes its height to the form.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Selecciona el item de la lista en la posicion indicada por parametro
     *
     * @param position int
     */
    private void selectItem(int position) {
        // The placeholder row is ignored, so it can never be selected or edited.
        if (!adapter.getItem(position).getText().toString().equals(getString(R.string.no_found_data))) {
            fabAdd.setTag(getString(R.string.bSave));
            fabAdd.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_menu_edit));
            // Tapping the selected row again clears the selection. For example, with row 2
            // selected, tapping 2 sets position to -1 and restores the add icon, while tapping 3
            // selects row 3 in edit mode.
            if (position == positionSelected) {
                position = -1;
                fabAdd.setTag(getString(R.string.bAdd));
                fabAdd.setImageDrawable(this.getResources().getDrawable(R.drawable.addicon));
            }
            adapter.setSelectedIndex(position);
            // Setting the adapter again redraws every row with the new selected index.
            listView.setAdapter(adapter);
            positionSelected = position;
            FabAnimator.showAfterDelay(fabAdd);
            // Scrolls to the selected row; when the selection is cleared, -1 is passed.
            listView.setSelection(positionSelected);
        }
    }

    /**
     * Carga los items de la lista del ListView
     */
    private void loadItems() {
        // The list order follows the iteration order of the set returned by readStringSet.
        especialValues = pref.readStringSet(pref.getPreferences(), "pref_key_int_especial");
        if (!especialValues.isEmpty()) {
            listData = new ArrayList<>(especialValues.size());
            for (Object o : especialValues) {
                String value = DesCipher.decrypt(o.toString());
                listData.add(new IntencionItem(value));
            }
            // Only real rows get the visible selector; the placeholder gets a transparent one.
            listView.setSelector(R.drawable.preferences_theme_list_selector);
        } else {
            listData = new ArrayList<>();
            listData.add(new IntencionItem(getString(R.string.no_found_data)));
            listView.setSelector(R.drawable.preferences_theme_list_selector_transparent);
        }
        adapter = new IntencionAdapter(this, R.layout.activity_list_shared_prefs_adapter_inte, listData, fabAdd,
                listView, this);
        listView.setAdapter(adapter);
    }
}
