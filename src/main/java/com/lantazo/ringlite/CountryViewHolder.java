/*
 * Holds the views of one language row. It forwards a tap on the whole row to the owning adapter's
 * listener, together with the LanguageDTO at the row's current position.
 */
package com.lantazo.ringlite;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountryViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
    implements View.OnClickListener {

  public final TextView headerTitle;
  public final LinearLayout headerLayout;
  final CountrySelectionAdapter adapter;
  final TextView wordText;
  final TextView selectedIndicator;

  public CountryViewHolder(CountrySelectionAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    // Registering on the row view makes a tap anywhere inside the row count as a selection.
    itemView.setOnClickListener(this);
    headerTitle = (TextView) itemView.findViewById(R.id.header_title);
    headerLayout = (LinearLayout) itemView.findViewById(R.id.linear_header);
    wordText = (TextView) itemView.findViewById(R.id.txt_word);
    selectedIndicator = (TextView) itemView.findViewById(R.id.txt_selected_indicator);
  }

  @Override public void onClick(View view) {
    // The position is read at click time instead of being stored at bind time, so the item still
    // matches the row after the list shifts. NO_POSITION is reported while a row is being removed
    // or the data is changing, and such taps are dropped.
    int position = getAdapterPosition();
    if (position == android.support.v7.widget.RecyclerView.NO_POSITION) {
      return;
    }
    // A null listener means nobody has registered yet, so the tap is dropped.
    if (adapter.listener != null) {
      adapter.listener.onCountrySelected(view, adapter.countries.get(position));
    }
  }
}
