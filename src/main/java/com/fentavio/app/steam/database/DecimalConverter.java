package com.fentavio.app.steam.database;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.math.BigDecimal;

/**
 * Stores a BigDecimal as its plain text in a TEXT column and reads it back exactly.
 */
public class DecimalConverter implements PropertyConverter<BigDecimal, String> {

    public String formatDecimal(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public BigDecimal parseDecimal(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public BigDecimal convertToEntityProperty(String databaseValue) {
        return parseDecimal(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(BigDecimal entityProperty) {
        return formatDecimal(entityProperty);
    }
}
