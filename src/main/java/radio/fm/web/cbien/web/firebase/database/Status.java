/*
 * Enumerates two constants, SENT and DELIVERED, with no fields or methods.
 */
package radio.fm.web.cbien.web.firebase.database;

public enum Status {
    SENT, DELIVERED
}
