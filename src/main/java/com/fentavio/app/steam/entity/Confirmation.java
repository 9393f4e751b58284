/*
 * Names the kinds of confirmation, with Unknown for any other kind.
 */
package com.fentavio.app.steam.entity;

public class Confirmation {
    public enum ConfirmationType {
        GenericConfirmation,
        Trade,
        MarketSellTransaction,
        Unknown
    }
}
