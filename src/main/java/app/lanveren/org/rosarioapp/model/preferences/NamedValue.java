/*
 * Pairs a name with an int value; both are set only by the constructor and read through the two
 * getters.
 */
package app.lanveren.org.rosarioapp.model.preferences;

public class NamedValue
{
    private String name;
    private int value;

    public NamedValue(String pName, int pValue)
    {
        name = pName;
        value = pValue;
    }

    public String getName()
    {
        return name;
    }

    public int getValue()
    {
        return value;
    }
}
