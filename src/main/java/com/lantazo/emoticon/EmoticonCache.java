/*
 * Lazily builds a static map from trimmed symbol to Emoticon from EmoticonRepository, kept in CSV
 * order. getCache and getSymbolsToDownload fill each other on first use: getCache creates the
 * empty map and calls getSymbolsToDownload, which sees it empty and loads every repository entry.
 */
package com.lantazo.emoticon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class EmoticonCache
{
    public static LinkedHashMap<String, Emoticon> cache = null;

    public static LinkedHashMap<String, Emoticon> getCache()
    {
        if (cache == null)
        {
            cache = new LinkedHashMap<>();
            // The nested getCache calls made from here return this same map because cache is
            // already non-null.
            getSymbolsToDownload();
        }

        return cache;
    }

    public static boolean containsSymbol(String message)
    {
        HashMap<String, Emoticon> cache = getCache();
        if (cache != null)
        {
            // Returns at the first cached symbol found anywhere in the message; with ":)" cached,
            // "hi :)" gives true.
            for (String symbol : cache.keySet())
            {
                if (message.contains(symbol.toString()))
                    return true;
            }
        }

        return false;
    }

    public static ArrayList<String> getSymbolsToDownload()
    {
        ArrayList<String> symbolsToDownload = new ArrayList<>();
        if (getCache().size() < 1)
        {
            Vector<Emoticon> emoticons = EmoticonRepository.getInstance().getEmoticons();
            for (int i = 0; i < emoticons.size(); i++)
            {
                Emoticon emoticonDto = emoticons.get(i);
                if (emoticonDto.getStatus() == 0)
                {
                    symbolsToDownload.add(emoticonDto.getSymbol().trim());
                }

                // A later row with the same trimmed symbol replaces the earlier one in the map,
                // but both are added to the returned list when their status is 0.
                getCache().put(emoticonDto.getSymbol().trim(), emoticonDto);
            }
        }
        else
        {
            for (String symbol : getCache().keySet())
            {
                Emoticon emoticonDto = getCache().get(symbol);
                if (emoticonDto.getStatus() == 0)
                    symbolsToDownload.add(emoticonDto.getSymbol().trim());
            }
        }

        return symbolsToDownload;
    }
}
