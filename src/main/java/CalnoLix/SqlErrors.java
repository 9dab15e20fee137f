package CalnoLix;

/** Another name for ExceptionFactory. */
class SqlErrors extends ExceptionFactory {
}
