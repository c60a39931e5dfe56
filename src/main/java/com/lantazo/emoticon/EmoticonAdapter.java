/*
 * Feeds a RecyclerView grid with one cell per emoticon whose status is 0, in the order
 * EmoticonCache returns its symbols. Each bind looks the symbol up in the cache, shows the image
 * from the local emoticon directory when the file is there, and otherwise starts a download and
 * loads the remote URL directly. Taps go to SymbolClickListener, which reports the symbol through
 * the ActivityListener given to the constructor.
 */
package com.lantazo.emoticon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private LayoutInflater inflater;

    /**
     * Fixed at construction; symbols added to the cache later do not change the item count.
     */
    private ArrayList<String> symbols = new ArrayList<>();

    ActivityListener listener;

    public EmoticonAdapter(Context context, ActivityListener listener)
    {
        inflater = LayoutInflater.from(context);
        // On first use this fills EmoticonCache from the CSV asset, so that read runs on the
        // thread constructing the adapter.
        symbols = EmoticonCache.getSymbolsToDownload();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Logger.debug("EmoticonRecyclerAdapter", "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoticons_item, parent, false);
        return new EmoticonViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        holder.getItemViewType();
        final EmoticonViewHolder emoticonViewHolder = (EmoticonViewHolder) holder;

        String symbol = symbols.get(position);
        final Emoticon emoticonDto = EmoticonCache.getCache().get(symbol);
        // The file name is trimmed in every branch so stray spaces from the CSV do not end up in
        // paths.
        File file = new File(MediaHelper.getEmoticonDir(), emoticonDto.getFileName().trim());
        if (file.exists())
        {
            Logger.debug("EmoticonRecyclerAdapter", "CategoryWiseStrickerDataAdapter " + file.getAbsolutePath());
            StickerImageTarget imageTarget = new StickerImageTarget(this, emoticonViewHolder.imageView, emoticonViewHolder);

            // The custom target sets the drawable directly on the holder's view; SOURCE keeps the
            // original file data in Glide's disk cache.
            Glide.with(App.getAppContext()).load(file.getAbsoluteFile()).error(R.color.transparent).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(imageTarget);

        }
        else
        {
            // The download and copy finish later, so this bind still shows the remote copy; a
            // later bind finds the local file and takes the branch above.
            downloadIfMissing(emoticonDto.getFileName().trim());

            String filePath = MediaHelper.getLightEmoticonDir() + emoticonDto.getFileName().trim();
            Logger.debug("EmoticonRecyclerAdapter", "filePath not exist>>>" + filePath);

            // The remote URL is the light emoticon base with the file name appended; NONE keeps
            // this image out of Glide's disk cache.
            Glide.with(App.getAppContext()).load(filePath).error(R.color.transparent).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(emoticonViewHolder.imageView);

        }

        // A new listener is set on each bind so a recycled holder reports the symbol it currently
        // shows.
        emoticonViewHolder.imageView.setOnClickListener(new SymbolClickListener(this, symbol, emoticonDto));
    }

    private void downloadIfMissing(String fileName)
    {
        // Remote and local copies share the file name: smile.png is fetched from the light
        // emoticon base plus smile.png and saved as smile.png in the emoticon directory.
        String url = MediaHelper.getLightEmoticonDir() + fileName;
        File destinationUrl = new File(MediaHelper.getEmoticonDir(), fileName);
        if (!destinationUrl.exists())
        {
            Logger.debug("EmoticonRecyclerAdapter", "downloadFromServer destinationUrl not exist:" + destinationUrl + ": remote url:" + url);
            FileDownloader downloader = new FileDownloader(App.getAppContext(), destinationUrl);
            boolean isSave = downloader.download(url);
            // The flag is only logged; the adapter does not act on it.
            Logger.debug("EmoticonRecyclerAdapter", "isSave:" + isSave);
        }
        else
        {
            Logger.debug("EmoticonRecyclerAdapter", "downloadFromServer exist remoteUrl:" + url + ":destinationUrl path:" + destinationUrl.getAbsolutePath());
        }
    }

    @Override
    public int getItemCount()
    {
        return symbols.size();
    }

}
