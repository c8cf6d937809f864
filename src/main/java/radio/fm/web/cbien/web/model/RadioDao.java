/*
 * Maps Radio objects to and from a 24-column SQLite table "RADIO" through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, Properties describes each column for query
 * building, bindValues copies an entity into a prepared insert or update statement, and the
 * readKey and readEntity methods rebuild entities from cursor rows. Every part relies on one
 * shared column order: the Property ordinal, the CREATE TABLE position, the bind index (ordinal +
 * 1) and the cursor offset (offset + ordinal) must all agree. The key is the nullable Long idBase,
 * stored in the autoincrement "_id" column and written back onto the entity after insert.
 */
package radio.fm.web.cbien.web.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RADIO".
*/
public class RadioDao extends AbstractDao<Radio, Long> {

    /**
     * createTable and dropTable write "RADIO" as a literal in their SQL, so changing this constant
     * alone does not change the table they create or drop.
     */
    public static final String TABLENAME = "RADIO";

    /**
     * Properties of entity Radio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both cursor offset 0 and bind index 1; the true flag marks this as the
         * primary key, and the column name "_id" differs from the property name.
         */
        public final static Property IdBase = new Property(0, Long.class, "idBase", true, "_id");
        /**
         * Declared NOT NULL in createTable, which is why bindValues binds it with no null check
         * and readEntity reads it with no isNull test.
         */
        public final static Property Reference = new Property(1, String.class, "reference", false, "REFERENCE");
        public final static Property Libelle1 = new Property(2, String.class, "libelle1", false, "LIBELLE1");
        public final static Property Libelle2 = new Property(3, String.class, "libelle2", false, "LIBELLE2");
        /**
         * Like reference, this column is NOT NULL and is bound and read without a null check.
         */
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property FavoriteName = new Property(5, String.class, "favoriteName", false, "FAVORITE_NAME");
        /**
         * Stored as an INTEGER column; bindValues writes true as 1 and false as 0, and readEntity
         * turns any non-zero value back into true.
         */
        public final static Property IsAlreadyShownInFavoriteList = new Property(6, Boolean.class, "isAlreadyShownInFavoriteList", false, "IS_ALREADY_SHOWN_IN_FAVORITE_LIST");
        /**
         * Position and PosRad (ordinal 14) are both INTEGER columns mapped to Long, and each may
         * be null.
         */
        public final static Property Position = new Property(7, Long.class, "position", false, "POSITION");
        public final static Property BackgroundColor = new Property(8, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property Foreground = new Property(9, String.class, "foreground", false, "FOREGROUND");
        public final static Property RecordAllowed = new Property(10, String.class, "recordAllowed", false, "RECORD_ALLOWED");
        public final static Property Visible = new Property(11, String.class, "visible", false, "VISIBLE");
        public final static Property DefaultRadio = new Property(12, String.class, "defaultRadio", false, "DEFAULT_RADIO");
        public final static Property App = new Property(13, String.class, "app", false, "APP");
        public final static Property PosRad = new Property(14, Long.class, "posRad", false, "POS_RAD");
        public final static Property Postkey = new Property(15, String.class, "postkey", false, "POSTKEY");
        public final static Property NewComment = new Property(16, Long.class, "newComment", false, "NEW_COMMENT");
        public final static Property ShowLogo = new Property(17, String.class, "showLogo", false, "SHOW_LOGO");
        public final static Property TypeStream = new Property(18, String.class, "typeStream", false, "TYPE_STREAM");
        public final static Property TypeRadio = new Property(19, String.class, "typeRadio", false, "TYPE_RADIO");
        public final static Property IconBitMap = new Property(20, String.class, "iconBitMap", false, "ICON_BIT_MAP");
        public final static Property InternalImage = new Property(21, String.class, "internalImage", false, "INTERNAL_IMAGE");
        public final static Property ExternalImage = new Property(22, String.class, "externalImage", false, "EXTERNAL_IMAGE");
        /**
         * Ordinal 23 is the last column, so a complete row has 24 columns and bind indices run
         * from 1 to 24.
         */
        public final static Property ChangeDescription = new Property(23, String.class, "changeDescription", false, "CHANGE_DESCRIPTION");
    }


    /**
     * Builds the DAO without a session.
     */
    public RadioDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor but also passes the DaoSession to AbstractDao.
     */
    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so with ifNotExists
        // true a repeated call does not fail, while with false a second call fails on the table
        // that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals; "_id" is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so an insert that leaves it NULL gets a new rowid. A non-unique ascending
        // index on REFERENCE is created next, in a second statement.
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idBase
                "\"REFERENCE\" TEXT NOT NULL ," + // 1: reference
                "\"LIBELLE1\" TEXT," + // 2: libelle1
                "\"LIBELLE2\" TEXT," + // 3: libelle2
                "\"URL\" TEXT NOT NULL ," + // 4: url
                "\"FAVORITE_NAME\" TEXT," + // 5: favoriteName
                "\"IS_ALREADY_SHOWN_IN_FAVORITE_LIST\" INTEGER," + // 6: isAlreadyShownInFavoriteList
                "\"POSITION\" INTEGER," + // 7: position
                "\"BACKGROUND_COLOR\" TEXT," + // 8: backgroundColor
                "\"FOREGROUND\" TEXT," + // 9: foreground
                "\"RECORD_ALLOWED\" TEXT," + // 10: recordAllowed
                "\"VISIBLE\" TEXT," + // 11: visible
                "\"DEFAULT_RADIO\" TEXT," + // 12: defaultRadio
                "\"APP\" TEXT," + // 13: app
                "\"POS_RAD\" INTEGER," + // 14: posRad
                "\"POSTKEY\" TEXT," + // 15: postkey
                "\"NEW_COMMENT\" INTEGER," + // 16: newComment
                "\"SHOW_LOGO\" TEXT," + // 17: showLogo
                "\"TYPE_STREAM\" TEXT," + // 18: typeStream
                "\"TYPE_RADIO\" TEXT," + // 19: typeRadio
                "\"ICON_BIT_MAP\" TEXT," + // 20: iconBitMap
                "\"INTERNAL_IMAGE\" TEXT," + // 21: internalImage
                "\"EXTERNAL_IMAGE\" TEXT," + // 22: externalImage
                "\"CHANGE_DESCRIPTION\" TEXT);"); // 23: changeDescription
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RADIO_REFERENCE ON \"RADIO\"" +
                " (\"REFERENCE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Radio entity) {
        // Nullable fields are skipped rather than bound, so clearing first is what makes them
        // NULL. For example, if the previous entity bound libelle1 "A" at index 3 and this one has
        // a null libelle1, then without clearBindings the row would still get "A".
        stmt.clearBindings();
 
        // A null idBase leaves index 1 unbound, which is NULL after clearBindings, so SQLite
        // assigns a new _id on insert.
        Long idBase = entity.getIdBase();
        if (idBase != null) {
            stmt.bindLong(1, idBase);
        }
        // Bound with no null check because the REFERENCE column is NOT NULL, so getReference must
        // return a value before the entity is saved.
        stmt.bindString(2, entity.getReference());
 
        String libelle1 = entity.getLibelle1();
        if (libelle1 != null) {
            stmt.bindString(3, libelle1);
        }
 
        String libelle2 = entity.getLibelle2();
        if (libelle2 != null) {
            stmt.bindString(4, libelle2);
        }
        // Same rule as reference: URL is NOT NULL and is bound unconditionally at index 5.
        stmt.bindString(5, entity.getUrl());
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(6, favoriteName);
        }
 
        Boolean isAlreadyShownInFavoriteList = entity.getIsAlreadyShownInFavoriteList();
        if (isAlreadyShownInFavoriteList != null) {
            // Converts the Boolean to 1 or 0, so a null is stored as SQL NULL rather than as
            // false.
            stmt.bindLong(7, isAlreadyShownInFavoriteList ? 1L: 0L);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(8, position);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(9, backgroundColor);
        }
 
        String foreground = entity.getForeground();
        if (foreground != null) {
            stmt.bindString(10, foreground);
        }
 
        String recordAllowed = entity.getRecordAllowed();
        if (recordAllowed != null) {
            stmt.bindString(11, recordAllowed);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(12, visible);
        }
 
        String defaultRadio = entity.getDefaultRadio();
        if (defaultRadio != null) {
            stmt.bindString(13, defaultRadio);
        }
 
        String app = entity.getApp();
        if (app != null) {
            stmt.bindString(14, app);
        }
 
        Long posRad = entity.getPosRad();
        if (posRad != null) {
            stmt.bindLong(15, posRad);
        }
 
        String postkey = entity.getPostkey();
        if (postkey != null) {
            stmt.bindString(16, postkey);
        }
 
        Long newComment = entity.getNewComment();
        if (newComment != null) {
            stmt.bindLong(17, newComment);
        }
 
        String showLogo = entity.getShowLogo();
        if (showLogo != null) {
            stmt.bindString(18, showLogo);
        }
 
        String typeStream = entity.getTypeStream();
        if (typeStream != null) {
            stmt.bindString(19, typeStream);
        }
 
        String typeRadio = entity.getTypeRadio();
        if (typeRadio != null) {
            stmt.bindString(20, typeRadio);
        }
 
        String iconBitMap = entity.getIconBitMap();
        if (iconBitMap != null) {
            stmt.bindString(21, iconBitMap);
        }
 
        String internalImage = entity.getInternalImage();
        if (internalImage != null) {
            stmt.bindString(22, internalImage);
        }
 
        String externalImage = entity.getExternalImage();
        if (externalImage != null) {
            stmt.bindString(23, externalImage);
        }
 
        String changeDescription = entity.getChangeDescription();
        if (changeDescription != null) {
            stmt.bindString(24, changeDescription);
        }
    }

    /**
     * Does the same as the DatabaseStatement overload but on a raw Android SQLiteStatement, and
     * AbstractDao may call either one. Any change to the column mapping has to be made in both;
     * Android's bindString rejects a null value, so a null reference or url fails here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Radio entity) {
        stmt.clearBindings();
 
        Long idBase = entity.getIdBase();
        if (idBase != null) {
            stmt.bindLong(1, idBase);
        }
        stmt.bindString(2, entity.getReference());
 
        String libelle1 = entity.getLibelle1();
        if (libelle1 != null) {
            stmt.bindString(3, libelle1);
        }
 
        String libelle2 = entity.getLibelle2();
        if (libelle2 != null) {
            stmt.bindString(4, libelle2);
        }
        stmt.bindString(5, entity.getUrl());
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(6, favoriteName);
        }
 
        Boolean isAlreadyShownInFavoriteList = entity.getIsAlreadyShownInFavoriteList();
        if (isAlreadyShownInFavoriteList != null) {
            stmt.bindLong(7, isAlreadyShownInFavoriteList ? 1L: 0L);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(8, position);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(9, backgroundColor);
        }
 
        String foreground = entity.getForeground();
        if (foreground != null) {
            stmt.bindString(10, foreground);
        }
 
        String recordAllowed = entity.getRecordAllowed();
        if (recordAllowed != null) {
            stmt.bindString(11, recordAllowed);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(12, visible);
        }
 
        String defaultRadio = entity.getDefaultRadio();
        if (defaultRadio != null) {
            stmt.bindString(13, defaultRadio);
        }
 
        String app = entity.getApp();
        if (app != null) {
            stmt.bindString(14, app);
        }
 
        Long posRad = entity.getPosRad();
        if (posRad != null) {
            stmt.bindLong(15, posRad);
        }
 
        String postkey = entity.getPostkey();
        if (postkey != null) {
            stmt.bindString(16, postkey);
        }
 
        Long newComment = entity.getNewComment();
        if (newComment != null) {
            stmt.bindLong(17, newComment);
        }
 
        String showLogo = entity.getShowLogo();
        if (showLogo != null) {
            stmt.bindString(18, showLogo);
        }
 
        String typeStream = entity.getTypeStream();
        if (typeStream != null) {
            stmt.bindString(19, typeStream);
        }
 
        String typeRadio = entity.getTypeRadio();
        if (typeRadio != null) {
            stmt.bindString(20, typeRadio);
        }
 
        String iconBitMap = entity.getIconBitMap();
        if (iconBitMap != null) {
            stmt.bindString(21, iconBitMap);
        }
 
        String internalImage = entity.getInternalImage();
        if (internalImage != null) {
            stmt.bindString(22, internalImage);
        }
 
        String externalImage = entity.getExternalImage();
        if (externalImage != null) {
            stmt.bindString(23, externalImage);
        }
 
        String changeDescription = entity.getChangeDescription();
        if (changeDescription != null) {
            stmt.bindString(24, changeDescription);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row segment; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Radio readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset + 0 to offset + 23, so offset lets the row be
        // read from a cursor where these columns do not start at position 0. Reference (1) and url
        // (4) are read without isNull because their columns are NOT NULL. The Boolean uses
        // getShort != 0, so a stored 1 becomes true and 0 becomes false.
        Radio entity = new Radio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idBase
            cursor.getString(offset + 1), // reference
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // libelle1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // libelle2
            cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // favoriteName
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isAlreadyShownInFavoriteList
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // position
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // backgroundColor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // foreground
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // recordAllowed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // visible
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // defaultRadio
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // app
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // posRad
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // postkey
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // newComment
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // showLogo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // typeStream
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // typeRadio
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // iconBitMap
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // internalImage
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // externalImage
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // changeDescription
        );
        // Returns a new instance on each call; the three-argument overload refills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Radio entity, int offset) {
        // Sets every field, including idBase, from the same columns the constructor version uses,
        // so fields are overwritten and none keep their old values.
        entity.setIdBase(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReference(cursor.getString(offset + 1));
        entity.setLibelle1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLibelle2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.getString(offset + 4));
        entity.setFavoriteName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL column gives a null Boolean rather than false; any non-zero stored value reads as
        // true.
        entity.setIsAlreadyShownInFavoriteList(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPosition(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBackgroundColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForeground(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRecordAllowed(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVisible(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDefaultRadio(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApp(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPosRad(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setPostkey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNewComment(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setShowLogo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTypeStream(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTypeRadio(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIconBitMap(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInternalImage(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setExternalImage(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setChangeDescription(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Radio entity, long rowId) {
        // rowId is the _id that SQLite assigned, so after an insert the entity's idBase equals its
        // row key, and the same value is returned as the greenDAO key.
        entity.setIdBase(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Radio entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getIdBase();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Radio entity) {
        // The entity must be non-null because it is dereferenced directly; a null idBase means the
        // entity has no row key yet.
        return entity.getIdBase() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that existing Radio instances may be refilled in place, which the
        // three-argument readEntity supports.
        return true;
    }
    
}
