/*
 * Wraps the first currentState fact found in a CLIPS environment and reads its slots as strings or
 * string lists. update() must return true before any getter is called, because every getter reads
 * currentBaseState, which stays null until a fact is found. getText treats the text slot as a key
 * into the properties table, so CLIPS holds keys and the properties hold display strings. Equality
 * compares only the name slot, and clone copies the fact reference, not the fact.
 */
import CLIPSJNI.Environment;
import CLIPSJNI.FactAddressValue;
import CLIPSJNI.MultifieldValue;
import CLIPSJNI.PrimitiveValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BaseState
{
    private Environment clips;
    private Properties properties;
    FactAddressValue currentBaseState;


    public BaseState(Environment clipsEnv, Properties properties) {
        clips = clipsEnv;
        this.properties = properties;
    }

    public boolean update(){
        // Collects every currentState fact. Only the first in the returned list is kept, and false
        // leaves the previous fact in place.
        MultifieldValue states = (MultifieldValue) clips.eval("(find-all-facts ((?f currentState)) TRUE)");
        if(states.listValue().isEmpty())
            return false;
        else {
            currentBaseState = (FactAddressValue) states.listValue().get(0);
            return true;
        }
    }

    public String getState(){
        return currentBaseState.getFactSlot("state").toString();
    }

    public String getText(){
            String text = currentBaseState.getFactSlot("text").toString();
            // Properties.getProperty returns null for an unknown key, so the result can be null.
            text = properties.getProperty(text);
            return text;
    }

    public String getAnswerBoxType(){
        return currentBaseState.getFactSlot("answerBoxType").toString();
    }

    public List<String> getAnswersList(){
        // The answers slot is a multifield. Each element becomes one string in slot order.
        MultifieldValue multifieldValue =(MultifieldValue) currentBaseState.getFactSlot("answers");
        List<PrimitiveValue> primitiveValueList = multifieldValue.listValue();
        List<String> stringsList = new ArrayList<>();
        for(PrimitiveValue value : primitiveValueList){
            stringsList.add(value.toString());
        }
        return stringsList;
    }

    public List<String> getSelectedAnswersList(){
        MultifieldValue multifieldValue =(MultifieldValue) currentBaseState.getFactSlot
                ("selectedAnswers");
        List<PrimitiveValue> primitiveValueList = multifieldValue.listValue();
        List<String> stringsList = new ArrayList<>();
        for(PrimitiveValue value : primitiveValueList){
            stringsList.add(value.toString());
        }
        return stringsList;
    }

    public String getName(){
        return currentBaseState.getFactSlot("name").toString();
    }

    @Override
    public boolean equals(Object obj) {
        // equals(null) is false, which lets a first comparison against a missing last state fall
        // through.
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;

        BaseState check = (BaseState) obj;
        if(this.getName().equals(check.getName())){
            return true;
        }
        else return false;
    }

    @Override
    public Object clone(){
        // The clone keeps pointing at this fact even after the original's update() switches to a
        // newer one.
        BaseState clone = new BaseState(clips, properties);
        clone.currentBaseState = currentBaseState;
        return clone;
    }
}
