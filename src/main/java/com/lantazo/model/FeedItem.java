/*
 * Serializable list entry holding display strings, an owner Profile and several flags. The contact
 * accessors further down are aliases over the same fields: setName changes getText, setNumber
 * changes getSubtitle and getValue, and setStatus changes getCount. The two long constructors
 * differ only in whether sticky is passed in. The no-argument constructor leaves the strings and
 * owner null, with enabled true and every other flag false.
 */
package com.lantazo.model;

import java.io.Serializable;

public class FeedItem implements Serializable {

    private String subtitle;
    private String footer;
    private boolean highlighted;
    private String title;
    private String text;
    private EmptyMarker marker;
    /**
     * Public, so it can be changed directly as well as through setFlagged.
     */
    public boolean flagged = false;
    private int count;
    private Profile owner;
    private boolean enabled = true;
    private boolean checked = false;
    private boolean sticky = false;
    private boolean pinned = false;
    private boolean archived = false;
    private boolean hidden = false;

    public FeedItem() {

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public FeedItem(String title, String itemText, String message, String info,
                    boolean trend, Profile user, boolean active) {
        this.title = title;
        this.text = itemText;
        this.subtitle = message;
        this.footer = info;
        this.highlighted = trend;
        this.owner = user;
        this.enabled = active;
        this.marker = null;
        // Sticky is forced to false here; the eight-argument constructor below takes it from the
        // caller instead.
        this.sticky = false;
    }

    public FeedItem(String name, String itemText, String message, String info,
                    boolean trend, Profile user, boolean active, boolean isSticky) {
        this.title = name;
        this.text = itemText;
        this.subtitle = message;
        this.footer = info;
        this.highlighted = trend;
        this.owner = user;
        this.enabled = active;
        this.marker = null;
        this.sticky = isSticky;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public Profile getOwner() {
        return owner;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setOwner(Profile owner) {
        this.owner = owner;
    }

    public void setHidden(boolean isHidden) {
        this.hidden = isHidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Contact names: a phone contact's name is the text, its number the subtitle and its sync
     * status the count; a list entry's profile is the owner, and only enabled entries are
     * searchable.
     */
    public String getName() {
        return text;
    }

    public void setName(String name) {
        this.text = name;
    }

    public String getNumber() {
        return subtitle;
    }

    public void setNumber(String number) {
        this.subtitle = number;
    }

    public void setStatus(int status) {
        this.count = status;
    }

    public Profile getProfile() {
        return owner;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the same enabled field as isEnabled, which the constructors set from their active
     * argument.
     */
    public boolean isSearchable() {
        return enabled;
    }

    /**
     * The contact's value to sync (its number or address) and its kind: "3" for an email address,
     * "2" for a phone number, the codes of the sign-in types.
     */
    public String getValue() {
        return subtitle;
    }

    public String getType() {
        return subtitle != null && subtitle.contains("@") ? "3" : "2";
    }
}
