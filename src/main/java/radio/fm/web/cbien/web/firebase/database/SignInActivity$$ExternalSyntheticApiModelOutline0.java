/*
 * An empty final class with no fields, methods or behavior.
 */
package radio.fm.web.cbien.web.firebase.database;

public final class SignInActivity$$ExternalSyntheticApiModelOutline0 {}
