package CalnoLix;

/** Another name for ExceptionFactory. */
class ErrorMapper extends ExceptionFactory {
}
