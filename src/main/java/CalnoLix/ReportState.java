/*
 * Report state holding two text holders, a counter and a done flag, plus a last holder whose text
 * getLastText exposes.
 */
package CalnoLix;

/**
 * ReportState.
 * This class is the report state data structure.
 */
public class ReportState implements Cloneable {
    private TextHolder first;
    private TextHolder second;
    private long count;
    private boolean done;
    private TextHolder last = new TextHolder();

    public ReportState() {
        this.first = new TextHolder();
        this.second = new TextHolder();
        this.done = false;
        this.count = 0;
    }
    
    public String getLastText() {
        return this.last.getText();
    }

    /**
     * Object.clone is shallow, so a clone shares the same TextHolder instances with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
