/*
 * Stores the app's local data in one SQLite database: contacts, chat history, wishes, push
 * messages and a table of per-news read flags. A private SQLiteOpenHelper subclass builds every
 * table on first open and migrates older files block by block when the version rises. The outer
 * class opens one writable connection in its constructor, and every query, insert, update and
 * delete runs on that shared handle until close(). Most methods scope rows by an optional user id
 * and company code, adding one bound equality clause per non-null value, and query methods return
 * Cursors that the caller must close.
 */
package com.pridatra.moa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.util.ResourceUtil;

/**
 * Each instance builds its own helper and opens its own connection, so constructing one per screen
 * opens the file again each time; the synchronized methods lock on this instance only, and the
 * unsynchronized queries and updates take no lock.
 */
public class MoaDatabase {

    // database constants
    private static final String DATABASE_NAME = "moa_social.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored number on the next
     * open, so each increase needs a matching oldVersion < N block there; fresh installs go
     * through onCreate only, which must already build the newest schema.
     */
    private static final int DATABASE_VERSION = 6;

    // table names
    private static final String MOA_CONTACTS_TABLE_NAME = "moa_social_contacts";
    private static final String CHAT_HISTORY_TABLE_NAME = "moa_chat_history";
    private static final String STAR_WISH_TABLE_NAME = "moa_wish";
    private static final String PUSH_MESSAGE_TABLE_NAME = "push_message";
    /**
     * createUnread spells this table name as a literal, and insert, selectUnread and
     * selectAllUnread spell its newsid, isread and id columns as literals, so renaming this
     * constant alone leaves them out of step.
     */
    private static final String NEWS_ISREAD_TABLE_NAME="news_isread";

    // columns for moa social contacts
    public static final String MOA_TABLE_ID_COL = "_id";
    /**
     * Together with the company code column this forms the scoping pair most methods filter on;
     * tables created before version 3 gained both columns through ALTER TABLE in onUpgrade.
     */
    public static final String MOA_TABLE_USER_ID_COL = "_user_id";
    public static final String MOA_TABLE_COMPANY_CODE_COL = "_company_key_code";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL = "member_id";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_COL = "member_name";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_PHOTO_URL_COL = "photo_url";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MESSAGE_COL = "lasted_message";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_TIME_COL = "lasted_message_time";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_READ_COL = "lasted_message_read";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_PHONE_NUMBER_COL = "phone_number";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_FIRST_CHAR_COL = "name_first_char";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_UNREAD_MSG_COUNT = "unread_msg_number";
    public static final String MYZONE_SOCIAL_CONTACTS_MEMBER_IS_ROOM_COL = "is_room";
    public static final String STAR_SOCIAL_CONTACTS_USER_PHOTO_HASH = "photo_hash";
    public static final String MOA_SOCIAL_CONTACTS_PID = "user_pid";
    public static final String MOA_SOCIAL_CONTACTS_UID = "user_uid";
    public static final String MOA_SOCIAL_CONTACTS_DANWEI = "user_danwei";
    public static final String MOA_SOCIAL_CONTACTS_ZHIWU = "user_zhiwu";
    public static final String MOA_SOCIAL_CONTACTS_DIZHI = "user_dizhi";
    public static final String MOA_SOCIAL_CONTACTS_EMAIL = "user_email";
    public static final String MOA_SOCIAL_CONTACTS_PHONE = "user_phone";
    public static final String MOA_SOCIAL_CONTACTS_EJID = "user_ejid";
    public static final String MOA_SOCIAL_CONTACTS_PJID = "user_pjid";
    public static final String MOA_SOCIAL_CONTACTS_ISINTERNAL= "user_isinternal";

    /**
     * Projection for every contact query here; its 24 entries cover every column
     * createContactTable declares, and the cursor's column order follows this array rather than
     * the table's declaration order.
     */
    private static final String[] MYZONE_CONTACTS_COLUMNS = {
            MOA_TABLE_ID_COL,
            MOA_TABLE_USER_ID_COL,
            MOA_TABLE_COMPANY_CODE_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_PHOTO_URL_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MESSAGE_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_TIME_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_READ_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_FIRST_CHAR_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_PHONE_NUMBER_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_IS_ROOM_COL,
            MYZONE_SOCIAL_CONTACTS_MEMBER_UNREAD_MSG_COUNT,

            MOA_SOCIAL_CONTACTS_PID,
            MOA_SOCIAL_CONTACTS_UID,
            MOA_SOCIAL_CONTACTS_DANWEI,
            MOA_SOCIAL_CONTACTS_ZHIWU,

            MOA_SOCIAL_CONTACTS_DIZHI,
            MOA_SOCIAL_CONTACTS_EMAIL,
            MOA_SOCIAL_CONTACTS_PHONE,
            MOA_SOCIAL_CONTACTS_EJID,
            MOA_SOCIAL_CONTACTS_PJID,
            MOA_SOCIAL_CONTACTS_ISINTERNAL,

            STAR_SOCIAL_CONTACTS_USER_PHOTO_HASH,

    };

    /**
     * Five-column projection of the contacts table: photo URL, danwei, zhiwu, email and phone.
     */
    private static final String[] CONTACTS_PRAISE_COLUMNS = {
            MYZONE_SOCIAL_CONTACTS_MEMBER_PHOTO_URL_COL,
            MOA_SOCIAL_CONTACTS_DANWEI,
            MOA_SOCIAL_CONTACTS_ZHIWU,
            MOA_SOCIAL_CONTACTS_EMAIL,
            MOA_SOCIAL_CONTACTS_PHONE,
    };
    // columns for chat history
    public static final String CHAT_HISTORY_ROOM_SENDER_ID_COL = "room_sender_member_id";
    public static final String CHAT_HISTORY_SENDER_MEMBER_ID_COL = "sender_member_id";
    public static final String CHAT_HISTORY_RECEIVER_MEMBER_ID_COL = "receiver_member_id";
    public static final String CHAT_HISTORY_MESSAGE_COL = "message";
    public static final String CHAT_HISTORY_MSG_ID_COL = "message_id";
    public static final String CHAT_HISTORY_MSG_TIME_COL = "message_time";
    public static final String CHAT_HISTORY_MSG_READ_COL = "message_read";
    public static final String CHAT_HISTORY_MSG_MULTI_TEXT = "message_multi_text";
    public static final String CHAT_HISTORY_MSG_MULTI_IMAGE = "message_multi_image";
    public static final String CHAT_HISTORY_MSG_MULTI_VOICE = "message_multi_voice";
    // for burn message
    public static final String CHAT_HISTORY_MSG_ISBURN_MSG = "message_is_burn_msg";
    public static final String CHAT_HISTORY_MSG_HAS_BURNED = "message_has_burned";
    public static final String CHAT_HISTORY_MSG_DISPLAY_TIME = "message_display_time";
    public static final String CHAT_HISTORY_MSG_VOICE_PLAY_TIMES = "message_voice_play_times";
    public static final String CHAT_HISTORY_MSG_TYPE = "message_type";
    public static final String CHAT_HISTORY_MSG_FILE_PATH = "message_file_path";

    /**
     * All 19 chat-history columns; message_time sits before message_id here although the table
     * declares it last, so cursor positions differ from the CREATE order.
     */
    private static final String[] CHAT_HISTORY_COLUMNS = {
            MOA_TABLE_ID_COL,
            MOA_TABLE_USER_ID_COL,
            MOA_TABLE_COMPANY_CODE_COL,
            CHAT_HISTORY_ROOM_SENDER_ID_COL,
            CHAT_HISTORY_SENDER_MEMBER_ID_COL,
            CHAT_HISTORY_RECEIVER_MEMBER_ID_COL,
            CHAT_HISTORY_MESSAGE_COL,
            CHAT_HISTORY_MSG_TIME_COL,
            CHAT_HISTORY_MSG_ID_COL,
            CHAT_HISTORY_MSG_READ_COL,

            CHAT_HISTORY_MSG_MULTI_TEXT,
            CHAT_HISTORY_MSG_MULTI_IMAGE,
            CHAT_HISTORY_MSG_MULTI_VOICE,
            CHAT_HISTORY_MSG_ISBURN_MSG,
            CHAT_HISTORY_MSG_HAS_BURNED,
            CHAT_HISTORY_MSG_DISPLAY_TIME,
            CHAT_HISTORY_MSG_VOICE_PLAY_TIMES,
            CHAT_HISTORY_MSG_TYPE,
            CHAT_HISTORY_MSG_FILE_PATH,

    };

    // columns for wish
    public static final String STAR_WISH_SENDER = "sender";
    public static final String STARF_WISH_FILE_ID = "fileid";
    public static final String STARF_WISH_FILEPATH = "filepath";
    public static final String STARF_WISH_WISHTEXT = "wishtext";
    public static final String STARF_WISH_VOICE_PATH = "voicepath";
    public static final String STARF_WISH_IMAGE_PATH = "imagepath";
    public static final String STARF_WISH_DELIVER_TIME = "delivertime";
    public static final String STARF_WISH_SENDER_NAME = "sendername";
    public static final String STARF_WISH_SENDER_GENDER = "sendergender";
    public static final String STARF_WISH_SENDER_REGION = "senderregion";
    public static final String STARF_WISH_SENDER_NOTE = "sendernote";
    public static final String STAR_WISH_IMAGE_SIZE = "imagesize";
    public static final String STAR_WISH_FILE_URL = "fileurl";
    public static final String STAR_WISH_FILE_NAME = "filename";
    public static final String STARF_WISH_WISH_TYPE = "wishtype";
    /**
     * All 18 wish columns; wishtype appears mid-list here but is the last column in the table.
     */
    private static final String[] STAR_WISH_COLUMNS = {
            MOA_TABLE_ID_COL,
            MOA_TABLE_USER_ID_COL,
            MOA_TABLE_COMPANY_CODE_COL,
            STAR_WISH_SENDER,
            STARF_WISH_FILE_ID,
            STARF_WISH_FILEPATH,
            STARF_WISH_WISHTEXT,
            STARF_WISH_VOICE_PATH,
            STARF_WISH_IMAGE_PATH,
            STARF_WISH_DELIVER_TIME,
            STARF_WISH_WISH_TYPE,
            STARF_WISH_SENDER_NAME,
            STARF_WISH_SENDER_GENDER,
            STARF_WISH_SENDER_REGION,
            STARF_WISH_SENDER_NOTE,
            STAR_WISH_IMAGE_SIZE,
            STAR_WISH_FILE_URL,
            STAR_WISH_FILE_NAME,
    };

    // columns for push message
    public static final String PUSH_MESSAGE_CONTENTID = "contentid";
    public static final String PUSH_MESSAGE_TYPE = "type";
    public static final String PUSH_MESSAGE_LINKURL = "linkurl";
    public static final String PUSH_MESSAGE_CID = "cid";
    public static final String PUSH_MESSAGE_MESSAGE = "message";
    /**
     * The push table reuses the chat table's message_id column name, which is what
     * queryPushMessageByChatMsgId matches to tie a push row to a chat message.
     */
    private static final String[] PUSH_MESSAGE_TABLE_COLUMNS = {
            MOA_TABLE_ID_COL,
            MOA_TABLE_USER_ID_COL,
            CHAT_HISTORY_MSG_ID_COL,
            MOA_TABLE_COMPANY_CODE_COL,
            PUSH_MESSAGE_TYPE,
            PUSH_MESSAGE_CONTENTID,
            PUSH_MESSAGE_LINKURL,
            PUSH_MESSAGE_MESSAGE,
            PUSH_MESSAGE_CID,
    };

    /**
     * Created once in the constructor; closing it also closes the database object cached in mDb.
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * The single writable handle every method uses; getWritableDatabase hands back the helper's
     * cached object, so mDb and the helper share one connection.
     */
    private SQLiteDatabase mDb;

    private static final String TAG = "MoaDatabase";

    /**
     * getWritableDatabase runs onCreate or onUpgrade on this first open when needed, so schema
     * work happens on the calling thread, and it throws SQLiteException if the file cannot be
     * opened for writing.
     */
    public MoaDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Closes the connection mDb points to; any later call that goes through mDb fails on the
     * closed object, so no other method may run after this.
     */
    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * 更新联系人信息
     *
     * @param contact
     */
    public long updateContace(MoaDBContact contact) {
        // Only sixteen columns are written; _id, user id, company code, member id, the three
        // last-message columns and the unread count keep their stored values.
        ContentValues initialValues = new ContentValues();
        initialValues.put(MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_COL,
                contact.getMemberName());
        initialValues.put(MYZONE_SOCIAL_CONTACTS_MEMBER_PHOTO_URL_COL,
                contact.getPhotoUrl());
        initialValues.put(MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_FIRST_CHAR_COL,
                contact.getNameFirstChar());
        initialValues.put(MYZONE_SOCIAL_CONTACTS_MEMBER_PHONE_NUMBER_COL,
                contact.getPhoneNumber());
        initialValues.put(MYZONE_SOCIAL_CONTACTS_MEMBER_IS_ROOM_COL,
                contact.getRoomValue());
        initialValues.put(STAR_SOCIAL_CONTACTS_USER_PHOTO_HASH,
                contact.getPhotoHash());

        initialValues.put(MOA_SOCIAL_CONTACTS_PID, contact.getPid());
        initialValues.put(MOA_SOCIAL_CONTACTS_UID, contact.getUid());
        initialValues.put(MOA_SOCIAL_CONTACTS_DANWEI, contact.getDanWei());
        initialValues.put(MOA_SOCIAL_CONTACTS_ZHIWU, contact.getZhiWu());
        initialValues.put(MOA_SOCIAL_CONTACTS_DIZHI, contact.getDiZhi());
        initialValues.put(MOA_SOCIAL_CONTACTS_EMAIL, contact.getEmail());
        initialValues.put(MOA_SOCIAL_CONTACTS_PHONE, contact.getPhone());
        initialValues.put(MOA_SOCIAL_CONTACTS_ISINTERNAL, contact.getIsInternal());
        initialValues.put(MOA_SOCIAL_CONTACTS_EJID, contact.getE_jid());
        initialValues.put(MOA_SOCIAL_CONTACTS_PJID, contact.getP_jid());

        // Matches on member id alone, so every row with that member id is overwritten whatever its
        // user id or company code; the result is the number of rows changed, 0 when none matched.
        return mDb.update(MOA_CONTACTS_TABLE_NAME, initialValues,
                MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL + " = ?",
                new String[] { String.valueOf(contact.getMemberId()) });
    }

    /**
     * 插入联系人
     *
     * @param contentValues
     */
    public synchronized long insertSocialContact(ContentValues contentValues) {
        // replace deletes and reinserts only when a unique constraint clashes; the contacts
        // table's only unique key is _id, and idxContactId is not unique, so values without an _id
        // always add a new row.
        return mDb.replace(MOA_CONTACTS_TABLE_NAME, null, contentValues);
    }

    /**
     * 插入聊天历史记录
     *
     * @param contentValues
     */
    public synchronized long insertChatHistory(ContentValues contentValues) {
        // Returns the new row id, or -1 when the insert fails, since SQLiteDatabase.insert catches
        // the SQL error instead of throwing it.
        return mDb
                .insert(CHAT_HISTORY_TABLE_NAME, null, contentValues);
    }

    /**
     * 插入愿望records
     *
     * @param contentValues
     */
    public synchronized long insertWish(ContentValues contentValues) {
        // Same contract as insertChatHistory: the new row id, or -1 on failure.
        return mDb.insert(STAR_WISH_TABLE_NAME, null, contentValues);
    }

    /**
     * 跟新愿望
     *
     * @param contentValues
     */
    public void updateWish(ContentValues contentValues, String fileid) {
        // Matches on fileid alone with no user or company scope, so every wish row with that
        // fileid receives the values.
        String[] args = {fileid};
        mDb.update(STAR_WISH_TABLE_NAME, contentValues, STARF_WISH_FILE_ID
                + " = ?", args);
    }

    /**
     * 更新member信息
     *
     * @param memberid
     */
    public void updateSocialContact(ContentValues contentValues,
                                    String memberid, String userid, String companyCode) {
        // Starts from the member id clause and prepends scoping clauses, so args must list the
        // scoping values first and member id last to line up with the placeholders.
        String selection = MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL + " = ? ";
        String[] args = { memberid };

        // Example: userid "u1", companyCode null, memberid "m7" takes the second branch, giving
        // "_user_id = ?  AND member_id = ? " with args {"u1", "m7"}.
        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + selection;

            args = new String[] { userid, companyCode, memberid };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? " + " AND " + selection;

            args = new String[] { userid, memberid };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + selection;

            args = new String[] { companyCode, memberid };
        }

        // The updated-row count is dropped, so callers cannot tell whether any contact matched;
        // each value in args must be non-null, because Android rejects a null bind string with
        // IllegalArgumentException.
        mDb.update(MOA_CONTACTS_TABLE_NAME, contentValues, selection, args);
    }

    /**
     * 查询全部联系人
     */
    public Cursor querySocialContacts(String userid, String companyCode) {
        // A null selection and null args mean no WHERE clause, so with both scoping values null
        // the cursor holds every contact of every user.
        String selection = null;
        String[] args = null;

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? ";

            args = new String[] { userid, companyCode };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? ";

            args = new String[] { userid };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? ";

            args = new String[] { companyCode };
        }

        // Sorted ascending on name_first_char as text; SQLite places NULL values first in
        // ascending order.
        return mDb.query(MOA_CONTACTS_TABLE_NAME, MYZONE_CONTACTS_COLUMNS,
                selection, args, null, null,
                MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_FIRST_CHAR_COL);
    }

    /**
     * 查询联系人
     *
     * @param memberId
     * @param userid
     * @param companyCode
     */
    public Cursor queryContact(String memberId, String userid,
                               String companyCode) {
        // Same scoping scheme as updateSocialContact; the (_user_id, member_id) index covers the
        // user-scoped branches, and with no ORDER BY several matching rows come back in whatever
        // order SQLite yields.
        String selection = MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL + " = ? ";

        String[] args = { memberId };

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + selection;

            args = new String[] { userid, companyCode, memberId };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? " + " AND " + selection;

            args = new String[] { userid, memberId };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + selection;

            args = new String[] { companyCode, memberId };
        }

        return mDb.query(MOA_CONTACTS_TABLE_NAME, MYZONE_CONTACTS_COLUMNS,
                selection, args, null, null, null);
    }

    /**
     * 查找same jsid 的愿望信息
     *
     * @param jsid
     */
    public Cursor queryWishByJsid(String jsid) {
        // Filters only on the sender column, with no user or company scope, and without ordering.
        return mDb.query(STAR_WISH_TABLE_NAME, STAR_WISH_COLUMNS,
                STAR_WISH_SENDER + " = ?", new String[] { jsid }, null, null,
                null);
    }

    /**
     * 查找用户的所有愿望
     */
    public Cursor queryAllWishes(String userid, String companyCode) {
        // Null selection and args when both scoping values are null, which returns every stored
        // wish.
        String selection = null;
        String[] args = null;

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? ";

            args = new String[] { userid, companyCode };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? ";

            args = new String[] { userid };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? ";

            args = new String[] { companyCode };
        }

        // delivertime is TEXT, so the descending sort is lexical; it follows chronology only while
        // every stored value has the same fixed-width format.
        return mDb.query(STAR_WISH_TABLE_NAME, STAR_WISH_COLUMNS, selection,
                args, null, null, STARF_WISH_DELIVER_TIME + " desc ");
    }

    /**
     * 查找指定消息id的聊天记录
     *
     * @param msgid
     */
    public Cursor queryChatRecord(String msgid) {
        // Matches message_id exactly; more than one row comes back if that id was inserted more
        // than once, since the column has no unique constraint.
        return mDb.query(CHAT_HISTORY_TABLE_NAME, CHAT_HISTORY_COLUMNS,
                CHAT_HISTORY_MSG_ID_COL + " = ?", new String[] { msgid }, null,
                null, null);
    }
    /**
     * 查询未读新闻
     */
    public Cursor selectUnread(String newsId){

        // select * yields the table's three columns id, newsid and isread; the newsid column is
        // named as a literal, not through a constant.
        Cursor mCursor = mDb.rawQuery("select * from " + NEWS_ISREAD_TABLE_NAME + " where newsid=?",
                new String[] { newsId });

        if (mCursor != null) {
            // moveToFirst returns false on an empty result and leaves the cursor past the end, so
            // callers must check getCount or isAfterLast before reading a row.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * 查询所有未读新闻
     */
    public Cursor selectAllUnread() {
        // The projection is one array element holding "id,newsid,isread"; the query builder joins
        // projection entries with commas, so this yields the same three-column select list as
        // three separate entries.
        return mDb
                .query(NEWS_ISREAD_TABLE_NAME,
                        new String[] {"id,newsid,isread"},
                        null, null, null, null, null);

    }
    /**
     * 插入已读新闻 的newsid
     */
    public long insert(String newsid,String isread) {
        // Rows are appended without any uniqueness check, so inserting the same newsid twice
        // stores two rows and selectUnread then returns both.
        ContentValues initiaValues = new ContentValues();

        // Both columns are NOT NULL in createUnread, so a null newsid or isread makes the insert
        // fail and return -1 instead of throwing.
        initiaValues.put("newsid", newsid);
        initiaValues.put("isread", isread);
        return mDb.insert(NEWS_ISREAD_TABLE_NAME, null, initiaValues);
    }

    /**
     * 查询两个成员之间的聊天记录
     */
    public Cursor queryChatHistory(String userid, String companyCode,
                                   String sender, String receiver) {
        // AND binds tighter than OR, and the parentheses keep the OR from swallowing the scoping
        // clauses; the result is both directions of one conversation.
        String targetSelection = "(" + CHAT_HISTORY_SENDER_MEMBER_ID_COL
                + " = ? AND " + CHAT_HISTORY_RECEIVER_MEMBER_ID_COL
                + " = ? OR " + CHAT_HISTORY_SENDER_MEMBER_ID_COL + " = ? AND "
                + CHAT_HISTORY_RECEIVER_MEMBER_ID_COL + " = ?) ";

        String selection = targetSelection;
        // Example: sender "A", receiver "B" binds {"A","B","B","A"}, matching A-to-B rows and
        // B-to-A rows; scoping values are prepended in the branches below.
        String[] args = new String[] { sender, receiver, receiver, sender };
        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { userid, companyCode, sender, receiver,
                    receiver, sender };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { userid, sender, receiver, receiver, sender };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { companyCode, sender, receiver, receiver,
                    sender };
        }

        // Oldest first by message_time, a TEXT column, so the sort is lexical and only
        // chronological if every timestamp string has the same width and format.
        return mDb.query(CHAT_HISTORY_TABLE_NAME, CHAT_HISTORY_COLUMNS,
                selection, args, null, null, CHAT_HISTORY_MSG_TIME_COL);

    }

    /**
     * 获取未读消息
     *
     * @param userid
     * @param companyCode
     * @param sender
     * @param receiver
     */
    public Cursor queryUnreadChatHistory(String userid, String companyCode,
                                         String sender, String receiver) {
        // Unlike queryChatHistory this matches one direction only, sender to receiver, and only
        // rows whose read column equals the string "0".
        String targetSelection = CHAT_HISTORY_SENDER_MEMBER_ID_COL
                + " = ? AND " + CHAT_HISTORY_RECEIVER_MEMBER_ID_COL
                + " = ? AND " + CHAT_HISTORY_MSG_READ_COL + " = ?";

        String selection = targetSelection;
        // The read flag is bound as the text "0"; message_read is a TEXT column, so a row storing
        // the integer 0 does not compare equal.
        String[] args = new String[] { sender, receiver, "0" };
        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { userid, companyCode, sender, receiver, "0" };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { userid, sender, receiver, "0" };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { companyCode, sender, receiver, "0" };
        }

        return mDb.query(CHAT_HISTORY_TABLE_NAME, CHAT_HISTORY_COLUMNS,
                selection, args, null, null, CHAT_HISTORY_MSG_TIME_COL);
    }

    /**
     * 更新chat，消息状态
     */
    public void updateChatMessageRead(ContentValues contentValues,
                                      String messageid) {
        // Writes whatever columns contentValues carries, not only the read flag, to every chat row
        // sharing that message id.
        String selection = CHAT_HISTORY_MSG_ID_COL + " = ?";
        String[] args = { messageid };

        mDb.update(CHAT_HISTORY_TABLE_NAME, contentValues, selection, args);
    }

    /**
     * 删除chat history
     *
     * @return true if deleted, false otherwise
     */
    public synchronized boolean deleteChatHistory(String userid,
                                                  String companyCode, String sender, String receiver) {
        // Builds the same two-direction selection as queryChatHistory, so it removes exactly the
        // rows that query would return for the same arguments.
        String targetSelection = "(" + CHAT_HISTORY_SENDER_MEMBER_ID_COL
                + " = ? AND " + CHAT_HISTORY_RECEIVER_MEMBER_ID_COL
                + " = ? OR " + CHAT_HISTORY_SENDER_MEMBER_ID_COL + " = ? AND "
                + CHAT_HISTORY_RECEIVER_MEMBER_ID_COL + " = ?) ";

        String selection = targetSelection;
        String[] args = new String[] { sender, receiver, receiver, sender };
        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { userid, companyCode, sender, receiver,
                    receiver, sender };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { userid, sender, receiver, receiver, sender };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + targetSelection;

            args = new String[] { companyCode, sender, receiver, receiver,
                    sender };
        }

        // True when at least one row was deleted; false covers both no match and a conversation
        // that was already empty.
        return (mDb.delete(CHAT_HISTORY_TABLE_NAME, selection, args) > 0);
    }

    /**
     * Deletes every chat row whose message_time string equals the argument, across all
     * conversations and users, and returns true if any went.
     */
    public synchronized boolean deleteChatHistory(String time) {
        String selection = CHAT_HISTORY_MSG_TIME_COL + " = ?";

        return (mDb.delete(CHAT_HISTORY_TABLE_NAME, selection,
                new String[] { time }) > 0);
    }

    /**
     * 查找全部推送消息
     */
    public Cursor queryAllPushMessage(String userid, String companyCode) {
        // No ORDER BY, so push messages come back in SQLite's natural order, in practice usually
        // rowid order but not guaranteed.
        String selection = null;
        String[] args = null;

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? ";

            args = new String[] { userid, companyCode };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? ";

            args = new String[] { userid };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? ";

            args = new String[] { companyCode };
        }

        return mDb.query(PUSH_MESSAGE_TABLE_NAME, PUSH_MESSAGE_TABLE_COLUMNS,
                selection, args, null, null, null);
    }

    /**
     * 插入推送消息
     *
     * @param contentValues
     */
    public synchronized long insertPushMessage(ContentValues contentValues) {
        // Returns the new row id or -1 on failure; the _id assigned here is the key
        // queryPushMessage and deletePushMessage take.
        return mDb.insert(PUSH_MESSAGE_TABLE_NAME, null,
                contentValues);
    }

    /**
     * 查找推送消息
     *
     * @param msgid
     */
    public Cursor queryPushMessage(String msgid) {
        // Despite the parameter name this matches the _id rowid; the string argument compares
        // equal to the integer key because the rowid column applies integer affinity.
        return mDb.query(PUSH_MESSAGE_TABLE_NAME, PUSH_MESSAGE_TABLE_COLUMNS,
                MOA_TABLE_ID_COL + " = ?", new String[] { msgid }, null, null,
                null);
    }

    /**
     * Looks up push rows by the chat message id stored in their message_id column.
     */
    public Cursor queryPushMessageByChatMsgId(String msgid) {
        return mDb.query(PUSH_MESSAGE_TABLE_NAME, PUSH_MESSAGE_TABLE_COLUMNS,
                CHAT_HISTORY_MSG_ID_COL + " = ?", new String[] { msgid }, null, null,
                null);
    }

    /**
     * 删除推送消息
     *
     * @param chatId
     * @return true if deleted, false otherwise
     */
    public synchronized boolean deletePushMessage(String chatId) {
        // Deletes by _id, so at most one row can match; true when it existed.
        return mDb.delete(PUSH_MESSAGE_TABLE_NAME, MOA_TABLE_ID_COL + " = ?",
                new String[] { chatId }) > 0;
    }

    /**
     * 删除同一种类型的推送消息
     *
     * @param messageType
     * @return true if deleted, false otherwise
     */
    public synchronized boolean deleteTypedPushMessage(String messageType) {
        // Removes every push message of that type for all users and company codes, since no scope
        // is applied.
        return mDb.delete(PUSH_MESSAGE_TABLE_NAME, PUSH_MESSAGE_TYPE + " = ?",
                new String[] { messageType }) > 0;
    }

    public synchronized boolean deletePushMessageModel(MessageModel msgModel) {
        // A row is removed only when all four fields match exactly; a stored NULL never equals a
        // bound value, and a null getter result makes Android throw IllegalArgumentException when
        // binding.
        int flag = mDb.delete(PUSH_MESSAGE_TABLE_NAME,
                PUSH_MESSAGE_TYPE + " = ? AND " + PUSH_MESSAGE_CONTENTID
                        + " = ? AND " + PUSH_MESSAGE_MESSAGE + " = ? AND "
                        + PUSH_MESSAGE_CID + " = ? ",
                new String[] { msgModel.getType(),
                        msgModel.getContentid(), msgModel.getMessage(),
                        msgModel.getCid() });

        if (flag > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empties the contact, chat, wish and push tables but keeps their schema, and leaves
     * news_isread untouched.
     */
    public synchronized void deleteDatabase() {
        mDb.delete(MOA_CONTACTS_TABLE_NAME, null, null);
        mDb.delete(CHAT_HISTORY_TABLE_NAME, null, null);
        mDb.delete(STAR_WISH_TABLE_NAME, null, null);
        mDb.delete(PUSH_MESSAGE_TABLE_NAME, null, null);
    }

    public Cursor queryChatHistoryContacts(String userid, String companyCode) {
        // The <> '' test also drops rows whose last-message time is NULL, since comparing NULL
        // yields NULL, so only contacts with a non-empty time are listed.
        String selection = MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_TIME_COL
                + " <> ''";

        // No placeholder in the base clause, so args stays null when both scoping values are null
        // and holds only scoping values otherwise.
        String[] args = null;
        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + selection;

            args = new String[] { userid, companyCode };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? " + " AND " + selection;

            args = new String[] { userid };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? " + " AND "
                    + selection;

            args = new String[] { companyCode };
        }

        // Newest conversation first, but the time column is TEXT, so DESC is a lexical sort of the
        // stored strings.
        return mDb.query(MOA_CONTACTS_TABLE_NAME,
                MYZONE_CONTACTS_COLUMNS, selection, args, null, null,
                MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_TIME_COL + " DESC ");
    }

    /**
     * 清空联系人数据
     *
     * @return true if deleted, false otherwise
     */
    public synchronized boolean deleteInternalContacts(String userid,
                                                       String companyCode) {
        // Targets rows whose isinternal is 0; the column has INTEGER affinity, so SQLite converts
        // the bound text "0" to the number before comparing, and rows with NULL isinternal are
        // kept.
        String selection = MOA_SOCIAL_CONTACTS_ISINTERNAL + " =? ";

        String[] args = new String[] { String.valueOf(0) };
        // The base clause is wrapped in parentheses and its "0" is appended last in args, after
        // the scoping values, to match placeholder order.
        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + selection
                    + ")";

            args = new String[] { userid, companyCode, String.valueOf(0) };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND (" + selection + ")";

            args = new String[] { userid, String.valueOf(0) };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + selection
                    + ")";

            args = new String[] { companyCode, String.valueOf(0) };
        }
        // True when at least one contact row was deleted, false when none matched.
        return mDb.delete(MOA_CONTACTS_TABLE_NAME, selection, args) <= 0 ? false
                : true;
    }

    /**
     * 根据userid，companyCode清除相应的人员数据
     *
     * @param userid
     * @param companyCode
     */
    public synchronized boolean deleteExternalContacts(String userid,
                                                       String companyCode) {
        // Mirror of deleteInternalContacts for isinternal = 1, but here an explicit else branch
        // covers the case where both scoping values are null.
        String selection = null;
        String[] args = null;
        String subSel = MOA_SOCIAL_CONTACTS_ISINTERNAL + " =? ";

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + subSel + ")";

            args = new String[] { userid, companyCode, String.valueOf(1) };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND (" + subSel + ")";

            args = new String[] { userid, String.valueOf(1) };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + subSel
                    + ")";

            args = new String[] { companyCode, String.valueOf(1) };
        } else {
            // With no scope given, every user's contacts whose isinternal is 1 are deleted.
            selection = subSel;
            args = new String[] { String.valueOf(1) };
        }
        return mDb.delete(MOA_CONTACTS_TABLE_NAME, selection, args) <= 0 ? false
                : true;
    }

    /**
     * 根据userid，companyCode清除相应的人员数据
     *
     * @param userid
     * @param companyCode
     */
    public synchronized boolean deleteSocialContacts(String userid,
                                                     String companyCode) {
        // Keeps room rows: only contacts whose is_room differs from 1 are removed; a NULL is_room
        // makes != yield NULL, so those rows are kept too.
        String selection = null;
        String[] args = null;
        String subSel = MYZONE_SOCIAL_CONTACTS_MEMBER_IS_ROOM_COL + " != ?";

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + subSel + ")";

            args = new String[] { userid, companyCode, String.valueOf(1) };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND (" + subSel + ")";

            args = new String[] { userid, String.valueOf(1) };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + subSel
                    + ")";

            args = new String[] { companyCode, String.valueOf(1) };
        } else {
            // Unscoped fallback that clears non-room contacts for every user and company.
            selection = subSel;
            args = new String[] { String.valueOf(1) };
        }
        return mDb.delete(MOA_CONTACTS_TABLE_NAME, selection, args) <= 0 ? false
                : true;
    }

    /**
     * 根据userid，companyCode, contactId清除相应的人员数据
     *
     * @param userid
     * @param companyCode
     */
    public synchronized boolean deleteContact(String userid,
                                              String companyCode, String contactId) {
        // Scoped delete of one member id; within the scope every row with that member id goes, so
        // duplicates stored under the same member id are removed together.
        String selection = null;
        String[] args = null;
        String subSel = MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL + " = ?";

        if (userid != null && companyCode != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND "
                    + MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + subSel + ")";

            args = new String[] { userid, companyCode, contactId };
        } else if (userid != null) {
            selection = MOA_TABLE_USER_ID_COL + " = ? AND (" + subSel + ")";

            args = new String[] { userid, contactId };
        } else if (companyCode != null) {
            selection = MOA_TABLE_COMPANY_CODE_COL + " = ? AND (" + subSel
                    + ")";

            args = new String[] { companyCode, contactId };
        } else {
            selection = subSel;
            args = new String[] { contactId };
        }
        return mDb.delete(MOA_CONTACTS_TABLE_NAME, selection, args) <= 0 ? false : true;
    }

    /**
     * Owns schema creation and migration; SQLiteOpenHelper calls onCreate or onUpgrade from the
     * first getWritableDatabase call in the outer constructor.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private Context context;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            // Keeps the application context instead of the argument, so the helper holds no
            // reference to a shorter-lived context while it later passes context to ResourceUtil
            // during upgrades.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no version yet, building all five tables at the
            // current schema, so onUpgrade never runs for a fresh install.
            createPurchaseTable(db);
        }

        /**
         * The blocks are cumulative and run in ascending order: oldVersion 2 executes all four,
         * oldVersion 4 only the <5 and <6 blocks; SQLiteOpenHelper wraps the call in one
         * transaction, so a throwing statement rolls back the whole migration.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // to DATABASE_VERSION 3
            // 1. add userid column
            // 2. set userid data, 原来的数据都是当前登录用户的数据

            if (oldVersion < 3) {
             /* Sql语句更改数据
             * "ALTER TABLE table_name  ADD column_def"
             */
                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(MOA_CONTACTS_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_USER_ID_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(MOA_CONTACTS_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(CHAT_HISTORY_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_USER_ID_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(CHAT_HISTORY_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(STAR_WISH_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_USER_ID_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(STAR_WISH_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(PUSH_MESSAGE_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_USER_ID_COL).append(" TEXT;")
                        .toString());

                db.execSQL(new StringBuilder().append("ALTER TABLE ")
                        .append(PUSH_MESSAGE_TABLE_NAME).append(" add column ")
                        .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT;")
                        .toString());


                // Every existing row in the four older tables gets the user id returned by
                // ResourceUtil.getMyUid, while the company code column stays NULL, so those
                // migrated rows never match a query given a non-null companyCode.
                db.execSQL("Update " + MOA_CONTACTS_TABLE_NAME + " set "+ MOA_TABLE_USER_ID_COL + " = ?;", new Object[] { ResourceUtil.getMyUid(context) });

                db.execSQL("Update " + CHAT_HISTORY_TABLE_NAME + " set "+ MOA_TABLE_USER_ID_COL + " = ?;", new Object[] { ResourceUtil.getMyUid(context) });

                db.execSQL("Update " + STAR_WISH_TABLE_NAME + " set "+ MOA_TABLE_USER_ID_COL + " = ?;", new Object[] { ResourceUtil.getMyUid(context) });

                db.execSQL("Update " + PUSH_MESSAGE_TABLE_NAME + " set "+ MOA_TABLE_USER_ID_COL + " = ?;", new Object[] { ResourceUtil.getMyUid(context) });


            }

            // Brings pre-version-4 databases up to the index that createContactTable builds for
            // new installs, so both paths end with the same idxContactId.
            if(oldVersion < 4)
            {
                // create index for contact table on USER_ID and MEMBER_ID
                db.execSQL(String.format("create index idxContactId on %s(%s, %s);",
                        MOA_CONTACTS_TABLE_NAME,
                        MOA_TABLE_USER_ID_COL,
                        MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL
                ));
            }

            // Drops all stored push messages and recreates the table with the current columns,
            // which already include user id, company code and message_id, so the earlier ALTERs on
            // this table are superseded.
            if (oldVersion < 5) {
                db.execSQL("DROP TABLE IF EXISTS " + PUSH_MESSAGE_TABLE_NAME
                        + ";");
                createPushMessageTable(db);
            }
            // DROP IF EXISTS lets this run whether or not the table existed; the recreate clears
            // every stored read flag.
            if (oldVersion < 6) {
                db.execSQL("DROP TABLE IF EXISTS " + NEWS_ISREAD_TABLE_NAME
                        + ";");
                createUnread(db);
            }
        }

        /**
         * The CREATE lists the same 24 columns as MYZONE_CONTACTS_COLUMNS, with isinternal, unread
         * count and is_room as INTEGER and the rest TEXT apart from _id.
         */
        private void createContactTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder().append("CREATE TABLE ")
                    .append(MOA_CONTACTS_TABLE_NAME).append("(")
                    .append(MOA_TABLE_ID_COL).append(" INTEGER PRIMARY KEY, ")
                    .append(MOA_TABLE_USER_ID_COL).append(" TEXT, ")
                    .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_PHOTO_URL_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MESSAGE_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_TIME_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_LASTED_MSG_READ_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_PHONE_NUMBER_COL)
                    .append(" TEXT, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_NAME_FIRST_CHAR_COL)
                    .append(" TEXT, ")
                    .append(STAR_SOCIAL_CONTACTS_USER_PHOTO_HASH)
                    .append(" TEXT, ")

                    .append(MOA_SOCIAL_CONTACTS_PID).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_UID).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_DANWEI).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_ZHIWU).append(" TEXT, ")

                    .append(MOA_SOCIAL_CONTACTS_DIZHI).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_EMAIL).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_PHONE).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_EJID).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_PJID).append(" TEXT, ")
                    .append(MOA_SOCIAL_CONTACTS_ISINTERNAL).append(" INTEGER, ")

                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_UNREAD_MSG_COUNT)
                    .append(" INTEGER, ")
                    .append(MYZONE_SOCIAL_CONTACTS_MEMBER_IS_ROOM_COL)
                    .append(" INTEGER)")
                    .toString());

            // create index for contact table on USER_ID and MEMBER_ID
            db.execSQL(String.format("create index idxContactId on %s(%s, %s);",
                    MOA_CONTACTS_TABLE_NAME,
                    MOA_TABLE_USER_ID_COL,
                    MYZONE_SOCIAL_CONTACTS_MEMBER_ID_COL
            ));

        }

        /**
         * Every column except _id and the four burn-related INTEGER fields is TEXT, including
         * message_time and message_read, which is why time sorts are lexical and the read flag is
         * compared as a string.
         */
        private void createChatHistoryTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder()

                    .append("CREATE TABLE ").append(CHAT_HISTORY_TABLE_NAME)
                    .append("(").append(MOA_TABLE_ID_COL)
                    .append(" INTEGER PRIMARY KEY, ")
                    .append(MOA_TABLE_USER_ID_COL).append(" TEXT, ")
                    .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT, ")
                    .append(CHAT_HISTORY_ROOM_SENDER_ID_COL)
                    .append(" TEXT, ").append(CHAT_HISTORY_SENDER_MEMBER_ID_COL)
                    .append(" TEXT, ")
                    .append(CHAT_HISTORY_RECEIVER_MEMBER_ID_COL)
                    .append(" TEXT, ").append(CHAT_HISTORY_MESSAGE_COL)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_ID_COL)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_READ_COL)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_MULTI_TEXT)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_MULTI_IMAGE)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_MULTI_VOICE)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_ISBURN_MSG)
                    .append(" INTEGER, ").append(CHAT_HISTORY_MSG_HAS_BURNED)
                    .append(" INTEGER, ").append(CHAT_HISTORY_MSG_DISPLAY_TIME)
                    .append(" INTEGER, ")
                    .append(CHAT_HISTORY_MSG_VOICE_PLAY_TIMES)
                    .append(" INTEGER, ").append(CHAT_HISTORY_MSG_TYPE)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_FILE_PATH)
                    .append(" TEXT, ").append(CHAT_HISTORY_MSG_TIME_COL)
                    .append(" TEXT)")
                    .toString());
        }

        /**
         * Declares all 18 wish columns as TEXT apart from _id, so imagesize and delivertime
         * compare and sort as strings.
         */
        private void createWishTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder()

                    .append("CREATE TABLE ").append(STAR_WISH_TABLE_NAME)
                    .append("(").append(MOA_TABLE_ID_COL)
                    .append(" INTEGER PRIMARY KEY, ")
                    .append(MOA_TABLE_USER_ID_COL).append(" TEXT, ")
                    .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT, ")
                    .append(STAR_WISH_SENDER).append(" TEXT, ")
                    .append(STARF_WISH_FILE_ID).append(" TEXT, ")
                    .append(STARF_WISH_FILEPATH).append(" TEXT, ")
                    .append(STARF_WISH_WISHTEXT).append(" TEXT, ")
                    .append(STARF_WISH_VOICE_PATH).append(" TEXT, ")
                    .append(STARF_WISH_IMAGE_PATH).append(" TEXT, ")
                    .append(STARF_WISH_DELIVER_TIME).append(" TEXT, ")
                    .append(STARF_WISH_SENDER_NAME).append(" TEXT, ")
                    .append(STARF_WISH_SENDER_GENDER).append(" TEXT, ")
                    .append(STARF_WISH_SENDER_REGION).append(" TEXT, ")
                    .append(STARF_WISH_SENDER_NOTE).append(" TEXT, ")
                    .append(STAR_WISH_IMAGE_SIZE).append(" TEXT, ")
                    .append(STAR_WISH_FILE_URL).append(" TEXT, ")
                    .append(STAR_WISH_FILE_NAME).append(" TEXT, ")
                    .append(STARF_WISH_WISH_TYPE)
                    .append(" TEXT)").toString());

        }

        /**
         * Used both by onCreate and by the version-5 upgrade, so any column change here reaches
         * new and upgraded databases alike.
         */
        private void createPushMessageTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder()

                    .append("CREATE TABLE ").append(PUSH_MESSAGE_TABLE_NAME)
                    .append("(").append(MOA_TABLE_ID_COL)
                    .append(" INTEGER PRIMARY KEY, ")
                    .append(MOA_TABLE_USER_ID_COL).append(" TEXT, ")
                    .append(MOA_TABLE_COMPANY_CODE_COL).append(" TEXT, ")
                    .append(CHAT_HISTORY_MSG_ID_COL).append(" TEXT, ")
                    .append(PUSH_MESSAGE_TYPE).append(" TEXT, ")
                    .append(PUSH_MESSAGE_CONTENTID).append(" TEXT, ")
                    .append(PUSH_MESSAGE_LINKURL).append(" TEXT, ")
                    .append(PUSH_MESSAGE_CID).append(" TEXT, ")
                    .append(PUSH_MESSAGE_MESSAGE).append(" TEXT)").toString());

        }
        /**
         * Unlike the other tables, this one names its key id with AUTOINCREMENT, so row ids are
         * never reused after deletes, and both data columns reject NULL.
         */
        private void createUnread(SQLiteDatabase db) {
            String unreadTable= "create table news_isread(id integer primary key autoincrement,"
                    + "newsid text not null,isread text not null);" ;
            db.execSQL(unreadTable);

        }

        /**
         * Creates all five tables in sequence; no table refers to another, so the order does not
         * matter, and a failure in any statement aborts onCreate.
         */
        private void createPurchaseTable(SQLiteDatabase db) {
            createContactTable(db);
            createChatHistoryTable(db);
            createWishTable(db);
            createPushMessageTable(db);
            createUnread(db);

        }

    }

}
