/*
 * Mutable holder for one chat background entry: an id, file name, URL and downloaded flag.
 * ChatBackgroundAdapter draws a downloaded entry as the add-more tile. BackgroundClickListener
 * saves the URL only for entries that are not downloaded.
 */
package com.lantazo.messenger.chatsetting;

public class BackgroundItem {

  private boolean downloaded = false;
  private int     backgroundId;
  private String  fileName;
  private String  url;

  public BackgroundItem() {
  }


  public boolean isDownloaded() {
    return downloaded;
  }

  public void setDownloaded(boolean downloaded) {
    this.downloaded = downloaded;
  }

  public int getBackgroundId() {
    return backgroundId;
  }

  public void setBackgroundId(int backgroundId) {
    this.backgroundId = backgroundId;
  }


  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
