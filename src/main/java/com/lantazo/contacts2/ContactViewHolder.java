/*
 * Holds the views of one contact card and its expanded state. When expanded, the extra action
 * buttons show, the profile picture is hidden and the name area is dimmed. The adapter collapses
 * any holder bound at a position other than the selected one. SuggestionClickListener toggles the
 * holder that was tapped.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameText;
    public final TextView idText;
    public final ProfileImageView profileImage;
    public final View nameView;
    public final View moreButtonsView;
    public final View moreButton;
    public final View voiceCallButton;
    public final View videoCallButton;
    public final ImageView shortInfoButton;
    public final ImageView chatButton;
    public CardView cardView;
    /**
     * Tracks whether the action buttons are showing. collapse() acts only when this is true, and
     * toggle() chooses between expand and collapse on it.
     */
    public boolean expanded = false;
    RelativeLayout backgroundLayout;
    View bottomLine;

    public ContactViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        idText = (TextView) itemView.findViewById(R.id.id_tv);
        profileImage = (ProfileImageView) itemView.findViewById(R.id.contacts_profileImageView);
        nameView = itemView.findViewById(R.id.nameView);
        moreButtonsView = itemView.findViewById(R.id.moreBtnsView);
        moreButton = itemView.findViewById(R.id.moreBtn);
        // The inflated root is itself the card, so this cast requires the row layout's root to be
        // a CardView.
        cardView = (CardView) itemView;

        voiceCallButton = itemView.findViewById(R.id.voice_call);
        videoCallButton = itemView.findViewById(R.id.video_call);
        shortInfoButton = (ImageView) itemView.findViewById(R.id.short_info);
        chatButton = (ImageView) itemView.findViewById(R.id.chat);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.relative_background_bg);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    public void expand(){
        expanded = true;

        moreButtonsView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the picture's space, so the row does not reflow while
        // expanded.
        profileImage.setVisibility(View.INVISIBLE);
        nameView.setAlpha(0.2f);

    }

    public void collapse(){
        // The guard makes repeated calls do nothing after the first, such as the one made on every
        // bind of a non-selected row.
        if(expanded) {
            expanded = false;


            moreButtonsView.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            nameView.setAlpha(1);

        }
    }

    public void toggle(){
        if(expanded){
            collapse();
        }else{
            expand();
        }
    }

}
