package CalnoLix;

import java.util.Vector;

/** A node of a document tree. */
public class TreeNode {
    public String name;
    public String value;
    public String text;
    /**
     * Starts empty, never null; Vector makes each add and get synchronized.
     */
    public Vector<TreeNode> children = new Vector<TreeNode>();
}
