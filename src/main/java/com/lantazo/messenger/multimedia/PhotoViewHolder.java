/*
 * Holds the four views of one image grid cell. PhotoItemClickListener shows selection through
 * them: on an image tap the overlay and fake view become visible, on deselection they turn
 * invisible and gone, while the check box carries the checked state.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ringlite.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final SquareImageView fakeView;
    public final CheckBox checkBox;
    public final SquareImageView imageView;
    public final ImageView selectionOverlay;

    public PhotoViewHolder(View view) {
        super(view);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        this.imageView = (SquareImageView) view.findViewById(R.id.imageView1);
        this.selectionOverlay = (ImageView) view.findViewById(R.id.chat_bg_select);
        this.fakeView = (SquareImageView) view.findViewById(R.id.fake_view);
    }
}
