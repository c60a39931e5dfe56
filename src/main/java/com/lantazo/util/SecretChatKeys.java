package com.lantazo.util;

/**
 * Preference key prefixes of a chat's secret mode; the chat's id follows the prefix.
 */
public class SecretChatKeys {
    public static String SECRET_CHAT_ENABLED_PREFIX = "secret_chat_enabled_";
    public static String SECRET_CHAT_TIME_PREFIX = "secret_chat_time_";
}
