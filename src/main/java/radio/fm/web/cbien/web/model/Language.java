/*
 * Plain entity with an id, a key and four string values, plus a no-argument constructor and an
 * all-fields constructor. Each field has a getter and a setter, with no checks.
 */
package radio.fm.web.cbien.web.model;

public class Language {
    /**
     * A wrapper Long so the id can be null before it is assigned.
     */
    private Long id;
    private String key;
    private String value1;
    private String value2;
    private String value3;
    private String value4;

    /**
     * Leaves every field null; callers then fill them through the setters.
     */
    public Language() {
    }

    public Language(Long id, String key, String value1, String value2, String value3, String value4) {
        this.id = id;
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }
}
