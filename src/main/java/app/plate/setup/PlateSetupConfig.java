package app.plate.setup;

/**
 * Setup shared by the plate screens.
 */
public class PlateSetupConfig {
    /** The engine configuration a plate screen started from another screen runs with; null for the default. */
    public static String coreConfig;
}
