// Stand-in for the CLIPS Java Native Interface: see PrimitiveValue.
package CLIPSJNI;

import java.util.Map;

/**
 * A fact address. Its slots are read when CLIPS hands the fact over, so they still answer after a
 * rule retracts or modifies the fact.
 */
public class FactAddressValue extends PrimitiveValue {
    private final Map<String, PrimitiveValue> slots;

    FactAddressValue(long index, Map<String, PrimitiveValue> slots) {
        super(index);
        this.slots = slots;
    }

    public PrimitiveValue getFactSlot(String slotName) {
        if (!slots.containsKey(slotName))
            throw new IllegalArgumentException("Fact-" + getValue() + " has no slot " + slotName);
        return slots.get(slotName);
    }

    @Override
    public String toString() {
        return "<Fact-" + getValue() + ">";
    }
}
