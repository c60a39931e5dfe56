/*
 * Receives whether a file copy ended with an existing destination file.
 */
package com.lantazo.stickermarket.download;

interface SaveCallback {
    void onResult(boolean status);
}
