// Stand-in for the CLIPS Java Native Interface: see PrimitiveValue.
package CLIPSJNI;

import java.util.List;
import java.util.stream.Collectors;

/** A CLIPS multifield value. */
public class MultifieldValue extends PrimitiveValue {
    MultifieldValue(List<PrimitiveValue> values) {
        super(values);
    }

    @SuppressWarnings("rawtypes")
    public List listValue() {
        return (List) getValue();
    }

    @Override
    public String toString() {
        return ((List<?>) getValue()).stream().map(String::valueOf).collect(Collectors.joining(" ", "(", ")"));
    }
}
