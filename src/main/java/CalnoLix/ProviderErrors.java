package CalnoLix;

/** Another name for ExceptionFactory. */
class ProviderErrors extends ExceptionFactory {
}
