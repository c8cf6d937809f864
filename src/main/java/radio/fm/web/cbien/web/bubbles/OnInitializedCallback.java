package radio.fm.web.cbien.web.bubbles;

/**
 * Appele quand le {@link BubblesManager} est pret a recevoir des bulles.
 */
public interface OnInitializedCallback {
    void onInitialized();
}
