// Stand-in for the CLIPS Java Native Interface, which no registry serves: the real rule work is
// done by Debian's CLIPS (the clips command), driven by Environment.
package CLIPSJNI;

/** A value read back from CLIPS; numbers come as this class, holding a Long or a Double. */
public class PrimitiveValue {
    private final Object value;

    PrimitiveValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The value as CLIPS prints it. */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
