/*
 * Fetches, for every status-0 emoticon in EmoticonCache, the image file not yet in the local
 * emoticon directory. downloadAll walks the symbols, skips files already on disk and hands the
 * rest to FileDownloader, which saves each from the light emoticon base URL to a local file of the
 * same name. Copies finish asynchronously, so downloadAll can return before the files exist.
 */
package com.lantazo.emoticon;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class EmoticonDownloader
{
    public void downloadAll()
    {
        Logger.debug("EmoticonDownload", "from welcome screen downloadEmoticonFromServer");

        ArrayList<String> symbols = EmoticonCache.getSymbolsToDownload();
        for (int i = 0; i < symbols.size(); i++)
        {
            String symbol = symbols.get(i);
            Logger.debug("EmoticonDownload", "symbol:" + symbol);

            Emoticon emoticonDto = EmoticonCache.getCache().get(symbol);

            if (fileExists(emoticonDto.getFileName().trim()))
            {
                Logger.debug("EmoticonDownload", "file exist:" + emoticonDto.getFileName().trim());
                continue;
            }

            this.downloadFile(emoticonDto.getFileName().trim());

        }
    }

    private boolean fileExists(String filePath)
    {
        return new File(MediaHelper.getEmoticonDir(), filePath).exists();
    }

    private void downloadFile(String filePath)
    {
        String url = MediaHelper.getLightEmoticonDir() + filePath;
        Logger.debug("loadAndSaveToServer", "loadAndSaveToServer:" + url);

        File file = new File(MediaHelper.getEmoticonDir(), filePath);
        if (!file.exists())
        {
            FileDownloader fd = new FileDownloader(App.getAppContext(), file);
            // Only logged; it reads true only if the destination exists by the time download
            // returns.
            boolean isSave = fd.download(url);

            Logger.debug("EmoticonDownload", "isSave:" + isSave + ":>name:" + filePath);
        }
    }
}
