/*
 * Callback that receives the tapped row view and its LanguageDTO from the language list.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.model.LanguageDTO;

public interface CountrySelectionListener {
  void onCountrySelected(View view, LanguageDTO language);
}
