// Stand-in for FirebaseUI's com.firebase.ui.database.FirebaseListAdapter (not served here): once
// listening, it reads the query's children (through the Firebase Realtime Database stand-in), maps
// each onto the model class and fills the ListView, one inflated layout per row passed to
// populateView.
package com.firebase.ui.database;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private final FirebaseListOptions<T> options;
    private final List<T> models = new ArrayList<>();
    private ValueEventListener listener;

    public FirebaseListAdapter(FirebaseListOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (listener != this) return;
                models.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    models.add(child.getValue(options.modelClass));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener == this) onError(databaseError);
            }
        };
        // Reads the query only once, unlike FirebaseUI, which stays subscribed and updates rows as
        // children change; later changes in the JSON show only after startListening is called
        // again.
        options.query.addListenerForSingleValueEvent(listener);
    }

    public void stopListening() {
        listener = null;
        models.clear();
        notifyDataSetChanged();
    }

    public void onError(DatabaseError error) {
        Log.w("FirebaseListAdapter", error.getMessage());
    }

    protected abstract void populateView(View v, T model, int position);

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(options.layout, viewGroup, false);
        }
        populateView(view, getItem(position), position);
        return view;
    }
}
