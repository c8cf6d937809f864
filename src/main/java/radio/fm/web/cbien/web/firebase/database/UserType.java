/*
 * Enumerates two constants, OTHER and SELF, with no fields or methods.
 */
package radio.fm.web.cbien.web.firebase.database;

public enum UserType {
    OTHER, SELF
}
