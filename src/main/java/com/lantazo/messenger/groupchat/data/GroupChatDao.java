/*
 * Stores group chat data in three SQLite tables and maps their rows to and from the SDK and model
 * objects: ring_tag holds each group's name, cover and an is_active value; tag_members holds one
 * row per member per group; group_activity_time holds the registration server address and last
 * activity time. Every public method is synchronized and follows the same cycle: open the database
 * from the ChatSmsDatabase singleton, run one insert, update, delete or query, close any cursor,
 * then close the database before returning. Each upsert first queries for a matching row, then
 * updates it or inserts a new one. The member listing and counting methods skip rows whose
 * member_type is not below MemberStatus.REMOVED's code, so removed members stay stored but are
 * hidden.
 */
package com.lantazo.messenger.groupchat.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.imsdk.GroupInformation;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.storage.ChatSmsDatabase;

import java.util.ArrayList;

/**
 * Methods lock on the DAO instance itself, so calls are serialized only among callers that share
 * one GroupChatDao object; separate instances can reach the same database concurrently.
 */
public class GroupChatDao {

    /**
     * Assigned once in the constructor from ChatSmsDatabase.getInstance() and used for every open,
     * query, write and close.
     */
    private ChatSmsDatabase dbManager = null;


    public GroupChatDao() {
        dbManager = ChatSmsDatabase.getInstance();
    }


    /**
     * Plain insert with no existence check, so whether a second call for the same group fails or
     * duplicates depends on the ring_tag schema. Here tag_id is put as a long, while upsertTag
     * puts it as text.
     */
    public synchronized void insertTag(GroupInfo groupInfo) {
        SQLiteDatabase db = dbManager.openDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("tag_id", groupInfo.getGroupId());
        cValues.put("tag_name", groupInfo.getName());
        cValues.put("profile_image", groupInfo.getCover());
        cValues.put("is_active", groupInfo.getMemberCount());
        dbManager.insertRow("ring_tag", cValues, db);
        dbManager.closeDatabase(db);
    }

    public synchronized void upsertTag(GroupInfo groupInfo) {
        SQLiteDatabase db = dbManager.openDatabase();

        ContentValues cValues = new ContentValues();
        // Concatenating with an empty string stores the id as text, which matches the quoted
        // literal in the lookup below; for group 42 the clause is tag_id = '42'.
        cValues.put("tag_id", groupInfo.getGroupId()+"");
        cValues.put("tag_name", groupInfo.getName());
        cValues.put("profile_image", groupInfo.getCover());
        // The member count is written into is_active; getTag reads that column back into
        // memberCount, so the value round-trips through this column.
        cValues.put("is_active", groupInfo.getMemberCount());

        // A null projection selects every column; only the row count matters here, and a count
        // above zero chooses the update branch.
        Cursor cursor = dbManager.queryTableColumns("ring_tag", null, "tag_id = '" + groupInfo.getGroupId()+"'", db);

        if (cursor != null && cursor.getCount() > 0) {
            dbManager.updateRows("ring_tag", cValues, "tag_id = '" + groupInfo.getGroupId()+"'", null, db);
        } else {
            dbManager.insertRow("ring_tag", cValues, db);
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
    }

    /**
     * Changes only tag_name. If no row has this id, the update matches nothing and no row is
     * created.
     */
    public synchronized void updateTagName(long tagId, String tagName) {
        SQLiteDatabase db = dbManager.openDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("tag_name", tagName);
        dbManager.updateRows("ring_tag", cValues, "tag_id = '" + tagId+"'", null, db);
        dbManager.closeDatabase(db);
    }

    public synchronized void updateTagImage(long tagId, String imageUrl) {
        SQLiteDatabase db = dbManager.openDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("profile_image", imageUrl);
        dbManager.updateRows("ring_tag", cValues, "tag_id = '" + tagId+"'", null, db);
        dbManager.closeDatabase(db);
    }

    /**
     * Loads the entire ring_tag table and filters it in Java rather than in SQL.
     */
    public synchronized ArrayList<GroupInfo> getActiveTags() {
        SQLiteDatabase db = dbManager.openDatabase();
        ArrayList<GroupInfo> tagList = new ArrayList<>();
        Cursor cursor = dbManager.queryTable("ring_tag", db);
        // On an empty table moveToFirst returns false, the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                int isActive=cursor.getInt(cursor.getColumnIndex("is_active"));
                // only rows whose is_active column is 0 are returned
                if(isActive==0) {
                    GroupInfo groupInfo = new GroupInfo();
                    // tag_id is read as text and parsed, so a stored value that is not a number
                    // would throw NumberFormatException.
                    groupInfo.setGroupId(Long.parseLong(cursor.getString(cursor.getColumnIndex("tag_id"))));
                    groupInfo.setName(cursor.getString(cursor.getColumnIndex("tag_name")));
                    groupInfo.setCover(cursor.getString(cursor.getColumnIndex("profile_image")));
                    // Because of the filter above, memberCount on every returned object is 0.
                    groupInfo.setMemberCount(isActive);
                    tagList.add(groupInfo);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        dbManager.closeDatabase(db);
        return tagList;
    }

    /**
     * Returns true when at least one ring_tag row carries this id.
     */
    public synchronized boolean hasTag(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();
        boolean hasTag = false;
        Cursor cursor = dbManager.queryTableColumns("ring_tag", null, "tag_id = '" + groupId+"'", db);
        if (cursor != null && cursor.getCount() > 0) {
            hasTag = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
        return hasTag;
    }

    /**
     * Overwrites is_active for the matching group; if no row matches, nothing is written.
     */
    public synchronized void updateTagActive(long groupId, int isActive) {
        ContentValues cValues = new ContentValues();
        cValues.put("is_active", isActive);
        SQLiteDatabase db = dbManager.openDatabase();
        dbManager.updateRows("ring_tag", cValues, "tag_id = '" + groupId+"'", null, db);
        dbManager.closeDatabase(db);
    }

    /**
     * Never returns null: when no row matches, the caller gets a new GroupInfo with default
     * fields, so hasTag is the way to tell whether the group exists.
     */
    public synchronized GroupInfo getTag(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();

        Cursor cursor = dbManager.queryTableColumns("ring_tag", null, "tag_id = '" + groupId+"'", db);
        GroupInfo groupInfo = new GroupInfo();

        if (cursor != null && cursor.moveToFirst()) {
            groupInfo.setGroupId(Long.parseLong(cursor.getString(cursor.getColumnIndex("tag_id"))));
            groupInfo.setName(cursor.getString(cursor.getColumnIndex("tag_name")));
            groupInfo.setCover(cursor.getString(cursor.getColumnIndex("profile_image")));
            groupInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("is_active")));
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
        return groupInfo;

    }

    /**
     * Unlike upsertMember, this does not write ring_id, so that column is left to its table
     * default.
     */
    public synchronized void insertMember(MemberDTO memberDTO, long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("tag_id", tagId);
        cValues.put("user_name", memberDTO.getFullName());
        cValues.put("user_id", memberDTO.getMemberIdentity());
        cValues.put("member_type", memberDTO.getStatus());
        cValues.put("added_by_member", memberDTO.getAddedBy());
        dbManager.insertRow("tag_members", cValues, db);
        dbManager.closeDatabase(db);
    }

    public synchronized void upsertMember(MemberDTO memberDTO, long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("tag_id", tagId);
        cValues.put("user_name", memberDTO.getFullName());
        cValues.put("user_id", memberDTO.getMemberIdentity());
        cValues.put("member_type", memberDTO.getStatus());
        cValues.put("added_by_member", memberDTO.getAddedBy());
        cValues.put("ring_id", memberDTO.getRingId());

        // Members are keyed by group and user together: tag_id is compared as a quoted string and
        // user_id as a bare number, e.g. tag_id = '7' AND user_id = 1001.
        Cursor cursor = dbManager.queryTableColumns("tag_members", null, "tag_id = '" + tagId + "' AND user_id = " + memberDTO.getMemberIdentity(), db);

        if (cursor != null && cursor.getCount() > 0) {
            dbManager.updateRows("tag_members", cValues, "tag_id = '" + tagId + "' AND user_id = " + memberDTO.getMemberIdentity(), null, db);
        } else {
            dbManager.insertRow("tag_members", cValues, db);
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
    }

    /**
     * Returns the group's members whose member_type is below REMOVED's code, in the order the
     * query yields them; an empty result gives an empty list.
     */
    public synchronized ArrayList<MemberDTO> getMembers(long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        ArrayList<MemberDTO> tagMemberList = new ArrayList<>();
        Cursor cursor = dbManager.queryTableColumns("tag_members", null, "tag_id = '" + tagId + "' and member_type<" + MemberStatus.REMOVED.getCode(), db);
        if (cursor.moveToFirst()) {
            do {
                MemberDTO memberDTO = new MemberDTO();
                memberDTO.setFullName(cursor.getString(cursor.getColumnIndex("user_name")));
                memberDTO.setMemberIdentity(cursor.getLong(cursor.getColumnIndex("user_id")));
                memberDTO.setStatus(cursor.getInt(cursor.getColumnIndex("member_type")));
                memberDTO.setAddedBy(cursor.getInt(cursor.getColumnIndex("added_by_member")));
                memberDTO.setRingId(cursor.getLong(cursor.getColumnIndex("ring_id")));
                tagMemberList.add(memberDTO);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbManager.closeDatabase(db);
        return tagMemberList;
    }

    /**
     * Deletes every member row of the group regardless of member_type and returns the number of
     * rows deleted.
     */
    public synchronized int deleteMembers(long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        int x = dbManager.deleteRows("tag_members", "tag_id = '" + tagId + "'", null, db);
        dbManager.closeDatabase(db);
        return x;
    }

    /**
     * Uses the same filter as getMembers, so the count equals that list's size;
     * DatabaseUtils.queryNumEntries runs a COUNT query straight on the opened database.
     */
    public synchronized long countMembers(long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        long memberCount = DatabaseUtils.queryNumEntries(db, "tag_members", "tag_id = '" + tagId + "' and member_type<" + MemberStatus.REMOVED.getCode());
        dbManager.closeDatabase(db);
        return memberCount;
    }

    /**
     * Projects only user_id and applies the same REMOVED filter as getMembers, giving the ids
     * without building MemberDTO objects.
     */
    public synchronized ArrayList<Long> getMemberIds(long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        ArrayList<Long> tagMemberIdsList = new ArrayList<>();
        Cursor cursor = dbManager.queryTableColumns("tag_members", new String[]{"user_id"}, "tag_id = '" + tagId + "' and member_type<" + MemberStatus.REMOVED.getCode(), db);
        if (cursor.moveToFirst()) {
            do {
                tagMemberIdsList.add(cursor.getLong(cursor.getColumnIndex("user_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbManager.closeDatabase(db);
        return tagMemberIdsList;
    }

    /**
     * Returns null when no row matches. There is no member_type filter, so a removed member is
     * still returned here.
     */
    public synchronized MemberDTO getMember(long tagId, long memberId) {
        MemberDTO memberDTO = null;
        SQLiteDatabase db = dbManager.openDatabase();
        Cursor cursor = dbManager.queryTableColumns("tag_members", null, "tag_id = '" + tagId + "' AND user_id = " + memberId, db);
        if (cursor != null && cursor.moveToFirst()) {
            memberDTO = new MemberDTO();
            memberDTO.setFullName(cursor.getString(cursor.getColumnIndex("user_name")));
            memberDTO.setMemberIdentity(cursor.getLong(cursor.getColumnIndex("user_id")));
            memberDTO.setStatus(cursor.getInt(cursor.getColumnIndex("member_type")));
            memberDTO.setAddedBy(cursor.getInt(cursor.getColumnIndex("added_by_member")));
            memberDTO.setRingId(cursor.getLong(cursor.getColumnIndex("ring_id")));
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
        return memberDTO;
    }

    /**
     * Changes a member's status in one group only; setting REMOVED's code hides the member from
     * getMembers, countMembers and getMemberIds without deleting the row.
     */
    public synchronized void updateMemberType(long tagId, long memberId, int memberType) {
        ContentValues cValues = new ContentValues();
        cValues.put("member_type", memberType);
        SQLiteDatabase db = dbManager.openDatabase();
        dbManager.updateRows("tag_members", cValues, "tag_id = '" + tagId + "' AND user_id = " + memberId, null, db);
        dbManager.closeDatabase(db);
    }

    /**
     * The clause filters on user_id alone, so the new name is written to this user's row in every
     * group.
     */
    public synchronized void updateMemberName(long memberId, String memberName) {
        ContentValues cValues = new ContentValues();
        cValues.put("user_name", memberName);
        SQLiteDatabase db = dbManager.openDatabase();
        dbManager.updateRows("tag_members", cValues, "user_id = " + memberId, null, db);
        dbManager.closeDatabase(db);
    }

    /**
     * Searches every group for the user and takes the name from the first row returned, trimmed;
     * returns null when the user has no row.
     */
    public synchronized String getMemberName(long memberID) {
        SQLiteDatabase db = dbManager.openDatabase();
        String userName = null;
        Cursor cursor = dbManager.queryTableColumns("tag_members", new String[]{"user_name"}, "user_id = " + memberID, db);
        if (cursor != null) {
            boolean selected = cursor.moveToFirst();
            if (selected) {
                userName = cursor.getString(0).trim();
            }
            cursor.close();
        }
        dbManager.closeDatabase(db);
        return userName;
    }

    /**
     * Unlike most methods here, the id is passed as a bound argument; String.valueOf yields the
     * same text that upsertTag stores. Returns an empty string when no row matches or the column
     * is NULL.
     */
    public synchronized String getTagImage(long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        String imagUrl = "";
        Cursor cursor = dbManager.queryTableWithOptions("ring_tag", new String[]{"profile_image"}, "tag_id = ?", new String[]{String.valueOf(tagId)}, null, null, db);
        if (cursor != null) {
            boolean selected = cursor.moveToFirst();
            if (selected && !cursor.isNull(0)) {
                imagUrl = cursor.getString(0).trim();
            }
        }
        cursor.close();
        dbManager.closeDatabase(db);
        return imagUrl;
    }


    /**
     * Returns the trimmed name, or an empty string when no row matches.
     */
    public synchronized String getTagName(long tagId) {
        SQLiteDatabase db = dbManager.openDatabase();
        String tagName = "";
        Cursor cursor = dbManager.queryTableWithOptions("ring_tag", new String[]{"tag_name"}, "tag_id = ?", new String[]{String.valueOf(tagId)}, null, null, db);
        if (cursor != null) {
            boolean selected = cursor.moveToFirst();
            if (selected) {
                tagName = cursor.getString(0).trim();
            }
        }
        cursor.close();
        dbManager.closeDatabase(db);
        return tagName;
    }

    /**
     * Upserts the group's registration server and last activity time into group_activity_time,
     * keyed by tag_id stored as text, using the same query-then-update-or-insert pattern as
     * upsertTag.
     */
    public synchronized void saveGroupInformation(GroupInformation groupInformation) {
        SQLiteDatabase db = dbManager.openDatabase();

        ContentValues cValues = new ContentValues();
        cValues.put("tag_id", groupInformation.getGroupId() + "");
        cValues.put("server_ip", groupInformation.getRegisterServerIp());
        cValues.put("reg_port", groupInformation.getRegisterServerPort());
        cValues.put("last_activity_time", groupInformation.getLastActivityTime());

        Cursor cursor = dbManager.queryTableColumns("group_activity_time", null, "tag_id = '" + groupInformation.getGroupId() + "'", db);

        if (cursor != null && cursor.getCount() > 0) {
            dbManager.updateRows("group_activity_time", cValues, "tag_id = '" + groupInformation.getGroupId() + "'", null, db);
        } else {
            dbManager.insertRow("group_activity_time", cValues, db);
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
    }



    /**
     * Returns null when no row exists for the group. The fourth constructor argument is always 0
     * here, because saveGroupInformation writes only the four columns read back below.
     */
    public synchronized GroupInformation getGroupInformation(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();
        GroupInformation groupInformation = null;

        Cursor cursor = dbManager.queryTableColumns("group_activity_time", null, "tag_id = '" + groupId + "'", db);

        if (cursor != null && cursor.moveToFirst()) {
            long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("tag_id")));
            String registerServerIp = cursor.getString(cursor.getColumnIndex("server_ip"));
            int registerServerPort = cursor.getInt(cursor.getColumnIndex("reg_port"));
            long lastActivityTime = cursor.getLong(cursor.getColumnIndex("last_activity_time"));
            groupInformation = new GroupInformation(id, registerServerIp, registerServerPort, 0, lastActivityTime);
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase(db);
        return groupInformation;
    }
}
