/*
 * Name and float value pair set by the constructor; PitchOption2Adapter shows the name and matches
 * the value against the callback's speed.
 */
package app.lanveren.org.rosarioapp.model.preferences;

public class PitchOption2 {
    private String name;
    private float value;

    public PitchOption2(){}

    public PitchOption2(String name, float value){
        this.name = name;
        this.value = value;
    }

    public String getName(){
        return name;
    }

    public float getValue(){
        return value;
    }
}
