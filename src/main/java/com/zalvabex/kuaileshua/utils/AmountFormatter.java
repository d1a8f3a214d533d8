package com.zalvabex.kuaileshua.utils;

import java.util.Locale;

/**
 * Money amounts as shown: two decimals, e.g. 1.5f gives "1.50" (callers add "元").
 */
public class AmountFormatter {

    private static final AmountFormatter INSTANCE = new AmountFormatter();

    public static AmountFormatter getInstance() {
        return INSTANCE;
    }

    public String format(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
