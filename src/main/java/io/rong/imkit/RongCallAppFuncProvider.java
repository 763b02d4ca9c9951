/*
 * Keeps a name-to-object registry and runs a named action by reflection. doFunc looks up the
 * object registered under a name and calls that object's public no-argument method of the same
 * name. Registration keeps the first object for each name, and clearProvider empties the registry.
 */
package io.rong.imkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RongCallAppFuncProvider {
    private Map<String,Object> funcObjects;
    public RongCallAppFuncProvider(){
        funcObjects = new HashMap<String,Object>();
    }
    /**
     * A second registration under an existing name is ignored, so the first object stays until
     * clearProvider runs.
     */
    public void registerFuncObj(String funcName,Object funcObj){
        if(!funcObjects.containsKey(funcName)){
            funcObjects.put(funcName,funcObj);
        }
    }

    public Object getFuncObj(String funcName){
        if(funcObjects.containsKey(funcName)){
            return funcObjects.get(funcName);
        }
        return null;
    }
    public void clearProvider(){
        if(funcObjects!=null){funcObjects.clear();}

    }

    /**
     * Nothing happens for an unregistered name, and reflection errors are printed rather than
     * thrown.
     */
    public void doFunc(String funcName){

        Object o= getFuncObj(funcName);
        if(o==null){
            return;
        }
        Class c = o.getClass();
        try {
            Method m = c.getMethod(funcName,new Class[]{});
            if(m!=null)
                m.invoke(o,new Object[]{});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
