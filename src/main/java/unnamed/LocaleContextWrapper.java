/*
 * Builds a context whose configuration uses the language stored under "LANGUAGE" in AppPrefs,
 * falling back to AppConfig's language, then wraps it with Calligraphy. The result is cached, so
 * later wrap calls return it and ignore their context argument. reset must run before a changed
 * language can take effect.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public final class LocaleContextWrapper extends ContextWrapper {

    static LocaleContextWrapper instance = null;

    private LocaleContextWrapper(Context base) {
        super(base);
    }

    public static LocaleContextWrapper wrap(Context context) {
        if (instance == null) {
            String languageCode;
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            // getInstance opens AppPrefs' backing preferences, without which the static getString
            // below would fail.
            AppPrefs.getInstance();
            AppConfig.getInstance();
            String language = AppPrefs.getString("LANGUAGE",
                    AppConfig.getLanguage());
            languageCode = language;
            Locale newLocale = new Locale(languageCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale);
                LocaleList localeList = new LocaleList(newLocale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                context = context.createConfigurationContext(configuration);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(newLocale);
                context = context.createConfigurationContext(configuration);
            } else {
                // Before API 17 there is no configuration context, so the shared Resources of the
                // passed context are updated in place and that same context is wrapped.
                configuration.locale = newLocale;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
            context = CalligraphyContextWrapper.wrap(context);
            instance = new LocaleContextWrapper(context);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }
}
