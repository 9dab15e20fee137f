package CalnoLix;

import java.util.Hashtable;

public class Tagged
{
    /**
     * Creates an instance.
     * @param   node  the underlying node; may be null and set later.
     * @param   kind  the type of tag this is.
     */
    public Tagged(Node node, int kind)
    {
        this.node = node;
        this.kind = kind;
        this.id = nextId();
    }
    
    public Tagged(Node node, int kind, String id)
    {
        this.node = node;
        this.kind = kind;

        // A null or empty id falls back to a generated one, so getId() never returns empty.
        if (id != null && id.length() > 0)
            this.id = id;
        else
            this.id = nextId();
    }
    
    public Tagged(Node node, int kind, String id, String name)
    {
        this.node = node;
        this.kind = kind;
        this.name = name;

        if (id != null && id.length() > 0)
            this.id = id;
        else
            this.id = nextId();
    }

    /**
     * Gets the underlying node.
     */
    public Node getNode()
    {
        return node;
    }
    
    /**
     * Sets the underlying node.
     * @param node the node to set.
     */
    public void setNode(Node node)
    {
        this.node = node;
    }
    
    /**
     * Gets the specific type of tag that this instance represents.
     */
    public int getKind()
    {
        return kind;
    }
    
    /**
     * Sets the properties of this tag.
     */
    public void setProperties(Hashtable<String, Object> properties)
    {
        this.properties = properties;
    }

    /**
     * Gets the properties of this tag.
     */
    public Hashtable<String, Object> getProperties()
    {
        return this.properties;
    }

    /**
     * Gets an identifier that can be used to identify the tag itself.
     * @return the given identifier, or a number generated from a counter.
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * Gets the optional name / label of this tag.
     * @return the name.
     */
    public String getName()
    {
        return this.name;
    }
    
    // Generates a next ID to identify the tag and return it
    private String nextId()
    {
        // The counter is static and shared by all instances, so the lock keeps the generated ids
        // unique across threads.
        synchronized(lock)
        {
            int k = idCounter;

            // The counter wraps back to 1 before reaching int overflow, so generated ids can
            // repeat after about 2^31 tags.
            if (idCounter >= Integer.MAX_VALUE - 1)
                idCounter = 0;
    
            idCounter ++;
            return k + "";
        }
    }
    
    private Node node;
    private final int kind;
    private Hashtable<String, Object> properties;
    private static int idCounter = 1;
    private static Object lock = new Object();
    private String id = "";
    private String name = "";
}
