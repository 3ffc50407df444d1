package app.search.advices2;

import app.api.ClientConfigApi;
import e.scope.b_2;
import h.a.a_2;

public final class SuggestionSourceProvider implements b_2 
{

    public final a_2<ClientConfigApi> inputProvider;

    public SuggestionSourceProvider(a_2<ClientConfigApi> inputProvider) {
    this.inputProvider = inputProvider;

  }

    /**
     * Creates a new PseudoLanguageSource from the provider's ClientConfigApi on every call.
     */
    @Override
    public Object get() {
        return new PseudoLanguageSource(
      inputProvider.get());

    }
}
