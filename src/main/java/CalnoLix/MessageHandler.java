package CalnoLix;

class MessageHandler extends BaseHandler
{
    /**
     * Handles the given message.
     * @param message the message to be handled.
     * @throws Exception if the message cannot be handled.
     */
    @Override
    protected void handle(Message message) throws Exception
    {
        // Every message is passed straight to process; any exception it throws propagates to the
        // caller.
        process(message);
    }
}
