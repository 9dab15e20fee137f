/*
 * Holds four key values, an IV, a mode number and five settings; reset() empties each TextLog in
 * place and sets the mode to zero instead of creating new objects.
 */
package CalnoLix;

public class CryptoState implements Cloneable
{
    /**
     * Resets this instance.
     */
    public void reset()
    {
        firstKey.clear();
        secondKey.clear();
        thirdKey.clear();
        iv.clear();
        mode = 0;
        firstSetting.clear();
        secondSetting.clear();
        thirdSetting.clear();
        fourthSetting.clear();
        fifthSetting.clear();
    }
    
    /**
     * Object.clone() copies fields shallowly, so a clone shares the same TextLog objects, and
     * reset() on either instance clears both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        return super.clone();
    }
 
    private TextLog firstKey = new TextLog();
    private TextLog secondKey = new TextLog();
    private TextLog thirdKey = new TextLog();
    private TextLog iv = new TextLog();
    private int mode;
    private TextLog firstSetting = new TextLog();
    private TextLog secondSetting = new TextLog();
    private TextLog thirdSetting = new TextLog();
    private TextLog fourthSetting = new TextLog();
    private TextLog fifthSetting = new TextLog();
}
