/*
 * Reads emoticon rows from a comma-separated file in the app's assets into Emoticon objects. The
 * caller gives a Context and an asset name; readEmoticons opens the asset, drops the first line,
 * and maps each later line's columns by position, returning them in file order.
 */
package com.lantazo.emoticon;

import android.content.Context;
import android.content.res.AssetManager;

import com.lantazo.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class CsvEmoticonReader
{

    private Context context;

    private String fileName;

    private final String separator = ",";

    public CsvEmoticonReader(Context context, String fileName)
    {
        this.context = context;
        this.fileName = fileName;
    }

    public Vector<Emoticon> readEmoticons() throws IOException
    {
        Vector<Emoticon> arrlst_emoticons = new Vector<Emoticon>();

        AssetManager am = context.getAssets();
        InputStream inputStream = am.open(fileName);

        InputStreamReader is = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(is);
        try
        {
        // skip the header row
        String line = reader.readLine();
        while ((line = reader.readLine()) != null)
        {
            String[] tokens = line.split(separator);
            // A line with fewer than five columns ends the read with an
            // ArrayIndexOutOfBoundsException, and a non-numeric id or status with a
            // NumberFormatException; either propagates after the reader is closed.
            if (tokens.length > 0)
            {
                Emoticon emoticonDto = new Emoticon();

                emoticonDto.setId(Integer.parseInt(tokens[0]));
                emoticonDto.setFileName(tokens[3].replace("\"", ""));
                emoticonDto.setSymbol(tokens[2].replace("\"", ""));
                emoticonDto.setPath(tokens[3].replace("\"", ""));
                emoticonDto.setStatus(Integer.parseInt(tokens[4]));

                Logger.debug("CsvParser", "emoticonDto name:" + emoticonDto.getFileName());

                arrlst_emoticons.add(emoticonDto);
            }
        }
        }
        finally
        {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the asset
            // stream.
            reader.close();
        }

        return arrlst_emoticons;
    }

}
