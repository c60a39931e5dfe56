/*
 * Reports a tapped emoticon to the adapter's ActivityListener as event 1009, with a ListItem whose
 * title is the emoticon's symbol and whose count is 0.
 */
package com.lantazo.emoticon;

import android.view.View;

import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class SymbolClickListener implements View.OnClickListener
{

    final EmoticonAdapter adapter;
    final String symbol;
    /**
     * Read only to log its status on click.
     */
    final Emoticon emoticon;

    SymbolClickListener(EmoticonAdapter adapter, String symbol, Emoticon emoticon)
    {
        this.adapter = adapter;
        this.symbol = symbol;
        this.emoticon = emoticon;
    }

    @Override
    public void onClick(View v)
    {
        Logger.debug("EmoticonRecyclerAdapter", "CategoryWiseStrickerDataAdapter on click");
        Logger.debug("EmoticonRecyclerAdapter", "symbol:" + symbol + ":" + emoticon.getStatus());

        ListItem listItem = new ListItem();
        listItem.setCount(0);
        listItem.setTitle(symbol);

        adapter.listener.onActivityChanged(1009, listItem);
    }
}
