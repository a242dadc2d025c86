/*
 * Mutable reward bundle; every field defaults to 0, so only the granted kinds need setting.
 */
package word.game.ui.dialogs.iap;

/**
 * What a purchase or reward grants: coins and reveal hints.
 */
public class ItemContent {
    public int coins;
    public int singleRandomReveal;
    public int fingerReveal;
    public int multiRandomReveal;
    public int rocketReveal;
}
