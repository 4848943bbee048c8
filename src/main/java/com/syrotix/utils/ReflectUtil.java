/*
 * Uses reflection to fill @InjectView fields with views found by id in a root view, and to copy or
 * convert field values between objects. The injection entry points differ only in which classes'
 * fields they scan: either the runtime class alone, or the chain from the runtime class up to a
 * given ancestor. Both funnel into the Field[] overload. copy reads each declared field of the
 * source and hands the value to setVal, which converts it to the target field's type.
 * getSourceFields and getAllFields list declared fields.
 */
package com.syrotix.utils;

import android.view.View;

import com.syrotix.framework.annotations.InjectView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ReflectUtil {
	/**
	 * @param instance 当前要注入view的对象，例如一个fragment
	 * @param rootView R.layout.xxxxx装进去view的view
	 */
	public static void injectViews(Object instance, View rootView){
		Class<? extends Object> fragClass = instance.getClass();
		Field[] fields = fragClass.getDeclaredFields();
		
		injectViews(fields, instance, rootView);
	}
	
	public static void injectViews(Field[] fields, Object instance, View rootView){
		for(Field f : fields ){
			InjectView inject = f.getAnnotation(InjectView.class);
			if(inject != null){
				int vId = inject.value();
				// If no view has that id, findViewById returns null and the field is set to null.
				View chView = rootView.findViewById(vId);
				try {
					// Makes every field in the array accessible so that private annotated fields
					// can be written; any failure to set a field is ignored.
					Field.setAccessible(fields, true);
					f.set(instance, chView);
				} catch (Exception e) {
				} 
				
			}
		}
	}
	
	/**
	 * rootClass must be the instance's class or one of its ancestors. The walk moves upward,
	 * processing each class, and stops right after processing rootClass.
	 */
	public static void injectViews(Class<? extends Object> rootClass, Object instance, 
			View rootView){
		Class<?> clazz = instance.getClass();
		while(true){
			Field[] fields = clazz.getDeclaredFields();
			injectViews(fields, instance, rootView);
			
			Class<?> superclazz = clazz.getSuperclass();
			if(clazz == rootClass && superclazz != rootClass){
				break;
			}
			else{
				clazz = superclazz;
			}
		}
	}
	
	public static String[] getAllFields(Class<?> Clazz){
		Field[] fields = Clazz.getDeclaredFields();
		int size = fields.length;
		String[] fieldsStr = new String[size];
		for(int i=0;i<size;i++){
			fieldsStr[i] = fields[i].getName();
		}
		return fieldsStr;
	}
	
    /**
     * Only fields declared on src's runtime class are read, static ones included. Any failure
     * skips just that field, for example a null value that makes setVal throw, or desc not being
     * an instance of the declaring class.
     */
    public static <Father, Son extends Father> void copy(Son desc, Father src) {
        Class<?> fatherClass = src.getClass();
        Field[] fatherField = fatherClass.getDeclaredFields();
        for (Field field : fatherField) {
            try {
                field.setAccessible(true);
                Object o = field.get(src);
                setVal(field, desc, o);
            } catch (Exception e) {
            }
        }
    }


	/**
	 * An exact class match is assigned directly. Otherwise a String field gets val.toString() and
	 * a primitive field gets val's text parsed, so an Integer 5 sent to an int field takes the int
	 * branch and sets 5. Other field types are left unchanged when the class differs, even for a
	 * subtype value. Parse errors are swallowed, and a null val throws NullPointerException from
	 * getClass.
	 */
	public static void  setVal(Field field, Object instance, Object val){
		Class<?> eClass = field.getType();
		if(eClass == val.getClass()){
			try {
				field.set(instance, val);
			} catch (Exception e) {
			} 
		}
		else if(eClass == String.class){
			try {
				field.set(instance, val.toString());
			} catch (Exception e) {
			}
		}
		else if(eClass == boolean.class){
			try {
				// parseBoolean yields true only for "true" in any letter case; any other text sets
				// false.
				boolean b = Boolean.parseBoolean(val.toString());
				field.setBoolean(instance, b);
			} catch (Exception e) {
			}			
		}
		else if(eClass == byte.class){
			try {
				byte b = Byte.parseByte(val.toString());
				field.setByte(instance, b);
			} catch (Exception e) {
			}
		}
		else if(eClass == char.class){
			try {
				// Takes the first character; an empty string throws, and the field stays
				// unchanged.
				Character c = val.toString().charAt(0);
				field.setChar(instance, c);
			} catch (Exception e) {
			}
		}
		else if(eClass == double.class){
			try {
				double d = Double.parseDouble(val.toString());
				field.setDouble(instance, d);
			} catch (Exception e) {
			}
		}
		else if(eClass == float.class){
			try {
				float f = Float.parseFloat(val.toString());
				field.setFloat(instance, f);
			} catch (Exception e) {
			}
			
		}
		else if(eClass == int.class){
			try {
				int i = Integer.parseInt(val.toString());
				field.setInt(instance, i);
			} catch (Exception e) {
			}
		}
		else if(eClass == long.class){
			try {
				long l = Long.parseLong(val.toString());
				field.setLong(instance, l);
			} catch (Exception e) {
			}
			
		}
		else if(eClass == short.class){
			try {
				short s = Short.parseShort(val.toString());
				field.setShort(instance, s);
			} catch (Exception e) {				
			}		
		}
	}
	

    /**
     * Collects child's declared fields first, then, when parent is non-null, those of each
     * superclass up to and including parent. The walk stops before Object, so if parent is not an
     * ancestor, every superclass below Object is included. With a null parent only child's fields
     * are returned.
     */
    public static Field[] getSourceFields(Class<?> child, Class<?> parent) {
    	
    	ArrayList<Field> list = new ArrayList<Field>();
    	Field[] fields = child.getDeclaredFields();
    	CollectionUtils.addArrayToList(list, fields);
    	
    	if(parent != null){
	    	Class<?> cla = child.getSuperclass();
	    	while(true){
	    		if(cla == Object.class){
	    			break;
	    		}
	    		Field[] supf = cla.getDeclaredFields();
	    		CollectionUtils.addArrayToList(list, supf);
	    		if(cla == parent ){
	    			break;
	    		}
	    		else{
	    			cla = cla.getSuperclass();
	    		}
	    	}
    	}

        return list.toArray(new Field[list.size()]);
    }

}
