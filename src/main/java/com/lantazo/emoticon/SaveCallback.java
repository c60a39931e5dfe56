/*
 * Receives whether a copied file ended up saved on disk.
 */
package com.lantazo.emoticon;

interface SaveCallback
{
    void onSaveResult(boolean isSaved);
}
