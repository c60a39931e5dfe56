/*
 * Reads and writes one row per chat partner in the chat_settings table, keyed by friend_id, with a
 * setter and getter pair for each column. Every setter opens the shared database and checks
 * whether the friend already has a row. It then updates that row's column, or inserts a new row
 * holding only friend_id and that column. Getters return the first matching row's value or a
 * per-method default. Every method swallows exceptions and closes its cursor and database in
 * finally.
 */
package com.lantazo.messenger.chatsetting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.util.Logger;

public class ChatSettingsDb
{
    /**
     * Shared helper from ChatSmsDatabase.getInstance(); every method pairs openDatabase with
     * closeDatabase in its finally block.
     */
    private ChatSmsDatabase dbHelper = null;

    public ChatSettingsDb()
    {
        dbHelper = ChatSmsDatabase.getInstance();
    }

    public void setSaveMedia(String friendId, boolean isSave)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            // Booleans are bound as SQLite integers 1 or 0, which the getters read back with
            // getString as "1" or "0".
            values.put("media_save", isSave);
            // For friendId "42" this builds friend_id = 42, with the id placed into the SQL text
            // as given.
            String whereClause = "friend_id" + " = " + friendId;

            // Reading a single column here only tests whether a row exists for this friend; the
            // column's value does not matter.
            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"media_save"}, whereClause, database);
            // An existing row keeps its other columns and has friend_id and media_save rewritten.
            // Without one, the insert creates a row whose other columns get whatever the table
            // gives them.
            if(cursor.getCount() > 0)
            {
                // Updates every row that matches the where clause; the returned count is only
                // logged.
                long update = dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);
                Logger.debug("ChatSettingsDBAccessor", "updateSaveMediaOption updating:" + values + ":" + update);
            }
            else
            {
                long insert = dbHelper.insertRow(
                        "chat_settings",
                        values, database);
                Logger.debug("ChatSettingsDBAccessor", "updateSaveMediaOption insertData:" + values + ":" + insert);
            }
        } catch (Exception e)
        {
        }
        finally
        {
            // Runs on success and failure alike, so the cursor and connection are released even
            // when the query threw.
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * A per-chat value takes priority over the global preference, and a stored value counts as
     * true only when it reads "1".
     */
    public boolean isSaveMedia(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns("chat_settings",
                    new String[]{"media_save"}, whereClause, database);

            // moveToFirst is false for an empty cursor, so a friend with no row skips to the
            // fallback below.
            if (cursor.moveToFirst())
            {
                Logger.debug("ChatSettingsDBAccessor", "isSaveMediaOption ");
                String isSave = (cursor.getString(cursor.getColumnIndex("media_save")));
                Logger.debug("ChatSettingsDBAccessor", "isSaveMediaOption   " +isSave);
                // A row created by another setter may hold NULL here. If getString yields null,
                // equals throws, the catch swallows it and the global preference is returned.
                return isSave.equals("1");
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);
        }
        // no per-chat value stored: fall back to the global gallery-save preference
        boolean bolprefsaveimggal = AppPreferences.getBoolean("prefsaveimggal", false);
        return bolprefsaveimggal;
    }

    /**
     * Same upsert as setSaveMedia, on bg_thumb; imagePath is stored as given.
     */
    public void setThumbBackground(String friendId, String imagePath)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            values.put("bg_thumb", imagePath);
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"bg_thumb"}, whereClause, database);
            if(cursor.getCount() > 0)
            {
                dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);
                Logger.debug("ChatSettingsDBAccessor", "updateThumbBackground updating");
            }
            else
            {
                dbHelper.insertRow(
                        "chat_settings",
                        values, database);
                Logger.debug("ChatSettingsDBAccessor", "updateThumbBackground insertData");
            }
        } catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * Returns null when the friend has no row or the read fails, and whatever getString gives for
     * a NULL column.
     */
    public String getThumbBackground(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"bg_thumb"}, whereClause, database);

            // Only the first row is read if more than one matches.
            if (cursor.moveToFirst())
            {
                String thumbBackground = (cursor.getString(cursor.getColumnIndex("bg_thumb")));
                return thumbBackground;
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
        return null;
    }

    /**
     * Same upsert as setSaveMedia, on bg_main.
     */
    public void setMainBackground(String friendId, String imagePath)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            values.put("bg_main", imagePath);
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"bg_main"}, whereClause, database);
            if(cursor.getCount() > 0)
            {
                dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);
                Logger.debug("ChatSettingsDBAccessor", "updateMainBackground updating");
            }
            else
            {
                dbHelper.insertRow(
                        "chat_settings",
                        values, database);
                Logger.debug("ChatSettingsDBAccessor", "updateMainBackground insertData");
            }
        } catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * Like getThumbBackground, this falls back to null when there is no row or the read fails.
     */
    public String getMainBackground(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"bg_main"}, whereClause, database);

            if (cursor.moveToFirst())
            {
                String bgMain = (cursor.getString(cursor.getColumnIndex("bg_main")));
                return bgMain;
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
        return null;
    }

    /**
     * Upsert of bg_special, with isSpecial stored as 1 or 0.
     */
    public void setSpecialBackground(String friendId, boolean isSpecial)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            values.put("bg_special", isSpecial);
            String whereClause = "friend_id" + " = " + friendId;
            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"bg_special"}, whereClause, database);
            if(cursor.getCount() > 0)
            {
                dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);
            }
            else
            {
                dbHelper.insertRow(
                        "chat_settings",
                        values, database);
            }
        } catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * Defaults to false: with no row, a failed read or any value other than "1", the background is
     * not special.
     */
    public boolean isSpecialBackground(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns("chat_settings",
                    new String[]{"bg_special"}, whereClause, database);
            Logger.debug("ChatSettingsDBAccessor", "isSpecialBackGround");
            if (cursor.moveToFirst())
            {
                // A true written by setSpecialBackground reads back as "1" here.
                return (cursor.getString(cursor.getColumnIndex("bg_special"))).equals("1");
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
        return false;
    }

    /**
     * Upsert of secret_countdown, stored as 1 or 0.
     */
    public void setSecretCountdown(String friendId, boolean isEnabled)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            values.put("secret_countdown", isEnabled);
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"secret_countdown"}, whereClause, database);
            if(cursor.getCount() > 0)
            {
                dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);
                Logger.debug("ChatSettingsDBAccessor", "updateSecretCountDown updating");
            }
            else
            {
                dbHelper.insertRow(
                        "chat_settings",
                        values, database);
                Logger.debug("ChatSettingsDBAccessor", "updateSecretCountDown insertData");
            }
        } catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * Unlike isSpecialBackground, the fallback here is true, so a friend with no row, or a failed
     * read, counts as enabled.
     */
    public boolean isSecretCountdown(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns("chat_settings",
                    new String[]{"secret_countdown"}, whereClause, database);

            if (cursor.moveToFirst())
            {
                Logger.debug("ChatSettingsDBAccessor", "isSecretCountDown >0  :");
                // Only the string "1" means enabled, so a stored 0 returns false.
                return (cursor.getString(cursor.getColumnIndex("secret_countdown"))).equals("1");
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
        return true;
    }

    /**
     * Upsert of notification, stored as 1 or 0.
     */
    public void setChatNotification(String friendId, boolean isEnable)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            values.put("notification", isEnable);
            String whereClause = "friend_id" + " = " + friendId;
            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"notification"}, whereClause, database);
            if(cursor.getCount() > 0)
            {
                dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);
                Logger.debug("ChatSettingsDBAccessor", "updateChatNotification updating");
            }
            else
            {
                dbHelper.insertRow(
                        "chat_settings",
                        values, database);
                Logger.debug("ChatSettingsDBAccessor", "updateChatNotification insertData");
            }
        } catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * Notifications default to on; this returns false only when a row holds a non-null value other
     * than "1".
     */
    public boolean isChatNotification(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns("chat_settings",
                    new String[]{"notification"}, whereClause, database);

            if (cursor.moveToFirst())
            {
                Logger.debug("ChatSettingsDBAccessor", "isChatNotification  > 0");
                return (cursor.getString(cursor.getColumnIndex("notification"))).equals("1");
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);
        }
        return true;
    }

    /**
     * Keeps a per-friend unsent message. An existing row is always updated, so an empty string
     * clears the stored text, but a new row is inserted only for a non-empty message.
     */
    public void setNotSentMessage(String friendId, String message)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {

            database = dbHelper.openDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", friendId);
            values.put("not_sent_message", message);
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings", new String[]{"not_sent_message"}, whereClause, database);
            // With a row present the message is written even if empty or null. Without one,
            // message.length() is evaluated; a null message throws there, the exception is
            // swallowed and nothing is written.
            if (cursor.getCount() > 0)
            {
                Logger.debug("ChatSettingsDBAccessor", "updateNotSentMessage updateing>>>>id:" + friendId + ": message:" + message);

                dbHelper.updateRows(
                        "chat_settings",
                        values,
                        whereClause,
                        null, database);

            } else if (message.length() > 0)
            {
                Logger.debug("ChatSettingsDBAccessor", "updateNotSentMessage inserting>>>>id:" + friendId + ": message:" + message);
                dbHelper.insertRow(
                        "chat_settings",
                        values, database);
            }
        } catch (Exception e)
        {
        } finally

        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
    }

    /**
     * Returns the stored text, or null when there is no row or the read fails.
     */
    public String getNotSentMessage(String friendId)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.openDatabase();
            String whereClause = "friend_id" + " = " + friendId;

            cursor = dbHelper.queryTableColumns(
                    "chat_settings",
                    new String[]{"not_sent_message"}, whereClause, database);

            if (cursor.moveToFirst())
            {
                String notSentMessage = (cursor.getString(cursor.getColumnIndex("not_sent_message")));
                return notSentMessage;
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
            dbHelper.closeDatabase(database);

        }
        return null;
    }
}
