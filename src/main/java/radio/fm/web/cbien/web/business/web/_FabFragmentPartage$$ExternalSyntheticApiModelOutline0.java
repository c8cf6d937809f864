/*
 * Declares an empty final class that has no members or behavior.
 */
package radio.fm.web.cbien.web.business.web;

public final class _FabFragmentPartage$$ExternalSyntheticApiModelOutline0 {}
