/*
 * Row source factory with no pre-open step and no wrapping; open prepares a statement tagged with
 * the source table alias and name, then runs it through the executor.
 */
package CalnoLix;

class RowStreamOpener extends RowSourceFactory {

    @Override
    protected void beforeOpen() throws Exception {
    }

    @Override
    protected RowSource wrap(RowSource inner) throws Exception {
        return inner;
    }

    @Override
    public RowSource open() throws Exception {
        statement = prepareStatement(getExecutor(), new Tagged(null, SOURCE_TABLE, sourceAlias, sourceName));
        return getExecutor().execute(statement, command, options);
    }
}
