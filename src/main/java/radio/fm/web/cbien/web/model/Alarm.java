/*
 * Plain entity for one alarm row: id, reference, hour, minute, a days string and an active flag.
 * Every field is a wrapper type, so an unset column can stay null. AlarmDao builds instances
 * through the all-fields constructor and refills them through the setters.
 */
package radio.fm.web.cbien.web.model;

public class Alarm {
    /**
     * Null until inserted; AlarmDao.updateKeyAfterInsert then stores the new row id here.
     */
    private Long id;
    private String reference;
    private Integer hour;
    private Integer minute;
    /**
     * Stored as free text; nothing here checks its format.
     */
    private String days;
    /**
     * Written as 1 or 0 in the ACTIVE column. A null value leaves that column NULL.
     */
    private Boolean active;

    /**
     * Leaves every field null.
     */
    public Alarm() {
    }

    public Alarm(Long id, String reference, Integer hour, Integer minute, String days, Boolean active) {
        this.id = id;
        this.reference = reference;
        this.hour = hour;
        this.minute = minute;
        this.days = days;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
