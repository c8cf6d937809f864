/*
 * Maps Language objects to the LANGUAGE table: an ID column, a KEY column and four text values,
 * with an index on KEY. The two bindValues overloads fill insert and update statements column by
 * column, and the readEntity overloads read the same six columns from a cursor starting at a given
 * offset. The table declares no primary key, and the key methods report none, so rows have no key
 * of their own. Column order must stay the same in Properties, createTable, the bind indices and
 * the cursor offsets.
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
 * DAO for table "LANGUAGE".
*/
public class LanguageDao extends AbstractDao<Language, Void> {

    public static final String TABLENAME = "LANGUAGE";

    /**
     * Properties of entity Language.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by the cursor reads; false marks the
         * column as not the primary key, and that holds for ID as well.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value1 = new Property(2, String.class, "value1", false, "VALUE1");
        public final static Property Value2 = new Property(3, String.class, "value2", false, "VALUE2");
        public final static Property Value3 = new Property(4, String.class, "value3", false, "VALUE3");
        public final static Property Value4 = new Property(5, String.class, "value4", false, "VALUE4");
    }


    public LanguageDao(DaoConfig config) {
        super(config);
    }
    
    public LanguageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so calling with true on an existing
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a plain INTEGER, not PRIMARY KEY, so SQLite lets it repeat or be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGE\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE1\" TEXT," + // 2: value1
                "\"VALUE2\" TEXT," + // 3: value2
                "\"VALUE3\" TEXT," + // 4: value3
                "\"VALUE4\" TEXT);"); // 5: value4
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LANGUAGE_KEY" +
                " ON \"LANGUAGE\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_LANGUAGE_KEY together with its table, so no separate index drop is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Language entity) {
        // Statements are reused, so clearing first resets every parameter to NULL; without it a
        // null field would keep the previous entity's value. Each if below therefore stores a Java
        // null as SQL NULL simply by not binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, one above the Properties ordinal and cursor offset of the
            // same column (ID is ordinal 0, bind 1).
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(3, value1);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(4, value2);
        }
 
        String value3 = entity.getValue3();
        if (value3 != null) {
            stmt.bindString(5, value3);
        }
 
        String value4 = entity.getValue4();
        if (value4 != null) {
            stmt.bindString(6, value4);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Language entity) {
        // Same bindings as the overload above, but for a raw Android statement; the two must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(3, value1);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(4, value2);
        }
 
        String value3 = entity.getValue3();
        if (value3 != null) {
            stmt.bindString(5, value3);
        }
 
        String value4 = entity.getValue4();
        if (value4 != null) {
            stmt.bindString(6, value4);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Language readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query. Each isNull
        // check keeps SQL NULL as a Java null rather than the 0 or empty value the getter would
        // give.
        Language entity = new Language( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value3
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // value4
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Language entity, int offset) {
        // Overwrites every field of an existing object, setting a field to null where its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue3(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValue4(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Language entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Language entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Language entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
