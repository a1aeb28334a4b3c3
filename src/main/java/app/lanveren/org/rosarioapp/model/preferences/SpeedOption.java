/*
 * Name and float value pair set by the constructor; SpeedOptionAdapter2 shows the name and matches
 * the value against the callback's speed rate.
 */
package app.lanveren.org.rosarioapp.model.preferences;

public class SpeedOption {
    private String name;
    private float value;

    public SpeedOption(){}

    public SpeedOption(String name, float value){
        this.name = name;
        this.value = value;
    }

    public String getName(){
        return this.name;
    }

    public float getValue(){
        return this.value;
    }

}
