/*
 * Feeds a Spinner with every ProgramFilter enum constant in declaration order, using the index as
 * both position and id. The collapsed view gives index 0 a default background and any other choice
 * a selected one. Drop-down rows hide the divider only on the first entry. Views are inflated
 * afresh on each call, and data-set observers are ignored.
 */
package com.bratero.android.ui.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratero.android.R;
import com.bratero.android.core.data.filters.ProgramFilter;

/**
 * Adapter for program filters.
 */
@SuppressLint("ViewHolder")
public class ProgramFilterAdapter implements SpinnerAdapter {

    private final LayoutInflater inflater;

    public ProgramFilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public int getCount() {
        // values() returns a new array on each call; the count and the items both follow enum
        // order.
        return ProgramFilter.values().length;
    }

    @Override
    public ProgramFilter getItem(int i) {
        return ProgramFilter.values()[i];
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, stable only as long as the order of the enum's constants stays the
        // same.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        AppCompatTextView view = (AppCompatTextView) inflater.inflate(R.layout.program_filter_spinner, parent, false);
        // For example, picking index 2 shows the selected background, while index 0 shows the
        // default one.
        view.setBackgroundResource(i == 0 ? R.drawable.bg_program_filter_default : R.drawable.bg_program_filter_selected);
        view.setText(getItem(i).label());
        return view;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.program_filter_dropdown_item, parent, false);
        ((AppCompatTextView) view.findViewById(R.id.program_filter_dropdown_text)).setText(getItem(i).label());
        View dividerView = view.findViewById(R.id.program_filter_dropdown_divider);
        // Row 0 drops its divider with GONE, which frees its space; every later row shows it.
        dividerView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
