/*
 * Receives the consent outcome: true when ads may be personalized.
 */
package radio.fm.web.cbien.web.business.web;

public interface IAfterGDPR {
    void completed(boolean personalized);
}
