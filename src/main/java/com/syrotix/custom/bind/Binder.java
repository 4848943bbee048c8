/*
 * Links view fields of a source object to data fields of a target object whose @SerializedName
 * values are equal. ReflectUtil.getSourceFields supplies each side's fields, given the object's
 * class and the parent class. For each matching pair, the source field must be declared as one of
 * the types BindMapping.canBind accepts and must hold a non-null view; a BindMapping then ties
 * that view to the target field. clear() releases every mapping.
 */
package com.syrotix.custom.bind;

import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.syrotix.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 将两个类中绑定字段名为json字段的进行映射
 */
public class Binder {

    private Class<?> bindParent;
    private Class<?> sourceParent;
    private Object instanceToBind;
    private Object instanceSource;
    private ArrayList<BindMapping> bMaps = new ArrayList<>();

    /**
     *
     * @param instanceToBind 要绑定到的实例
     * @param bindParent 绑定到的实例父类型
     * @param instanceSource 提取字段的实例
     * @param sourceParent 提取字段实例的父类型
     */
    public Binder(Object instanceToBind, Class<?> bindParent, Object instanceSource, Class<?> sourceParent) {
        this.instanceToBind = instanceToBind;
        this.instanceSource = instanceSource;
        this.bindParent = bindParent;
        this.sourceParent = sourceParent;
        initBinder();
    }

    /**
     * Here bindParent and sourceParent stay null and are passed to getSourceFields as null.
     */
    public Binder(Object instanceToBind, Object instanceSource) {
        this.instanceToBind = instanceToBind;
        this.instanceSource = instanceSource;
        initBinder();
    }

    public void clear(){
        for (BindMapping bm : bMaps) {
            bm.clear();
        }
        bMaps.clear();
        instanceToBind = null;
        instanceSource = null;
    }

    private void initBinder(){
        Field[] fields = ReflectUtil.getSourceFields(instanceSource.getClass(),sourceParent);

        Field[] argsFields = ReflectUtil.getSourceFields(instanceToBind.getClass(),bindParent);

        for (Field field : fields) {

            SerializedName sn = field.getAnnotation(SerializedName.class);

            if(sn == null){
                continue;
            }

            String snName = sn.value();
            for (Field argField : argsFields) {
                SerializedName argSn = argField.getAnnotation(SerializedName.class);

                if(argSn == null){
                    continue;
                }

                // Every pair is compared. If two target fields share the name "title", one
                // TextView gets two mappings, one for each field.
                if(snName.equals(argSn.value())){
                    if(BindMapping.canBind(field.getType())){
                        field.setAccessible(true);
                        try {
                            // canBind only accepts TextView and its subclasses, so this cast
                            // matches the field's declared type.
                            TextView tv = (TextView)field.get(instanceSource);
                            if(tv != null){
                                BindMapping bMap = new BindMapping(instanceToBind, argField, tv);
                                bMaps.add(bMap);
                            }
                        } catch (IllegalAccessException e) {

                        } finally {
                            field.setAccessible(false);
                        }
                    }
                }
            }

        }
    }

    public Class<?> getBindParent() {
        return bindParent;
    }

    /**
     * Mappings are built only in the constructor, so changing a parent class afterwards does not
     * alter them.
     */
    public void setBindParent(Class<?> bindParent) {
        this.bindParent = bindParent;
    }

    public Class<?> getSourceParent() {
        return sourceParent;
    }

    public void setSourceParent(Class<?> sourceParent) {
        this.sourceParent = sourceParent;
    }
}
