/*
 * Keeps a user-edited list of entries, each a name plus an optional second text, in shared
 * preferences under "pref_key_difunt". Each entry is stored as title + "\n" + subtitle, encrypted
 * with DesCipher, in a string set. onCreate calls loadDifuntos, which decrypts the set into items
 * and the adapter. Tapping a row runs selectItem, which switches the floating button between add
 * and edit mode through its tag; the button's click opens showEditDialog in the matching mode.
 * onStop encrypts the items list again and writes it back, so edits are persisted only when the
 * screen stops.
 */
package app.lanveren.org.rosarioapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.lanveren.org.rosarioapp.model.fab.FabAnimator;
import app.lanveren.org.rosarioapp.model.crypto.DesCipher;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.DifuntoAdapter;
import app.lanveren.org.rosarioapp.model.preferences.DifuntoItem;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.ui.EditTextValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DifuntoActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private ListView listView = null;
    private FloatingActionButton fab;
    /**
     * Holds the encrypted strings as read from or written to preferences; it is replaced in both
     * loadDifuntos and onStop.
     */
    private Set<String> difuntoSet = null;
    /**
     * -1 means no row is selected. It is set by selectItem and, through the public setter, from
     * outside this class.
     */
    private int selectedPosition = -1;
    /**
     * The same list is passed to the adapter, and onStop persists it. A single placeholder row
     * with the no_found_data title stands in for an empty list.
     */
    private ArrayList<DifuntoItem> items = null;
    private DifuntoAdapter adapter = null;
    private AlertDialog dialog = null;
    private PreferencesManager prefsManager = null;

    /**
     * apply() commits asynchronously, so onStop does not block on disk I/O.
     */
    private void saveDifuntos(Set<String> set) {
        SharedPreferences.Editor editor = prefsManager.getPreferences().edit();
        editor.putStringSet("pref_key_difunt", set);
        editor.apply();
    }

    /**
     * With add true, only bAdd is shown and it appends a new entry. With add false, only the
     * R.id.bUpdateSharedList button (held in bUpdate) is shown, and it replaces the entry at
     * selectedPosition.
     */
    private void showEditDialog(boolean add) {
        // Inflated with no parent because the AlertDialog supplies its own container.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_dialog_shared_prefs, null);
        final EditText etName = (EditText) dialogView.findViewById(R.id.etName_dialog);
        final EditText etAction = (EditText) dialogView.findViewById(R.id.etAccion_dialog);
        Button bAdd = (Button) dialogView.findViewById(R.id.bAddSharedList);
        Button bUpdate = (Button) dialogView.findViewById(R.id.bUpdateSharedList);

        AlertDialog.Builder builder = new AlertDialog.Builder(DifuntoActivity.this);
        builder.setView(dialogView);
        // Kept in a field so the button listeners can close it and onDestroy can dismiss it if it
        // is still open.
        dialog = builder.create();

        if (add) {
            bUpdate.setVisibility(View.GONE);
            bAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is required: it must pass validateField, be 2 to 70 characters and
                    // pass validateLetters, or nothing happens. The second text is checked only
                    // when validateField accepts it. It must then be 2 to 500 characters and pass
                    // validateNoDot. If validateField rejects it, the item is still added with
                    // that text.
                    EditTextValidator val = new EditTextValidator();
                    if (val.validateField(etName)) {
                        if (val.validateMinLength(etName, 2)) {
                            if (val.validateMaxLength(etName, 70)) {
                                if (val.validateLetters(etName)) {
                                    if (val.validateField(etAction)) {
                                        if (!val.validateMinLength(etAction, 2) || !val.validateMaxLength(etAction, 500)
                                                || !val.validateNoDot(etAction)) {
                                            return;
                                        }
                                    }
                                    // Hands the new entry to the adapter. It reaches preferences
                                    // only when onStop saves items.
                                    adapter.addItem(etName.getText().toString(), etAction.getText().toString());
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            bAdd.setVisibility(View.GONE);
            // Edit mode needs selectedPosition to point at a real row. The dialog opens in this
            // mode only after selectItem has set the button's tag away from bAdd.
            etName.setText(items.get(selectedPosition).getTitle());
            etAction.setText(items.get(selectedPosition).getSubtitle());
            bUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same validation chain as the add button, so an entry cannot be edited into a
                    // form that could not be added.
                    EditTextValidator val = new EditTextValidator();
                    if (val.validateField(etName)) {
                        if (val.validateMinLength(etName, 2)) {
                            if (val.validateMaxLength(etName, 70)) {
                                if (val.validateLetters(etName)) {
                                    if (val.validateField(etAction)) {
                                        if (!val.validateMinLength(etAction, 2) || !val.validateMaxLength(etAction, 500)
                                                || !val.validateNoDot(etAction)) {
                                            return;
                                        }
                                    }
                                    // Overwrites the row at selectedPosition in place rather than
                                    // appending.
                                    adapter.replaceItem(etName.getText().toString(), etAction.getText().toString(), selectedPosition);
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }
            });
        }
        // The window is widened after show(): it is set to full screen width, and its height fits
        // the content.
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Rows titled no_found_data are ignored, so the placeholder cannot be selected or edited.
     * Tapping a new row selects it and puts the button in edit mode; tapping the selected row
     * again clears the selection. Example: selectedPosition is 2. Tapping row 2 sets the position
     * to -1 and restores the add icon and tag. Tapping row 3 selects 3 with the edit icon.
     */
    private void selectItem(int position) {
        DifuntoAdapter mAdapter = (DifuntoAdapter) listView.getAdapter();
        if (!mAdapter.getItem(position).getTitle().toString().equals(getString(R.string.no_found_data))) {
            fab.setTag(getString(R.string.bSave));
            fab.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
            if (position == selectedPosition) {
                position = -1;
                fab.setTag(getString(R.string.bAdd));
                fab.setImageDrawable(getResources().getDrawable(R.drawable.addicon));
            }

            mAdapter.setSelectedIndex(position);
            // Setting the adapter again redraws the list with the new highlighted index.
            listView.setAdapter(mAdapter);
            selectedPosition = position;
            FabAnimator.showAfterDelay(fab);
            listView.setSelection(selectedPosition);
        }
    }

    /**
     * Each stored string is decrypted and split at newlines. The first part is the name and the
     * second, if any, the subtitle, so "Name\nText" becomes ("Name", "Text"). Rows follow the
     * set's iteration order; nothing is sorted. An empty set yields only the placeholder row and a
     * transparent selector, so it shows no highlight.
     */
    private void loadDifuntos() {
        difuntoSet = prefsManager.readStringSet(prefsManager.getPreferences(), "pref_key_difunt");
        if (!difuntoSet.isEmpty()) {
            items = new ArrayList<>(difuntoSet.size());
            for (Object o : difuntoSet) {
                String decrypted = DesCipher.decrypt(o.toString());
                String[] parts = decrypted.split("\\n");
                String name = parts[0];
                String action = "";
                if (parts.length > 1)
                    action = parts[1];
                items.add(new DifuntoItem(name, action));
            }
            listView.setSelector(R.drawable.preferences_theme_list_selector);
        } else {
            items = new ArrayList<>();
            items.add(new DifuntoItem(getString(R.string.no_found_data), ""));
            listView.setSelector(R.drawable.preferences_theme_list_selector_transparent);
        }
        // The adapter also gets the button, the list and this activity, so it can work on them
        // directly.
        adapter = new DifuntoAdapter(DifuntoActivity.this, R.layout.activity_list_shared_prefs_adapter, items, fab, listView, this);
        listView.setAdapter(adapter);
    }

    /**
     * Aplica la normalización del lenguaje seleccionado en la variable
     * de contexto.
     *
     * @param newBase Contexto que contiene el lenguaje seleccionado.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /**
     * Posición seleccionada y resaltada en la lista.
     *
     * @param selectedPosition Entero que requiere ser fijado.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Asigna el regreso al padre al presionar flecha retroceso.
     *
     * @return Retorna {@code true} en caso habilitar el boton.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Asigna al boton flotante la funcionalidad de agregar difuntos.
     *
     * @param view El objeto Vista gestino por la actividad.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_shared_prefs) {
            // The button's tag picks the mode: a tag equal to the bAdd string opens the add
            // dialog, and any other tag opens the edit dialog for selectedPosition.
            showEditDialog(fab.getTag().toString().equals(getString(R.string.bAdd)));
        }
    }

    /**
     * Inicia la actividad
     *
     * @param savedInstanceState Objeto Bundle que contiene los valores
     *                           temporales de una instancia guardada.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_shared_prefs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);    // Habilita el boton en la barra de tareas

        prefsManager = new PreferencesManager(getApplicationContext());
        fab = (FloatingActionButton) findViewById(R.id.fab_shared_prefs);
        fab.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvList_shared_prefs);
        listView.setClickable(false);   // se deshabilita el evento onclick
        // Loads the list before attachScrollHide and the item listener use it.
        loadDifuntos();
        FabAnimator.attachScrollHide(fab, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        setTitle(getString(R.string.category_preferences_one_title_difunt));
    }

    /**
     * Destruye la Activity.
     */
    @Override
    protected void onDestroy() {
        // Closes any open edit dialog so it does not outlive the activity's window.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Recupera la instancia temporal almacenada.
     *
     * @param savedInstanceState Objeto Bundle que contiene los parametros
     *                           a recuperar.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // onRestoreInstanceState runs after onCreate, so the adapter already exists.
            // selectedPosition is -1 again at this point, so selectItem selects the saved row
            // instead of toggling it off.
            int position = savedInstanceState.getInt("POSITION_SELECTED");
            if (position != -1) {
                selectItem(position);
            }
        }
    }

    /**
     * Guarda la instancia de la posicion seleccionada.
     *
     * @param outState Objeto Bundle que contiene los elementos
     *                 requeridos para recordar.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 when nothing is selected, and the restore step skips that value.
        outState.putInt("POSITION_SELECTED", selectedPosition);
    }

    /**
     * Guarda los datos del difunto en las preferencias.
     */
    @Override
    protected void onStop() {
        // Rebuilds the set from scratch, so deleted or edited rows drop out. The placeholder row
        // is skipped, which means an empty list saves an empty set. Entries that encrypt to the
        // same string are stored once, because this is a HashSet.
        difuntoSet = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getTitle().equals(getString(R.string.no_found_data))) {
                String encrypted = DesCipher.encrypt(items.get(i).getTitle() + "\n" + items.get(i).getSubtitle());
                difuntoSet.add(encrypted);
            }
        }
        saveDifuntos(difuntoSet);
        super.onStop();
    }
}
