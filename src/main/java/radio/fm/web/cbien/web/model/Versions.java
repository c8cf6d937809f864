/*
 * Holds five nullable Long version numbers, for the apk, radios, radio icons, languages and
 * applications, with a getter and setter for each. It can be built empty and filled through
 * setters, or filled in one call through the five-argument constructor.
 */
package radio.fm.web.cbien.web.model;

public class Versions {
    /**
     * Fields are boxed Long, so null means no version has been set, as distinct from 0.
     */
    private Long   versionApk;
    private Long   versionRadios;
    private Long   versionRadiosIcons;
    private Long   versionLanguages;
    private Long   versionApplications;

    /**
     * Leaves all five versions null.
     */
    public Versions () {}

    /**
     * Argument order is apk, radios, radio icons, languages, applications; swapping two Long
     * arguments still compiles, so callers must keep this order.
     */
    public Versions (Long	versionApk,
                Long  versionRadios,
                Long  versionRadiosIcons,
                Long  versionLanguages,
                Long  versionApplications) {
        this.versionApk = versionApk;
        this.versionRadios = versionRadios;
        this.versionRadiosIcons = versionRadiosIcons;
        this.versionLanguages = versionLanguages;
        this.versionApplications = versionApplications;
    }

    public Long getVersionApk() {
        return versionApk;
    }

    public void setVersionApk(Long versionApk) {
        this.versionApk = versionApk;
    }

    public Long getVersionRadios() {
        return versionRadios;
    }

    public void setVersionRadios(Long versionRadios) {
        this.versionRadios = versionRadios;
    }

    public Long getVersionRadiosIcons() {
        return versionRadiosIcons;
    }

    public void setVersionRadiosIcons(Long versionRadiosIcons) {
        this.versionRadiosIcons = versionRadiosIcons;
    }

    public Long getVersionLanguages() {
        return versionLanguages;
    }

    public void setVersionLanguages(Long versionLanguages) {
        this.versionLanguages = versionLanguages;
    }

    public Long getVersionApplications() {
        return versionApplications;
    }

    public void setVersionApplications(Long versionApplications) {
        this.versionApplications = versionApplications;
    }
}
