/*
 * Dagger factory for the InputMethodManager obtained through
 * SystemServiceProvider.getInputMethodManager with the injected Context. get() resolves the
 * Context and delegates to the static provideInputMethodManager, which can also be called
 * directly.
 */
package app.analytics;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import javax.inject.Provider;

public final class InputMethodProvider implements dagger.internal.Factory {
    public final SystemServiceProvider module;

    public final Provider<Context> contextProvider;

    public InputMethodProvider(
            SystemServiceProvider module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static InputMethodManager provideInputMethodManager(
            SystemServiceProvider module, Context context) {
        InputMethodManager manager = module.getInputMethodManager(context);
        // A null manager is raised as a NullPointerException, so this factory never hands out
        // null.
        if (manager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return manager;
    }

    @Override
    public Object get() {
        return provideInputMethodManager(
                module, contextProvider.get());
    }
}
