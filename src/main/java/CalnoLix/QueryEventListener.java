/*
 * Declares callbacks that receive schema, data type name, column name, suffix, number, level, size
 * and reference values as plain strings and ints, plus onComplete, which takes no arguments.
 */
package CalnoLix;

public interface QueryEventListener {
    void onStatus(int resultType, String columnName);
    void onDetail(int type, String value, int level, String parent, String dataTypeName, String statement, String schema, int size);
    void onPair(String schema, String dataTypeName);
    void onTriple(String schema, String dataTypeName, String suffix);
    void onTripleAlt(String schema, String dataTypeName, String suffix);
    void onQuad(String schema, String dataTypeName, String columnName, String suffix);
    void onName(String columnName);
    void onComplete();
    void onNumbered(String schema, String dataTypeName, int number, String suffix);
    void onNumberedAlt(String schema, String dataTypeName, int number, String suffix);
    void onReference(String schema, String dataTypeName, String reference);
    void onQuadAlt(String schema, String dataTypeName, String columnName, String suffix);
}
