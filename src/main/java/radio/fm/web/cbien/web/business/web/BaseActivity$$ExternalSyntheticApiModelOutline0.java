/*
 * Empty final class with no members, state or behavior.
 */
package radio.fm.web.cbien.web.business.web;

public final class BaseActivity$$ExternalSyntheticApiModelOutline0 {
}
