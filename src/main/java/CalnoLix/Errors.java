package CalnoLix;

/** Another name for ExceptionFactory. */
class Errors extends ExceptionFactory {
}
