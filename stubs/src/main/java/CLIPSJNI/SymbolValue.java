// Stand-in for the CLIPS Java Native Interface: see PrimitiveValue.
package CLIPSJNI;

/** A CLIPS symbol. */
public class SymbolValue extends PrimitiveValue {
    SymbolValue(String symbol) {
        super(symbol);
    }

    public String stringValue() {
        return (String) getValue();
    }
}
