/*
 * Holds a reference, icon data as a string and a visibility flag kept as text.
 */
package radio.fm.web.cbien.web.model;

public class RadioIcon {
    private String reference;
    private String iconBitMap;
    private String visible;

    public String getReference() {
        return reference;
    }

    public String getIconBitMap() {
        return iconBitMap;
    }

    /**
     * Only the exact text "true" counts as visible; null or any other text gives false.
     */
    public Boolean isRadioVisible() {
        return "true".equals(visible);
    }
}
