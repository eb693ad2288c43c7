/*
 * Mutable single-string holder; value stays null until setValue.
 */
package app.cache;

public class TextValue {
    public String value;

    public String getValue() {
        return this.value;
    }

    public void setValue(String val) {
        this.value = val;
    }
}
