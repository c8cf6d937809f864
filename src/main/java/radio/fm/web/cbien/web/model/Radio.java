/*
 * Holds one radio entry as a mutable bean: labels, stream URL, colours, several yes/no settings
 * stored as strings, images and list bookkeeping. The constructors that take arguments each fill a
 * different subset of fields, and fields a constructor leaves out keep their initial values. toMap
 * copies sixteen of the fields into a map keyed by field name. String flags count as true only
 * when they equal "true", and getLibelle picks the label to show from the global
 * AppSpecificData.LANGUAGE setting.
 */
package radio.fm.web.cbien.web.model;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

import radio.fm.web.model.AppSpecificData;

public class Radio {
	private String reference;
	private Long posRad;
	private String libelle1;
	private String libelle2;
	private String url;
	private String favoriteName;
	/**
	 * Starts false, and position starts at -1, for objects built by the first three constructors;
	 * the all-fields constructor replaces both with its arguments, even null.
	 */
	private Boolean isAlreadyShownInFavoriteList = false;
	private Long position = -1L;
	/**
	 * These defaults hold only for the empty constructor; the two shorter constructors overwrite
	 * both colours with their arguments even when those are null.
	 */
	private String backgroundColor = "#000000";
	private String foreground = "#ffffff";
	private String recordAllowed;
	private String visible;
	private String defaultRadio;
	private String app;
	private Long newComment;
	private String postkey;
	private String showLogo;
	private String typeStream;
	private String typeRadio;
	private String iconBitMap;
	private String internalImage;
	private String externalImage;
	private Long idBase;
	private String changeDescription;

	/**
	 * Mappers that build an object first and then set its fields, such as the Firebase database
	 * client, need this constructor.
	 */
	public Radio() {
	}

	public Radio(int id, String reference, String libelle1, String libelle2, String url, String favoriteName, String backgroundColor,
			String foreground, String recordAllowed, String visible, String defaultRadio, Long posRad, String postkey,
			String showLogo, String typeRadio, String iconBitMap) {
		this.reference = reference;
		this.libelle1 = libelle1;
		this.libelle2 = libelle2;
		this.url = url;
		this.favoriteName = favoriteName;
		this.backgroundColor = backgroundColor;
		this.foreground = foreground;
		this.recordAllowed = recordAllowed;
		this.visible = visible;
		this.defaultRadio = defaultRadio;
		this.posRad = posRad;
		// A null post key falls back to AppSpecificData.DEFAULT_POST here and in the next
		// constructor; the all-fields constructor and setPostkey store null as given.
		this.postkey = postkey != null ? postkey : AppSpecificData.DEFAULT_POST;
		this.showLogo = showLogo;
		this.typeRadio = typeRadio;
		this.iconBitMap = iconBitMap;
	}

	/**
	 * Unlike the constructor above, this one also sets typeStream and changeDescription, and the
	 * logo data arrives as bitmapLogo.
	 */
	public Radio(int id, String reference, Long posRad, String libelle1, String libelle2, String url, String typeStream, String favoriteName,
				 String defaultRadio, String backgroundColor, String foreground, String recordAllowed, String visible,
				 String changeDescription, String postkey,  String showLogo, String typeRadio, String bitmapLogo) {
		this.reference = reference;
		this.posRad = posRad;
		this.libelle1 = libelle1;
		this.libelle2 = libelle2;
		this.url = url;
		this.typeStream = typeStream;
		this.favoriteName = favoriteName;
		this.defaultRadio = defaultRadio;
		this.backgroundColor = backgroundColor;
		this.foreground = foreground;
		this.recordAllowed = recordAllowed;
		this.visible = visible;
		this.changeDescription = changeDescription;
		this.postkey = postkey != null ? postkey : AppSpecificData.DEFAULT_POST;
		this.showLogo = showLogo;
		this.typeRadio = typeRadio;
		this.iconBitMap = bitmapLogo;
	}

	/**
	 * Copies every field as given with no defaults, so nulls passed in replace the initial values
	 * of isAlreadyShownInFavoriteList, position and the colours.
	 */
	public Radio(Long idBase, String reference, String libelle1, String libelle2, String url, String favoriteName,
				 Boolean isAlreadyShownInFavoriteList, Long position, String backgroundColor, String foreground,
				 String recordAllowed, String visible, String defaultRadio, String app, Long posRad,
				 String postkey, Long newComment, String showLogo, String typeStream, String typeRadio,
				 String iconBitMap, String internalImage, String externalImage, String changeDescription) {
		this.idBase = idBase;
		this.reference = reference;
		this.libelle1 = libelle1;
		this.libelle2 = libelle2;
		this.url = url;
		this.favoriteName = favoriteName;
		this.isAlreadyShownInFavoriteList = isAlreadyShownInFavoriteList;
		this.position = position;
		this.backgroundColor = backgroundColor;
		this.foreground = foreground;
		this.recordAllowed = recordAllowed;
		this.visible = visible;
		this.defaultRadio = defaultRadio;
		this.app = app;
		this.posRad = posRad;
		this.postkey = postkey;
		this.newComment = newComment;
		this.showLogo = showLogo;
		this.typeStream = typeStream;
		this.typeRadio = typeRadio;
		this.iconBitMap = iconBitMap;
		this.internalImage = internalImage;
		this.externalImage = externalImage;
		this.changeDescription = changeDescription;
	}

	@Exclude
	public Map<String, Object> toMap() {
		HashMap<String, Object> result = new HashMap<>();
		result.put("reference", reference);
		result.put("posRad", posRad);
		result.put("libelle1", libelle1);
		result.put("libelle2", libelle2);
		result.put("url", url);
		result.put("typeStream", typeStream);
		result.put("favoriteName", favoriteName);
		result.put("defaultRadio", defaultRadio);
		result.put("backgroundColor", backgroundColor);
		result.put("foreground", foreground);
		result.put("recordAllowed", recordAllowed);
		result.put("visible", visible);
		result.put("postkey", postkey);
		result.put("showLogo", showLogo);
		result.put("typeRadio", typeRadio);
		result.put("iconBitMap", iconBitMap);

		return result;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getLibelle1() {
		return libelle1;
	}

	public void setLibelle1(String libelle1) {
		this.libelle1 = libelle1;
	}

	public String getLibelle2() {
		return libelle2;
	}

	public void setLibelle2(String libelle2) {
		this.libelle2 = libelle2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFavoriteName() {
		return favoriteName;
	}

	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}

	public Boolean getIsAlreadyShownInFavoriteList() {
		return isAlreadyShownInFavoriteList;
	}

	public void setIsAlreadyShownInFavoriteList(Boolean isAlreadyShownInFavoriteList) {
		this.isAlreadyShownInFavoriteList = isAlreadyShownInFavoriteList;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getForeground() {
		return foreground;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public String getRecordAllowed() {
		return recordAllowed;
	}

	public void setRecordAllowed(String recordAllowed) {
		this.recordAllowed = recordAllowed;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getDefaultRadio() {
		return defaultRadio;
	}

	public void setDefaultRadio(String defaultRadio) {
		this.defaultRadio = defaultRadio;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public Long getPosRad() {
		return posRad;
	}

	public void setPosRad(Long posRad) {
		this.posRad = posRad;
	}

	public String getPostkey() {
		return postkey;
	}

	public void setPostkey(String postkey) {
		this.postkey = postkey;
	}

	public Long getNewComment() {
		return newComment;
	}

	public void setNewComment(Long newComment) {
		this.newComment = newComment;
	}

	public String getShowLogo() {
		return showLogo;
	}

	public void setShowLogo(String showLogo) {
		this.showLogo = showLogo;
	}

	public String getLibelle() {
		// Languages 2, 3 and 4 share libelle2, language 1 uses libelle1, and any other value gives
		// an empty string. For example, with LANGUAGE 3 and labels "A" and "B", the result is "B".
		if (AppSpecificData.LANGUAGE == 2 || AppSpecificData.LANGUAGE == 3 || AppSpecificData.LANGUAGE == 4) {
			return libelle2;
		} else {
			if (AppSpecificData.LANGUAGE == 1) {
				return libelle1;
			}
		}

		return "";
	}

	public Boolean isDefault() {
		// Comparing against the literal keeps this null-safe: a null, "TRUE" or "yes" field gives
		// false. isRadioVisible, isRecordAuthorized and isLogoVisible read their flags the same
		// way.
		return "true".equals(defaultRadio);
	}

	public Boolean isRadioVisible() {
		return "true".equals(visible);
	}

	/**
	 * Unlike the string flags, this returns the stored Boolean as is, which is null if a
	 * constructor or setter put null there.
	 */
	public Boolean isAlreadyShownInFavoriteList() {
		return isAlreadyShownInFavoriteList;
	}

	/**
	 * Has the same effect as setIsAlreadyShownInFavoriteList.
	 */
	public void setAsShownInFavoriteList(Boolean value) {
		this.isAlreadyShownInFavoriteList = value;
	}

	public Boolean isRecordAuthorized() {
		return "true".equals(recordAllowed);
	}

	public Boolean isLogoVisible() {
		return "true".equals(showLogo);
	}

	public String getTypeStream() {
		return typeStream;
	}

	public void setTypeStream(String typeStream) {
		this.typeStream = typeStream;
	}

	public String getTypeRadio() {
		return typeRadio;
	}

	public void setTypeRadio(String typeRadio) {
		this.typeRadio = typeRadio;
	}

	public String getIconBitMap() {
		return iconBitMap;
	}

	public void setIconBitMap(String iconBitMap) {
		this.iconBitMap = iconBitMap;
	}

	public String getInternalImage() {
		return internalImage;
	}

	public void setInternalImage(String internalImage) {
		this.internalImage = internalImage;
	}

	public String getExternalImage() {
		return externalImage;
	}

	public void setExternalImage(String externalImage) {
		this.externalImage = externalImage;
	}

	public Long getIdBase() {
		return idBase;
	}

	public void setIdBase(Long idBase) {
		this.idBase = idBase;
	}

	public String getChangeDescription() {
		return changeDescription;
	}

	public void setChangeDescription(String changeDescription) {
		this.changeDescription = changeDescription;
	}
}
