// Stand-in for Firebase Realtime Database's MutableData (not served here): the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(Mapper.toPlain(value), valueType);
    }

    public void setValue(Object value) {
        this.value = Mapper.toTree(value);
    }
}
