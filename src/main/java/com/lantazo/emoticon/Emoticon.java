/*
 * Data holder for one emoticon row (id, file name, symbol, path, status and tag), with accessors
 * for the fields the rest of the code reads or sets. Text fields start as empty strings rather
 * than null.
 */
package com.lantazo.emoticon;

public class Emoticon
{

    private int id;

    private String fileName = "";
    private String symbol = "";
    private String path = "";
    /**
     * EmoticonCache lists an emoticon for download and display only when this is 0.
     */
    private int status;
    private String tag = "";

    public Emoticon()
    {

    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

}
