/*
 * RecyclerView adapter that shows one row per LanguageDTO, with its display name and greeting
 * word. It marks the row whose ISO name matches the language saved by LocaleHelper. Rows are built
 * as CountryViewHolder instances that read this adapter's list and listener fields when tapped.
 * The listener set through setOnCountrySelectedListener is therefore the one that receives row
 * taps.
 */
package com.lantazo.ringlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.model.LanguageDTO;
import com.lantazo.util.LocaleHelper;

import java.util.List;

public class CountrySelectionAdapter
    extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

  /**
   * This is the caller's list reference, so changes the caller makes show up here after a notify
   * call.
   */
  List<LanguageDTO> countries;
  /**
   * CountryViewHolder reads this field directly; while it is null, taps are ignored.
   */
  CountrySelectionListener listener;
  private Activity activity;

  public CountrySelectionAdapter(List<LanguageDTO> countries, Activity activity) {
    this.countries = countries;
    this.activity = activity;
  }

  /**
   * Only one row layout exists, so every position reports type 0.
   */
  @Override public int getItemViewType(int position) {

    return 0;
  }

  @Override public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.country_selection_row, parent, false);
    return new CountryViewHolder(this, itemView);
  }

  @Override public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder,
      @SuppressLint("RecyclerView") int position) {
    CountryViewHolder holder = (CountryViewHolder) viewHolder;
    LanguageDTO countryViewModel = countries.get(position);
    holder.headerTitle.setText(countryViewModel.getShowableName());

    // The empty-string prefix turns the greeting into text whatever its type.
    holder.wordText.setText("" + countryViewModel.getStringHello());

    // The saved language is read again for each bound row, so a language saved elsewhere appears
    // once the rows rebind.
    LanguageDTO savedLanguage = LocaleHelper.getSavedLanguage(App.getAppContext());

    if (savedLanguage != null) {
      if (savedLanguage.getIsoName().equalsIgnoreCase(countryViewModel.getIsoName())) {
        // This only ever sets the flag to true; rows that don't match keep their existing selected
        // flag, and only their indicator is hidden.
        countries.get(position).setSelected(true);
        holder.selectedIndicator.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE keeps the indicator's space, so rows line up the same whether or not they are
        // selected.
        holder.selectedIndicator.setVisibility(View.INVISIBLE);
      }
    } else {
      // With no saved language, no row shows the indicator.
      holder.selectedIndicator.setVisibility(View.INVISIBLE);
    }
  }

  @Override public int getItemCount() {
    return countries.size();
  }

  public void setOnCountrySelectedListener(CountrySelectionListener listener) {
    this.listener = listener;
  }
}
