/*
 * Dagger factory that builds a PseudoLanguageSource from the injected ClientConfigApi on each get
 * call, returning it as a plain Object through the raw Factory type.
 */
package app.search.advices2;

import app.api.ClientConfigApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SuggestionSourceProvider implements Factory 
{

    public final Provider<ClientConfigApi> inputProvider;

    public SuggestionSourceProvider(Provider<ClientConfigApi> inputProvider) {
    this.inputProvider = inputProvider;

  }

    @Override
    public Object get() {
        return new PseudoLanguageSource(
      inputProvider.get());

    }
}
