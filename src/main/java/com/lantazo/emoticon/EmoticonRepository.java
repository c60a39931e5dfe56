/*
 * Singleton holding the emoticons read from the emoticon.csv asset, built eagerly when the class
 * is initialized.
 */
package com.lantazo.emoticon;

import com.lantazo.ringlite.App;

import java.io.IOException;
import java.util.Vector;

public class EmoticonRepository
{
    private static EmoticonRepository instance = null;
    /**
     * If the CSV read fails, the first access to the class throws ExceptionInInitializerError
     * wrapping this RuntimeException, and later accesses throw NoClassDefFoundError.
     */
    static
    {
        try
        {
            instance = new EmoticonRepository();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.toString());
        }
    }

    public static EmoticonRepository getInstance()
    {
        return instance;

    }

    // instance methods

    private EmoticonRepository() throws IOException
    {
        loadEmoticons();
    }

    /**
     * Field initializers run before the constructor body, so this empty vector is replaced by the
     * result of loadEmoticons.
     */
    private Vector<Emoticon> emoticons = new Vector<>();

    private void loadEmoticons() throws IOException
    {
        CsvEmoticonReader liveUserCsvReader = new CsvEmoticonReader(App.getAppContext(), "emoticon.csv");
        emoticons = liveUserCsvReader.readEmoticons();
    }

    public Vector<Emoticon> getEmoticons()
    {
        // Returns the shared vector itself, so a caller that modifies it changes what every user
        // sees.
        return emoticons;
    }

}
