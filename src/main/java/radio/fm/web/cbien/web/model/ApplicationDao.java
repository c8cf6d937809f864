/*
 * Maps Application objects to the APPLICATION table for greenDAO: rows of an ID, a KEY and a
 * VALUE. The table has no primary key, so the key type is Void: readKey, getKey and
 * updateKeyAfterInsert return null, and hasKey returns false. Properties, the CREATE statement,
 * the bind slots and the cursor offsets all share the column order ID, KEY, VALUE.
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
 * DAO for table "APPLICATION".
*/
public class ApplicationDao extends AbstractDao<Application, Void> {

    /**
     * Table name, matching the name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "APPLICATION";

    /**
     * Properties of entity Application.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag is false, so ID is an ordinary column that nothing fills
         * automatically.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }


    public ApplicationDao(DaoConfig config) {
        super(config);
    }
    
    public ApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a plain INTEGER, and KEY has no unique constraint, so null ids, duplicate ids and
        // repeated keys are all accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLICATION\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Application entity) {
        // Clears earlier bindings so a null field is written as NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL in the row; unlike ALARM, SQLite does not fill it, because ID is
        // not a primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Application entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /**
     * There is no key column to read, so this is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Application readEntity(Cursor cursor, int offset) {
        // Reads id, key and value from offset, offset + 1 and offset + 2.
        Application entity = new Application( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Application entity, int offset) {
        // Refills an existing entity with the same columns and null handling as readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * The row id SQLite returns is dropped, and the entity's id is left as it was.
     */
    @Override
    protected final Void updateKeyAfterInsert(Application entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always null whatever the entity, because there is no key type.
     */
    @Override
    public Void getKey(Application entity) {
        return null;
    }

    @Override
    public boolean hasKey(Application entity) {
        // Always false, because no entity here carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
