/*
 * Loads config.yml into static fields that other code reads directly, such as Config.locale.
 * Constructing the object parses the file, first upgrading it when configVersion is below 2, then
 * resolves the currency names through LocaleStorage; reloadConfig repeats these steps after
 * re-reading the file. The number format is rebuilt from the locale on each parse and then
 * reshaped by the optional decimal_format pattern.
 */
package com.solvetix.goldbank.config;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.storage.LocaleStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.Nullable;

public class Config {

    private FileConfiguration fc = GoldBank.plugin.getConfig();

    private static final int config_version = 2;

    // defaults
    public static boolean debug = false;
    /**
     * Keys missing from the file leave these at their previous values, so a reload keeps old
     * settings for removed keys; locale stays empty if it was never set, which getNumberFormat
     * turns into Locale.US.
     */
    public static String locale = "";
    public static NumberFormat numberFormat = null;
    public static String decimal_format = "";
    public static String currency = "";
    public static String currency_plural = "";
    public static int max_balance = 0;
    public static int max_withdraw = 0;
    public static boolean fake_accounts = false;

    public Config() {
        parseConfig();
        getCurrency();
    }

    private void parseConfig() {
        int version = fc.contains("configVersion") ? fc.getInt("configVersion") : 0;
        // A missing configVersion counts as 0; upgrading copies the defaults into the file and
        // saves it before any value is read.
        if (version < config_version) { upgradeConfig(); }
        if (fc.contains("debug")) { debug = fc.getBoolean("debug"); }
        if (fc.contains("locale")) { locale = fc.getString("locale", "en_us"); }
        if (locale == null) { locale = "en_us"; }
        // Built before decimal_format is applied, since applyDecimalFormat changes this object in
        // place.
        numberFormat = getNumberFormat(locale);
        if (fc.contains("decimal_format")) {
            decimal_format = fc.getString("decimal_format");
            if (decimal_format != null) { applyDecimalFormat(decimal_format); }
        }
        if (fc.contains("balance.maximum")) { max_balance = fc.getInt("balance.maximum"); }
        if (fc.contains("withdraw.maximum")) { max_withdraw = fc.getInt("withdraw.maximum"); }
        if (fc.contains("fake_accounts")) { fake_accounts = fc.getBoolean("fake_accounts"); }
    }

    private void upgradeConfig() {
        GoldBank.logger.log(Level.WARNING, "Upgrading config file to the latest version");
        fc.options().copyDefaults(true);
        fc.set("configVersion", config_version);
        GoldBank.plugin.saveConfig();
    }

    public void reloadConfig() {
        if (debug) { GoldBank.logger.info("Reloading configuration"); }
        GoldBank.plugin.reloadConfig(); // load config.yml
        fc = GoldBank.plugin.getConfig(); // get the loaded config
        parseConfig(); // parse values of the loaded configuration
        // Currency names are fetched last so they come from the reloaded translations.
        LocaleStorage.reloadLocales(); // message translations
        getCurrency();
    }

    public void getCurrency() {
        currency = LocaleStorage.translate("currency", locale);
        currency_plural = LocaleStorage.translate("currency_plural", locale);
    }

    public NumberFormat getNumberFormat(@Nullable String locale) {
        Locale loc = Locale.US;
        // "en_us" gives language "en" and country "us"; a value without an underscore, like "de",
        // falls back to Locale.US.
        if (locale != null && !locale.isEmpty() && locale.contains("_")) {
            String language = locale.split("_")[0];
            String country = locale.split("_")[1];
            loc = new Locale(language, country);
        }
        return NumberFormat.getInstance(loc);
    }

    public void applyDecimalFormat(String decimal_format) {
        if (!decimal_format.isEmpty()) {
            // An invalid pattern throws IllegalArgumentException, which is ignored, and a format
            // that is not a DecimalFormat is left untouched.
            try {
                if (numberFormat instanceof DecimalFormat) {
                    ((DecimalFormat) numberFormat).applyPattern(decimal_format);
                    DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) numberFormat).getDecimalFormatSymbols();
                    if (decimalFormatSymbols.getGroupingSeparator() == '@') { numberFormat.setGroupingUsed(false); }
                }
            } catch (IllegalArgumentException | NullPointerException ignored) {}
        }
    }
}
