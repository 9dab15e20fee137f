/*
 * Records, per statement kind, which request builder class serves it, and makes a new builder
 * through that class's no-argument constructor on each create call.
 */
package CalnoLix;

import java.util.EnumMap;
import java.util.Map;

/** Maps each kind of statement to the class of the request builder that serves it. */
public class HandlerRegistry {
    private final Map<StatementNode.Kind, Class<? extends RequestBuilder>> handlers =
            new EnumMap<StatementNode.Kind, Class<? extends RequestBuilder>>(StatementNode.Kind.class);

    public void register(Class<? extends RequestBuilder> handler, StatementNode.Kind kind) {
        // The first class registered for a kind wins; later registrations for the same kind are
        // ignored.
        handlers.putIfAbsent(kind, handler);
    }

    public RequestBuilder create(StatementNode.Kind kind) throws DataProviderException {
        Class<? extends RequestBuilder> handler = handlers.get(kind);
        if (handler == null) {
            throw ProviderErrors.create("{0} statements are not served by the service.", SqlHelper.getCommandName(kind));
        }
        try {
            // Reflection failures, such as a missing or inaccessible no-argument constructor, are
            // rethrown through ErrorMapper.
            return handler.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw ErrorMapper.wrap(e);
        }
    }
}
