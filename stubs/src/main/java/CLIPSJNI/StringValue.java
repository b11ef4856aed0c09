// Stand-in for the CLIPS Java Native Interface: see PrimitiveValue.
package CLIPSJNI;

/** A CLIPS string; toString gives it in quotes, as CLIPS prints it. */
public class StringValue extends PrimitiveValue {
    StringValue(String string) {
        super(string);
    }

    public String stringValue() {
        return (String) getValue();
    }

    @Override
    public String toString() {
        return "\"" + stringValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
