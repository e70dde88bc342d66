/*
 * Maps the integer price-type codes 1, 2 and 3 to enum constants.
 */
package com.rendavel.profile.domain;

public enum PriceType {
    kAssignPrice(1),
    kFirstDiscount(2),
    kSpecPrice(3);

    private final int value;

    private PriceType(int value) {
        this.value = value;
    }

    public static PriceType fromValue(int value) {
        PriceType[] types = values();
        int size = types.length;

        for (int i = 0; i < size; ++i) {
            PriceType type = types[i];
            if (type.value == value) {
                return type;
            }
        }

        // Unknown codes, including 0 from a missing "price_type", yield kAssignPrice, never null.
        return kAssignPrice;
    }
}
