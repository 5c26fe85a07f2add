/*
 * Creates a context whose configuration copies the given context's, except for the locale. The
 * locale becomes the JVM default at the moment wrap is called, and the resulting context is
 * returned wrapped in this class.
 */
package locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources follow the default locale.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        // Works on a copy so that the configuration held by the given context's resources is not
        // changed. createConfigurationContext then builds separate resources for the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
