package com.lantazo.messenger.chat2;

/**
 * A chat row used as the block request of a user shown in a profile dialog.
 */
public class ChatThread extends BlockState {
}
