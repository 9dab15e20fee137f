package CalnoLix;

/** Another name for ExceptionFactory. */
class FunctionErrors extends ExceptionFactory {
}
