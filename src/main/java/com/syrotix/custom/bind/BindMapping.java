/*
 * Ties one field of an object to one TextView. For text views, the field's String value is copied
 * into the view once, and each later edit is written back into the field. For CompoundButton
 * views, only check changes flow, from view to field. clear() detaches the listeners and drops all
 * references.
 */
package com.syrotix.custom.bind;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * 仅限于实例和textview的双向绑定，在Model中使用
 */
public class BindMapping {

    private Object instance;
    private Field field;
    private TextView tv;

    /**
     * Only fields declared as String, Integer, Float or Long are written. Primitive int, float or
     * long fields are not matched and are left as they are. A parse error, such as "12a" for an
     * Integer field, is swallowed and the field keeps its old value.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                field.setAccessible(true);
                if(field == null){
                    field.setAccessible(false);
                }else{
                    if(field.getType() == String.class){
                        field.set(instance, s.toString());
                    }else if(field.getType() == Integer.class){
                        field.set(instance, Integer.parseInt(s.toString()));
                    } else if(field.getType() == Float.class){
                        field.set(instance, Float.parseFloat(s.toString()));
                    } else if(field.getType() == Long.class){
                        field.set(instance, Long.parseLong(s.toString()));
                    }
                    field.setAccessible(false);
                }
            } catch (Exception e){

            }
        }
    };

    /**
     * 传入要赋值的实例、一个field和一个textview对象，可以直接在model中用
     * @param instance
     * @param field
     */
    public BindMapping(Object instance, Field field, TextView tv) {
        this.instance = instance;
        this.field = field;
        this.tv = tv;
        initBind();
    }

    private void initBind(){
        // CheckBox and RadioButton are CompoundButtons and take the check path. TextView and
        // Button take the text path.
        if(tv instanceof CompoundButton){
            initBooleanBind();
        } else {
            initTextBind();
        }
    }


    private void initTextBind(){
        /** 初始化值 */
        field.setAccessible(true);

        try {
            Object o = field.get(instance);

            // Only a String value is shown at the start, so a number field's value is not copied
            // into the view.
            if(o instanceof String){
                tv.setText((String) o);
            }
        } catch (Exception e){

        } finally {
            field.setAccessible(false);
        }

        tv.addTextChangedListener(watcher);
    }

    private void initBooleanBind(){
        ((CompoundButton) tv).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Only a field declared as the Boolean wrapper is written; a primitive boolean
                    // field is left unchanged.
                    if(field.getType() == Boolean.class && tv instanceof CompoundButton){
                        field.setAccessible(true);
                        field.set(instance, ((CompoundButton) tv).isChecked());
                        field.setAccessible(false);
                    }
                } catch (IllegalAccessException e) {

                }
            }
        });
    }

    /**
     * 检测是否能和类进行绑定
     * @param type
     * @return
     */
    public static boolean canBind(Type type){
        boolean result = false;
        // Classes must match exactly, so a subclass such as EditText returns false.
        boolean isText = type == TextView.class;
        boolean isButton = type == Button.class;
        boolean isCheckable = type == CheckBox.class || type == RadioButton.class;

        if(isText || isButton || isCheckable){
            result = true;
        }

        return result;
    }

    public void clear(){
        instance = null;
        field = null;
        if(tv instanceof CompoundButton){
            ((CompoundButton) tv).setOnCheckedChangeListener(null);
        }
        // A CompoundButton is also a TextView, so for check views both listeners are removed.
        if(tv instanceof TextView){
            tv.removeTextChangedListener(watcher);
        }
        tv = null;
    }

}
