package word.game;

/**
 * The device's language, handed in by the platform's launcher.
 */
public interface AppLanguage {
    /** The language code, such as "en". */
    String getLocale();
}
